/*
 * Keeps one int for landscape and one for portrait, choosing the slot from the context's current
 * configuration on both set and get. Both values are parcelled, so the pair can travel in a Bundle
 * or Intent.
 */
package com.lanlaza.app.assetlibrary.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Parcel;
import android.os.Parcelable;

public class OrientationValues implements Parcelable {
    private int landscapeValue;
    private int portraitValue;

    public void setValueForOrientation(Context context, int value) {
        if (context == null)
            return;

        // Any orientation other than landscape, including an undefined one, writes to the portrait
        // slot.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscapeValue = value;
        } else {
            portraitValue = value;
        }
    }

    public int getValueForOrientation(Context context) {
        // Without a context the orientation cannot be read, so 0 is returned, just as the setter
        // ignores the call.
        if (context == null)
            return 0;

        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? landscapeValue : portraitValue;
    }

    public OrientationValues() { }

    public OrientationValues(Parcel in) {
        // Reads in the same order writeToParcel writes them, landscape first; changing one order
        // without the other swaps the two values.
        landscapeValue = in.readInt();
        portraitValue = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(landscapeValue);
        dest.writeInt(portraitValue);
    }

    public static final Creator<OrientationValues> CREATOR = new Creator<OrientationValues>() {
        @Override
        public OrientationValues createFromParcel(Parcel in) {
            return new OrientationValues(in);
        }

        @Override
        public OrientationValues[] newArray(int size) {
            return new OrientationValues[size];
        }
    };
}

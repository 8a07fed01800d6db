/*
 * Holds one featured-slot index from the asset store response and carries it through a Parcel as a
 * single int. The read constructor and writeToParcel move only that int, and equals lets an
 * instance be matched by index against another Featured or a boxed Integer.
 */
package com.lanlaza.app.assetlibrary.network.assetstore.response.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Featured implements Parcelable {
    public int index;

    protected Featured(Parcel in) {
        index = in.readInt();
    }

    public static final Creator<Featured> CREATOR = new Creator<Featured>() {
        @Override
        public Featured createFromParcel(Parcel in) {
            return new Featured(in);
        }

        @Override
        public Featured[] newArray(int size) {
            return new Featured[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(index);
    }

    /**
     * Another Featured or an Integer matches when it has the same index. For example, a Featured
     * with index 3 equals Integer.valueOf(3). Anything else falls back to Object identity.
     */
    public boolean equals(Object src) {
        if(src != null && src instanceof Featured) {
            if(this.index == ((Featured)src).index) return true;
            else return false;
        }
        else if(src != null && src instanceof Integer) {
            if(this.index == (Integer)src) return true;
            else return false;
        }
        else return super.equals(src);
    }
}

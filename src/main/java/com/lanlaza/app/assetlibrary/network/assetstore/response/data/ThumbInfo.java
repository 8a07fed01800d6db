/*
 * Holds one image of an asset's multi-image thumbnail set: the owning asset's idx, the image file
 * path and the image's own idx. The three values go through a Parcel in that fixed order.
 */
package com.lanlaza.app.assetlibrary.network.assetstore.response.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ThumbInfo implements Parcelable {
    public int asset_idx;
    public String file_path;
    public int idx;

    /**
     * The order must stay in step with writeToParcel, or file_path and the two ints would be read
     * back wrongly.
     */
    protected ThumbInfo(Parcel in) {
        asset_idx = in.readInt();
        file_path = in.readString();
        idx = in.readInt();
    }

    public static final Creator<ThumbInfo> CREATOR = new Creator<ThumbInfo>() {
        @Override
        public ThumbInfo createFromParcel(Parcel in) {
            return new ThumbInfo(in);
        }

        @Override
        public ThumbInfo[] newArray(int size) {
            return new ThumbInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(asset_idx);
        dest.writeString(file_path);
        dest.writeInt(idx);
    }
}

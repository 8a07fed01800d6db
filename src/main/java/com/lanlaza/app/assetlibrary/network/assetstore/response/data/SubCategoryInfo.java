/*
 * Holds one sub category: an alias string, its names in several languages and its index. Instances
 * are written to and rebuilt from a Parcel, and the name list goes through LangString's creator.
 */
package com.lanlaza.app.assetlibrary.network.assetstore.response.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SubCategoryInfo implements Parcelable {
    public String subcategory_aliasName;		// sub category name(Alias String)
    public List<LangString> subcategoryName;			// sub category name
    public int subcategory_idx;						// sub category index

    /**
     * The reads mirror writeToParcel: alias, names, index. A null name list is written as a -1
     * length and comes back null, not as an empty list.
     */
    protected SubCategoryInfo(Parcel in) {
        subcategory_aliasName = in.readString();
        subcategoryName = in.createTypedArrayList(LangString.CREATOR);
        subcategory_idx = in.readInt();
    }

    public static final Creator<SubCategoryInfo> CREATOR = new Creator<SubCategoryInfo>() {
        @Override
        public SubCategoryInfo createFromParcel(Parcel in) {
            return new SubCategoryInfo(in);
        }

        @Override
        public SubCategoryInfo[] newArray(int size) {
            return new SubCategoryInfo[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(subcategory_aliasName);
        out.writeTypedList(subcategoryName);
        out.writeInt(subcategory_idx);
    }
}

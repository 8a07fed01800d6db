package com.lanlaza.app.assetlibrary.network.assetstore.response.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One store category: index, alias, resource key (the UISet name it belongs to), localized names,
 * icons and its subcategories.
 */
public class CategoryInfo implements Parcelable {
    public int category_idx;						// category index
    public String category_aliasName;				// category name(Alias String)
    public String resource_key;						// UISet name of the category's content
    public List<LangString> categoryName;			// category name
    public String categoryimagePath;				// icon
    public String categoryimagePath_on;				// icon(on click event)
    public List<SubCategoryInfo> subcategory;		// sub categories

    protected CategoryInfo(Parcel in) {
        category_idx = in.readInt();
        category_aliasName = in.readString();
        resource_key = in.readString();
        categoryName = in.createTypedArrayList(LangString.CREATOR);
        categoryimagePath = in.readString();
        categoryimagePath_on = in.readString();
        subcategory = in.createTypedArrayList(SubCategoryInfo.CREATOR);
    }

    public static final Creator<CategoryInfo> CREATOR = new Creator<CategoryInfo>() {
        @Override
        public CategoryInfo createFromParcel(Parcel in) {
            return new CategoryInfo(in);
        }

        @Override
        public CategoryInfo[] newArray(int size) {
            return new CategoryInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(category_idx);
        dest.writeString(category_aliasName);
        dest.writeString(resource_key);
        dest.writeTypedList(categoryName);
        dest.writeString(categoryimagePath);
        dest.writeString(categoryimagePath_on);
        dest.writeTypedList(subcategory);
    }
}

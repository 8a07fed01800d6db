/*
 * Exposes one server SubCategoryInfo as a StoreSubcategoryInfo and adds the index of the category
 * it sits under, which the caller supplies; StoreCategoryInfoImp passes its own category_idx. The
 * localized name map is built on first request and reused. Parcelling carries the wrapped data and
 * the category index.
 */
package com.lanlaza.app.assetlibrary.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanlaza.app.assetlibrary.network.assetstore.StoreSubcategoryInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.response.data.SubCategoryInfo;

import java.util.Map;

/**
 * Adapts one server subcategory together with the index of its category.
 */
public class StoreSubcategoryInfoImp extends BaseAssetInfo implements StoreSubcategoryInfo, Parcelable {

    public StoreSubcategoryInfoImp(SubCategoryInfo subCategoryInfo, int categoryIdx) {
        this.wrapped = subCategoryInfo;
        this.categoryIdx = categoryIdx;
    }

    @Override
    public int getSubcategoryIdx() {
        return wrapped.subcategory_idx;
    }

    @Override
    public String getSubcategoryAliasName() {
        return wrapped.subcategory_aliasName;
    }

    @Override
    public Map<String, String> getSubcategoryName() {
        if (subcategoryName == null) {
            // Cached after the first call and built from subcategoryName by the base-class title
            // helper.
            subcategoryName = stringMapFromLangStringTitle(wrapped.subcategoryName);
        }
        return subcategoryName;
    }

    @Override
    public int getCategoryIdx() {
        return categoryIdx;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order matters: the parcel constructor reads the SubCategoryInfo first and the int
        // second, so both sides must change together.
        dest.writeParcelable(this.wrapped, flags);
        dest.writeInt(this.categoryIdx);
    }

    protected StoreSubcategoryInfoImp(Parcel in) {
        this.wrapped = in.readParcelable(SubCategoryInfo.class.getClassLoader());
        this.categoryIdx = in.readInt();
    }

    public static final Parcelable.Creator<StoreSubcategoryInfoImp> CREATOR = new Parcelable.Creator<StoreSubcategoryInfoImp>() {
        @Override
        public StoreSubcategoryInfoImp createFromParcel(Parcel source) {
            return new StoreSubcategoryInfoImp(source);
        }

        @Override
        public StoreSubcategoryInfoImp[] newArray(int size) {
            return new StoreSubcategoryInfoImp[size];
        }
    };

    private final SubCategoryInfo wrapped;
    private final int categoryIdx;
    /**
     * Not parcelled; a restored copy rebuilds it lazily.
     */
    private Map<String, String> subcategoryName = null;
}

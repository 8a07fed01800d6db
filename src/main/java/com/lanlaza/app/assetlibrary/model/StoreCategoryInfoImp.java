/*
 * Exposes one server CategoryInfo as a StoreCategoryInfo, passing most fields straight through.
 * The localized name map and the subcategory wrappers are built on first request and then reused.
 * Each subcategory wrapper is given this category's index so it can report its parent. Only the
 * CategoryInfo is parcelled.
 */
package com.lanlaza.app.assetlibrary.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanlaza.app.assetlibrary.network.assetstore.StoreCategoryInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreSubcategoryInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.response.data.CategoryInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.response.data.SubCategoryInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Adapts one server category. The subcategory list is never null.
 */
public class StoreCategoryInfoImp extends BaseAssetInfo implements StoreCategoryInfo, Parcelable {

    public StoreCategoryInfoImp(CategoryInfo categoryInfo) {
        this.wrapped = categoryInfo;
    }

    @Override
    public String getResourceKey() {
        return wrapped.resource_key;
    }

    @Override
    public String getCategoryAliasName() {
        return wrapped.category_aliasName;
    }

    @Override
    public Map<String, String> getCategoryName() {
        // Cached after the first call and built from categoryName by the BaseAssetInfo title
        // helper.
        if (categoryName == null) {
            categoryName = stringMapFromLangStringTitle(wrapped.categoryName);
        }
        return categoryName;
    }

    @Override
    public int getCategoryIdx() {
        return wrapped.category_idx;
    }

    @Override
    public List<StoreSubcategoryInfo> getSubCategories() {
        // Built once: a CategoryInfo with a null subcategory list gives an empty list, and later
        // calls return this same list object.
        if (subcategories == null) {
            subcategories = new ArrayList<>();
            if (wrapped.subcategory != null) {
                for (SubCategoryInfo subcategory : wrapped.subcategory) {
                    // Passing category_idx lets each subcategory answer getCategoryIdx without a
                    // reference to this object.
                    subcategories.add(new StoreSubcategoryInfoImp(subcategory, wrapped.category_idx));
                }
            }
        }
        return subcategories;
    }

    @Override
    public String getIconURL() {
        return wrapped.categoryimagePath;
    }

    @Override
    public String getSelectedIconURL() {
        return wrapped.categoryimagePath_on;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The cached map and list are not written; a copy read from a parcel builds them again on
        // first use.
        dest.writeParcelable(this.wrapped, flags);
    }

    protected StoreCategoryInfoImp(Parcel in) {
        // Must read exactly what writeToParcel wrote, using CategoryInfo's class loader.
        this.wrapped = in.readParcelable(CategoryInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<StoreCategoryInfoImp> CREATOR = new Parcelable.Creator<StoreCategoryInfoImp>() {
        @Override
        public StoreCategoryInfoImp createFromParcel(Parcel source) {
            return new StoreCategoryInfoImp(source);
        }

        @Override
        public StoreCategoryInfoImp[] newArray(int size) {
            return new StoreCategoryInfoImp[size];
        }
    };

    private final CategoryInfo wrapped;
    private Map<String, String> categoryName = null;
    private List<StoreSubcategoryInfo> subcategories = null;
}

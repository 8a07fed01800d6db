/*
 * Pseudo category for the recommend page, presented through the store category interface. Only its
 * display name, read from a string resource, carries data. The icon, name map, subcategory and
 * resource key getters return null, and the index is a fixed -1. As a Parcelable it writes and
 * reads just that name.
 */
package com.lanlaza.app.assetlibrary.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.lanlaza.app.assetlibrary.AppResources;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreCategoryInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreSubcategoryInfo;

import java.util.List;
import java.util.Map;

public class RecommendCategory extends BaseAssetInfo implements StoreCategoryInfo, Parcelable {
    public RecommendCategory(Context context) {
        // Needs a Context to resolve the localized label. The name is fixed at construction and
        // does not follow later locale changes.
        this.name = context.getResources().getString(AppResources.StringIds.recommend);
    }

    @Override
    public String getIconURL() {
        return null;
    }

    @Override
    public String getSelectedIconURL() {
        return null;
    }

    @Override
    public int getCategoryIdx() {
        return -1;
    }

    @Override
    public Map<String, String> getCategoryName() {
        return null;
    }

    @Override
    public String getCategoryAliasName() {
        return name;
    }

    @Override
    public List<StoreSubcategoryInfo> getSubCategories() {
        return null;
    }

    @Override
    public String getResourceKey() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The name is the only state, so a parcel round trip restores the object fully.
        dest.writeString(this.name);
    }

    protected RecommendCategory(Parcel in) {
        this.name = in.readString();
    }

    public static final Parcelable.Creator<RecommendCategory> CREATOR = new Parcelable.Creator<RecommendCategory>() {
        @Override
        public RecommendCategory createFromParcel(Parcel source) {
            return new RecommendCategory(source);
        }

        @Override
        public RecommendCategory[] newArray(int size) {
            return new RecommendCategory[size];
        }
    };

    private String name;
}

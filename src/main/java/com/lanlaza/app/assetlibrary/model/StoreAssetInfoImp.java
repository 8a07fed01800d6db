/*
 * Exposes one server AssetInfo as a StoreAssetInfo, mostly by handing back its fields unchanged.
 * Three localized maps are built from the wrapped LangString lists through BaseAssetInfo helpers
 * on their first request and then reused. Other derived values, such as the default-language
 * subcategory alias, the thumbnail path list and the hot and new badges, are computed from the
 * wrapped lists on every call. Equality and hashing rest on the asset index alone.
 */
package com.lanlaza.app.assetlibrary.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.response.data.AssetInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.response.data.Featured;
import com.lanlaza.app.assetlibrary.network.assetstore.response.data.LangString;
import com.lanlaza.app.assetlibrary.network.assetstore.response.data.ThumbInfo;
import com.lanlaza.app.assetlibrary.utils.LocaleUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Adapts one server asset. Gson of this object has the asset under "wrapped" and nothing else (the
 * derived maps are transient), which is what the vendor SDK is given.
 */
public class StoreAssetInfoImp extends BaseAssetInfo implements StoreAssetInfo, Parcelable {

    /**
     * The AssetInfo is kept as given, and every getter dereferences it, so it must not be null.
     */
    public StoreAssetInfoImp(AssetInfo assetInfo) {
        this.wrapped = assetInfo;
    }

    @Override
    public int getAssetIndex() {
        return wrapped.idx;
    }

    @Override
    public String getAssetId() {
        return wrapped.asset_id;
    }

    @Override
    public String getAssetTitle() {
        return wrapped.title;
    }

    @Override
    public Map<String, String> getAssetNameMap() {
        // Filled on the first call from the asset's name entries; while the field holds a map,
        // later calls reuse it instead of rebuilding it.
        if (assetName == null) {
            assetName = stringMapFromLangStringTitle(wrapped.assetName);
        }
        return assetName;
    }

    @Override
    public String getAssetName(Context context) {
        // Looks up the entry for the device's locale key and falls back to the plain title, so a
        // map with no entry for that key yields wrapped.title.
        String name = getAssetNameMap().get(LocaleUtils.getLocaleKey(context));
        return name != null ? name : wrapped.title;
    }

    @Override
    public String getCategoryAliasName() {
        return wrapped.category_aliasName;
    }

    @Override
    public int getCategoryIndex() {
        return wrapped.category_idx;
    }

    /**
     * The server sends no subcategory alias: the name marked as default language stands for it.
     */
    @Override
    public String getSubCategoryAliasName() {
        // A null list, or one with no entry flagged 1, yields null; when several entries are
        // flagged, the first in list order wins.
        if (wrapped.subcategoryName != null) {
            for (LangString name : wrapped.subcategoryName) {
                if (name.default_flag == 1) {
                    return name.string_title;
                }
            }
        }
        return null;
    }

    @Override
    public Map<String, String> getSubCategoryNameMap() {
        if (subcategoryName == null) {
            subcategoryName = stringMapFromLangStringTitle(wrapped.subcategoryName);
        }
        return subcategoryName;
    }

    @Override
    public String getAssetThumbnailURL() {
        return wrapped.thumbnail_path;
    }

    @Override
    public String getAssetThumbnailURL_S() {
        return wrapped.thumbnail_path_s;
    }

    @Override
    public String getAssetPackageDownloadURL() {
        return wrapped.asset_filepath;
    }

    @Override
    public String getAssetVideoURL() {
        return wrapped.videoclip_path;
    }

    @Override
    public List<String> getThumbnailPaths() {
        // A fresh list on each call, in the order of the thumb entries, and empty when the asset
        // has no thumb list; adding to it does not change the wrapped asset.
        List<String> paths = new ArrayList<>();
        if (wrapped.thumb != null) {
            for (ThumbInfo thumb : wrapped.thumb) {
                paths.add(thumb.file_path);
            }
        }
        return paths;
    }

    @Override
    public Map<String, String> getAssetDescriptionMap() {
        if (description == null) {
            // Built from the same assetName list as the name map, but through the description
            // helper, and cached in the same way.
            description = stringMapFromLangStringDesc(wrapped.assetName);
        }
        return description;
    }

    @Override
    public String getAssetDescription() {
        return wrapped.description;
    }

    @Override
    public long getAssetFilesize() {
        return wrapped.asset_filesize;
    }

    @Override
    public long getUpdateTime() {
        return wrapped.update_time;
    }

    @Override
    public int getAssetVersion() {
        return wrapped.asset_version;
    }

    @Override
    public int getAssetScopeVersion() {
        return wrapped.asset_sversion;
    }

    @Override
    public int getAssetType() {
        return wrapped.priceType;
    }

    @Override
    public String getDuration() {
        return wrapped.duration;
    }

    @Override
    public boolean hasAd() {
        return wrapped.ad_flag;
    }

    /**
     * Hot: in featured list 1.
     */
    @Override
    public boolean isHot() {
        return isFeatured(1);
    }

    /**
     * New: in featured list 2.
     */
    @Override
    public boolean isNew() {
        return isFeatured(2);
    }

    /**
     * A null featured_flag list means the asset is in no featured list, so both isHot and isNew
     * return false.
     */
    private boolean isFeatured(int index) {
        if (wrapped.featured_flag != null) {
            for (Featured featured : wrapped.featured_flag) {
                if (featured.equals(index)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean equals(Object o) {
        // Matches any StoreAssetInfo implementation with the same asset index, whatever its other
        // fields; hashCode returns that index, so hashed collections agree with equals.
        return o instanceof StoreAssetInfo && ((StoreAssetInfo) o).getAssetIndex() == getAssetIndex();
    }

    @Override
    public int hashCode() {
        return getAssetIndex();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the wrapped asset is parcelled; the maps are rebuilt on first access.
        dest.writeParcelable(this.wrapped, flags);
    }

    protected StoreAssetInfoImp(Parcel in) {
        // Reads back the one Parcelable that writeToParcel wrote; AssetInfo's class loader lets
        // the parcel resolve that type.
        this.wrapped = in.readParcelable(AssetInfo.class.getClassLoader());
    }

    /**
     * Required by the Parcelable contract: Android finds this field by its exact name to rebuild
     * single instances and arrays.
     */
    public static final Parcelable.Creator<StoreAssetInfoImp> CREATOR = new Parcelable.Creator<StoreAssetInfoImp>() {
        @Override
        public StoreAssetInfoImp createFromParcel(Parcel source) {
            return new StoreAssetInfoImp(source);
        }

        @Override
        public StoreAssetInfoImp[] newArray(int size) {
            return new StoreAssetInfoImp[size];
        }
    };

    private final AssetInfo wrapped;
    private transient Map<String, String> assetName;
    private transient Map<String, String> subcategoryName;
    private transient Map<String, String> description;
}

/*
 * Parcelable adapter from a recommend section record to the store interface. Index, count and
 * alias come straight from the record. The per-language name map and the asset list are built
 * lazily on first call and cached in fields. Only the wrapped record is parcelled, so both caches
 * start empty after a parcel round trip and are rebuilt on demand.
 */
package com.lanlaza.app.assetlibrary.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreRecommendInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.response.data.AssetInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.response.data.CategoryInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.response.data.RecommendInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StoreRecommendInfoImp extends BaseAssetInfo implements StoreRecommendInfo, Parcelable {

    public StoreRecommendInfoImp(RecommendInfo recommendInfo) {
        this.wrapped = recommendInfo;
    }

    @Override
    public int getIndex() {
        return wrapped.objIndex;
    }

    @Override
    public int getCount() {
        return wrapped.objCount;
    }

    @Override
    public String getRecommendAliasName() {
        return wrapped.objAliasName;
    }

    @Override
    public Map<String, String> getRecommendName() {
        if (recommendName == null) {
            // Keys are BaseAssetInfo's trimmed, lower-cased language codes, and values are each
            // entry's title text.
            recommendName = stringMapFromLangStringTitle(wrapped.objName);
        }
        return recommendName;
    }

    @Override
    public List<StoreAssetInfo> getAssetList() {
        // Each raw AssetInfo is wrapped once, and later calls return the same list instance.
        if (storeAssetInfoList == null) {
            storeAssetInfoList = new ArrayList<StoreAssetInfo>();
            for (AssetInfo assetInfo : wrapped.objList) {
                storeAssetInfoList.add(new StoreAssetInfoImp(assetInfo));
            }
        }
        return storeAssetInfoList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the wrapped record, which pairs with the single read in the protected
        // constructor.
        dest.writeParcelable(this.wrapped, flags);
    }

    protected StoreRecommendInfoImp(Parcel in) {
        // Uses the class loader that loaded CategoryInfo to resolve the record's class while
        // reading.
        this.wrapped = (RecommendInfo) in.readParcelable(CategoryInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<StoreRecommendInfoImp> CREATOR = new Parcelable.Creator<StoreRecommendInfoImp>() {
        @Override
        public StoreRecommendInfoImp createFromParcel(Parcel source) {
            return new StoreRecommendInfoImp(source);
        }

        @Override
        public StoreRecommendInfoImp[] newArray(int size) {
            return new StoreRecommendInfoImp[size];
        }
    };

    private final RecommendInfo wrapped;
    private Map<String,String> recommendName = null;
    private List<StoreAssetInfo> storeAssetInfoList = null;
}

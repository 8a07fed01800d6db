/*
 * Adapts a featured asset page response to the store interface. Paging fields come straight from
 * the response, and the asset list is built lazily on first request.
 */
package com.lanlaza.app.assetlibrary.model;

import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreFeaturedAssetInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.response.FeaturedAssetInfoResponse;
import com.lanlaza.app.assetlibrary.network.assetstore.response.data.AssetInfo;

import java.util.ArrayList;
import java.util.List;

public class StoreFeaturedAssetInfoImp extends BaseAssetInfo implements StoreFeaturedAssetInfo {

    /**
     * The orientation value is stored and returned as the featured index.
     */
    public StoreFeaturedAssetInfoImp(FeaturedAssetInfoResponse featuredAssetInfoResponse, int orientation) {
        this.wrapped = featuredAssetInfoResponse;
        this.featuredIndex = orientation;
    }

    @Override
    public long getServerTimestamp() {
        return wrapped.log_date;
    }

    @Override
    public int getFeaturedIndex() {
        return featuredIndex;
    }

    @Override
    public List<StoreAssetInfo> getFeaturedAssetList() {
        // Built once and cached, so every call returns the same list instance and changes a caller
        // makes stay visible. A null response or null object list yields an empty list.
        if (storeAssetInfoList == null) {
            storeAssetInfoList = new ArrayList<>();
            if (wrapped != null && wrapped.objList != null) {
                for (AssetInfo assetInfo : wrapped.objList) {
                    storeAssetInfoList.add(new StoreAssetInfoImp(assetInfo));
                }
            }
        }
        return storeAssetInfoList;
    }

    @Override
    public boolean isNewPage() {
        return wrapped.newpage;
    }

    @Override
    public int getPageId() {
        return wrapped.pageid;
    }


    @Override
    public int getTotalCount() {
        return wrapped.objCount;
    }

    @Override
    public int getPageCount() {
        return wrapped.pageCount;
    }

    private List<StoreAssetInfo> storeAssetInfoList;

    private final FeaturedAssetInfoResponse wrapped;

    private final int featuredIndex;

}

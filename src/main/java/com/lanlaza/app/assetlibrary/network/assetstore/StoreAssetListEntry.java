/*
 * Wraps one page of a category asset list response. It exposes the paging fields as they are and
 * converts the raw objects into StoreAssetInfoImp instances on first request.
 */
package com.lanlaza.app.assetlibrary.network.assetstore;

import com.lanlaza.app.assetlibrary.model.StoreAssetInfoImp;
import com.lanlaza.app.assetlibrary.network.assetstore.response.CategoryAssetListResponse;

import io.reactivex.Observable;

import java.util.Collections;
import java.util.List;

public class StoreAssetListEntry {
    private final CategoryAssetListResponse response;
    private List<StoreAssetInfo> cachedList;
    public StoreAssetListEntry(CategoryAssetListResponse response) {
        this.response = response;
    }
    
    public int getPageId() {
        return response.pageid;
    }
    
    public boolean isNewPage() {
        return response.newpage;
    }

    public int getTotalCount() {
        return response.objCount;
    }
    
    /**
     * Returns objCount, the same value as getTotalCount.
     */
    public int getAssetCount() {
        return response.objCount;
    }
    
    public int getPageCount() {
        return response.pageCount;
    }
    
    /**
     * A null objList gives a fresh empty list on every call and is never cached. Otherwise the
     * conversion runs synchronously through blockingGet, and the converted list is kept and
     * returned on later calls.
     */
    public List<StoreAssetInfo> getAssetList() {
        if (response.objList == null) {
            return Collections.<StoreAssetInfo>emptyList();
        }

        if (cachedList == null) {
            cachedList = (List) Observable.fromIterable(response.objList)
                    .map(StoreAssetInfoImp::new)
                    .toList()
                    .blockingGet();
        }

        return cachedList;
    }
}

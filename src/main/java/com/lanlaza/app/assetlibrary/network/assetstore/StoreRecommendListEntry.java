/*
 * Wraps a recommendation response. It exposes the count as given and converts the raw entries into
 * StoreRecommendInfoImp objects once, on first request.
 */
package com.lanlaza.app.assetlibrary.network.assetstore;

import com.lanlaza.app.assetlibrary.model.StoreRecommendInfoImp;
import com.lanlaza.app.assetlibrary.network.assetstore.response.RecommendInfoResponse;

import io.reactivex.Observable;

import java.util.Collections;
import java.util.List;

public class StoreRecommendListEntry {
    private final RecommendInfoResponse response;
    private List<StoreRecommendInfo> cachedList;

    public StoreRecommendListEntry(RecommendInfoResponse response) {
        this.response = response;
    }

    public int getCount() {
        return response.recommendCount;
    }

    /**
     * A null recommendList gives an empty list without caching. Otherwise the conversion runs
     * synchronously through blockingGet, and the converted list is reused on later calls.
     */
    public List<StoreRecommendInfo> getStoreRecommendList() {
        if (response.recommendList == null) {
            return Collections.<StoreRecommendInfo>emptyList();
        }

        if (cachedList == null) {
            cachedList = (List) Observable.fromIterable(response.recommendList)
                    .map(StoreRecommendInfoImp::new)
                    .toList()
                    .blockingGet();
        }

        return cachedList;
    }
}

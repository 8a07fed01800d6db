/*
 * Declares the callbacks through which screens and list adapters report analytics: screen start
 * and end, views of assets, categories and subcategories, the place an asset was opened from,
 * request errors, exceptions and free-form events.
 */
package com.lanlaza.app.assetlibrary.tracking;

import android.app.Activity;

import com.lanlaza.app.assetlibrary.network.CachePolicy;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreCategoryInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreSubcategoryInfo;
import com.lanlaza.app.general.task.Task;

public interface ITrackingEvent {
    /**
     * Values passed to trackAssetFrom to say which kind of screen led to the asset.
     */
    public enum From {
        LIST,
        DETAIL,
        MORE,
        MAIN
    }

    public enum Status {
        SUCCESS,
        FAILURE
    }

    void trackScreen(Activity activity);

    void trackAssetView(StoreAssetInfo storeAssetInfo);

    void trackAssetFrom(StoreAssetInfo storeAssetInfo, From form);

    void trackCategoryView(StoreCategoryInfo item);

    void trackSubcategoryView(StoreCategoryInfo category, StoreSubcategoryInfo item);

    void trackRequestError(String action, CachePolicy cachePolicy, Task.TaskError error);

    void trackException(String action, Exception error);

    void trackEvent(String category, String action);

    /**
     * Counterpart to trackScreen, taking the activity whose screen is ending.
     */
    void trackScreenEnd(Activity currActivity);
}

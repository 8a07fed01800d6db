/*
 * Task result callback that casts the result to StoreAssetListEntry and passes it, with the task
 * and event, to AssetListFragment.onStoreDetailResult for the fragment given to create. A null
 * result passes the cast; any other type throws ClassCastException.
 */
package com.lanlaza.app.assetlibrary.ui.assetlist;

import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetListEntry;
import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;

final class StoreDetailResultListener implements ResultTask.OnResultAvailableListener {
    private final AssetListFragment fragment;

    private StoreDetailResultListener(AssetListFragment fragment) {
        this.fragment = fragment;
    }

    public static ResultTask.OnResultAvailableListener create(AssetListFragment fragment) {
        return new StoreDetailResultListener(fragment);
    }

    @Override
    public void onResultAvailable(ResultTask task, Task.Event event, Object result) {
        AssetListFragment.onStoreDetailResult(fragment, task, event, (StoreAssetListEntry) result);
    }
}

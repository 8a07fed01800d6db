/*
 * Task result callback that casts the result to StoreAssetListEntry and passes it, with the task
 * and event, to AssetListFragment.onStoreListResult for the fragment given to create. A null
 * result passes the cast; any other type throws ClassCastException.
 */
package com.lanlaza.app.assetlibrary.ui.assetlist;

import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetListEntry;
import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;

final class StoreListResultListener implements ResultTask.OnResultAvailableListener {
    private final AssetListFragment fragment;

    private StoreListResultListener(AssetListFragment fragment) {
        this.fragment = fragment;
    }

    public static ResultTask.OnResultAvailableListener create(AssetListFragment fragment) {
        return new StoreListResultListener(fragment);
    }

    @Override
    public void onResultAvailable(ResultTask task, Task.Event event, Object result) {
        AssetListFragment.onStoreListResult(fragment, task, event, (StoreAssetListEntry) result);
    }
}

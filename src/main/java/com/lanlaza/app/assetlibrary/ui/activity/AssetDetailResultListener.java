package com.lanlaza.app.assetlibrary.ui.activity;

import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;
import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;

/**
 * Result callback for an asset lookup; the value is cast to StoreAssetInfo before reaching
 * AssetDetailActivity.onAssetLoaded, so other types throw ClassCastException.
 */
final class AssetDetailResultListener implements ResultTask.OnResultAvailableListener {
    private final AssetDetailActivity activity;

    private AssetDetailResultListener(AssetDetailActivity activity) {
        this.activity = activity;
    }

    public static ResultTask.OnResultAvailableListener create(AssetDetailActivity activity) {
        return new AssetDetailResultListener(activity);
    }

    @Override
    public void onResultAvailable(ResultTask task, Task.Event event, Object value) {
        this.activity.onAssetLoaded(task, event, (StoreAssetInfo) value);
    }
}

package com.lanlaza.app.assetlibrary.ui.activity;

import com.lanlaza.app.assetlibrary.network.assetstore.StoreFeaturedAssetInfo;
import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;

/**
 * Result callback that casts the task value to StoreFeaturedAssetInfo and passes it, with task and
 * event, to MainActivity.openRandomFeaturedAsset.
 */
final class FeaturedAssetResultListener implements ResultTask.OnResultAvailableListener {
    private final MainActivity activity;

    private FeaturedAssetResultListener(MainActivity activity) {
        this.activity = activity;
    }

    public static ResultTask.OnResultAvailableListener create(MainActivity activity) {
        return new FeaturedAssetResultListener(activity);
    }

    @Override
    public void onResultAvailable(ResultTask task, Task.Event event, Object value) {
        // A value of any other type throws ClassCastException here.
        MainActivity.openRandomFeaturedAsset(this.activity, task, event, (StoreFeaturedAssetInfo) value);
    }
}

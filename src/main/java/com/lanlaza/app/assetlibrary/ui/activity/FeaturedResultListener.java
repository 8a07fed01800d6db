/*
 * Delivers a finished ResultTask's value to FeaturedDetailActivity.handleFeaturedResult, together
 * with the task and the event that carried it.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import com.lanlaza.app.assetlibrary.network.assetstore.StoreFeaturedAssetInfo;
import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;

final class FeaturedResultListener implements ResultTask.OnResultAvailableListener {
    private final FeaturedDetailActivity activity;

    private FeaturedResultListener(final FeaturedDetailActivity activity) {
        this.activity = activity;
    }

    public static ResultTask.OnResultAvailableListener create(final FeaturedDetailActivity activity) {
        return new FeaturedResultListener(activity);
    }

    @Override
    public void onResultAvailable(final ResultTask task, final Task.Event event, final Object obj) {
        // The result arrives as Object and is cast here; a task yielding another type throws
        // ClassCastException before the screen sees it, while null passes the cast unchanged.
        activity.handleFeaturedResult(task, event, (StoreFeaturedAssetInfo) obj);
    }

}

package com.lanlaza.app.assetlibrary.ui.activity;

import com.lanlaza.app.general.task.Task;

/**
 * Fail callback bound to one AssetDetailActivity, unlike the shared TaskFailLogger; task, event
 * and error go to onAssetLoadFailed.
 */
final class AssetDetailFailListener implements Task.OnFailListener {
    private final AssetDetailActivity activity;

    private AssetDetailFailListener(AssetDetailActivity activity) {
        this.activity = activity;
    }

    public static Task.OnFailListener create(AssetDetailActivity activity) {
        return new AssetDetailFailListener(activity);
    }

    @Override
    public void onFail(Task task, Task.Event event, Task.TaskError taskError) {
        this.activity.onAssetLoadFailed(task, event, taskError);
    }
}

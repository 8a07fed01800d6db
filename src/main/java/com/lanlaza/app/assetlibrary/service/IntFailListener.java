package com.lanlaza.app.assetlibrary.service;

import com.lanlaza.app.general.task.Task;

/**
 * Reports a failure together with the asset type it was created for.
 */
final class IntFailListener implements Task.OnFailListener {
    private final int assetType;

    private IntFailListener(int assetType) {
        this.assetType = assetType;
    }

    public static Task.OnFailListener create(int assetType) {
        return new IntFailListener(assetType);
    }

    @Override
    public void onFail(Task task, Task.Event event, Task.TaskError error) {
        AssetManageService.onRequestTaskFail(assetType, task, event, error);
    }
}

package com.lanlaza.app.assetlibrary.service;

import com.lanlaza.app.general.task.Task;

/**
 * Reports a failure together with the request id it was created for.
 */
final class IntFailListener implements Task.OnFailListener {
    private final int requestId;

    private IntFailListener(int requestId) {
        this.requestId = requestId;
    }

    public static Task.OnFailListener create(int requestId) {
        return new IntFailListener(requestId);
    }

    @Override
    public void onFail(Task task, Task.Event event, Task.TaskError error) {
        AssetManageService.onRequestTaskFail(requestId, task, event, error);
    }
}

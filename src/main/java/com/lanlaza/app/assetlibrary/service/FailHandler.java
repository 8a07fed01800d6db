/*
 * Forwards each task failure to onAssetRequestTaskFail on the service instance captured at
 * creation. The task, event and error are passed unchanged.
 */
package com.lanlaza.app.assetlibrary.service;

import com.lanlaza.app.general.task.Task;

final class FailHandler implements Task.OnFailListener {
    private final AssetManageService service;

    private FailHandler(AssetManageService service) {
        this.service = service;
    }

    public static Task.OnFailListener create(AssetManageService service) {
        return new FailHandler(service);
    }

    @Override
    public void onFail(Task task, Task.Event event, Task.TaskError error) {
        service.onAssetRequestTaskFail(task, event, error);
    }
}

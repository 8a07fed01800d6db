/*
 * A shared stateless instance. It hands each task failure, with its event and error, to the static
 * AssetManageService.handleTaskFail.
 */
package com.lanlaza.app.assetlibrary.service;

import com.lanlaza.app.general.task.Task;

final class FailDispatcher implements Task.OnFailListener {
    private static final FailDispatcher INSTANCE = new FailDispatcher();

    private FailDispatcher() {}

    public static Task.OnFailListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onFail(Task task, Task.Event event, Task.TaskError error) {
        AssetManageService.handleTaskFail(task, event, error);
    }
}

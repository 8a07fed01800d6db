/*
 * A single stateless shared instance. It forwards every task failure, with its event and error, to
 * the static AssetManageService.onTaskFailed.
 */
package com.lanlaza.app.assetlibrary.service;

import com.lanlaza.app.general.task.Task;

final class DefaultFailListener implements Task.OnFailListener {
    private static final DefaultFailListener INSTANCE = new DefaultFailListener();

    private DefaultFailListener() {}

    public static Task.OnFailListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onFail(Task task, Task.Event event, Task.TaskError error) {
        AssetManageService.onTaskFailed(task, event, error);
    }
}

/*
 * Forwards task failures to the manager's static default failure handler; it holds no state, so
 * one shared instance serves every caller.
 */
package com.lanlaza.app.assetlibrary.manager;

import com.lanlaza.app.general.task.Task;

/* package */ final class DefaultFailAdapter implements Task.OnFailListener {
    private static final DefaultFailAdapter INSTANCE = new DefaultFailAdapter();

    private DefaultFailAdapter() {
    }

    public static Task.OnFailListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onFail(Task task, Task.Event event, Task.TaskError error) {
        BaseAssetManager.handleDefaultFailure(task, event, error);
    }
}

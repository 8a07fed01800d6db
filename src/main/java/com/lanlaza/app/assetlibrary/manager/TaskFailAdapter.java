/*
 * Forwards failures to the manager's static dispatcher together with the task bound at creation;
 * it keeps no manager reference.
 */
package com.lanlaza.app.assetlibrary.manager;

import com.lanlaza.app.general.task.Task;

/* package */ final class TaskFailAdapter implements Task.OnFailListener {
    private final Task task;

    private TaskFailAdapter(Task task) {
        this.task = task;
    }

    public static Task.OnFailListener create(Task task) {
        return new TaskFailAdapter(task);
    }

    @Override
    public void onFail(Task failedTask, Task.Event event, Task.TaskError error) {
        BaseAssetManager.dispatchTaskFail(this.task, failedTask, event, error);
    }
}

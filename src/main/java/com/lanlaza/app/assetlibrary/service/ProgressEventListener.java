package com.lanlaza.app.assetlibrary.service;

import com.lanlaza.app.general.task.Task;

/**
 * The field named task holds the status callback. The task parameter of onTaskEvent is the Task
 * that raised the event.
 */
final class ProgressEventListener implements Task.OnTaskEventListener
{

    private final IAssetServiceStatusCallback task;

    private ProgressEventListener(IAssetServiceStatusCallback task)
    {
        this.task = task;
    }

    public static Task.OnTaskEventListener create(IAssetServiceStatusCallback task)
    {
        return new ProgressEventListener(task);
    }

    @Override
    public void onTaskEvent(Task task, Task.Event event) {
        // The this. prefix is required here. Without it, the parameter would be passed in place of
        // the status callback.
        ServiceStub.reloadAndReportStatus(this.task, task, event);
    }
}

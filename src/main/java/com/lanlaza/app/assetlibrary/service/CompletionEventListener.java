package com.lanlaza.app.assetlibrary.service;

import com.lanlaza.app.general.task.Task;

/**
 * Field task is the status callback, not a Task, and it is fixed at creation.
 */
final class CompletionEventListener implements Task.OnTaskEventListener
{
    private final IAssetServiceStatusCallback task;

    private CompletionEventListener(IAssetServiceStatusCallback task)
    {
        this.task = task;
    }

    public static Task.OnTaskEventListener create(IAssetServiceStatusCallback task)
    {
        return new CompletionEventListener(task);
    }

    @Override
    public void onTaskEvent(Task task, Task.Event event) {
        // this.task is the callback. The bare task parameter is the Task that finished.
        ServiceStub.reportReady(this.task, task, event);
    }
}

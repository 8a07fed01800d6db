/*
 * Turns a task event into a ready report: onTaskEvent forwards the task and event, with the status
 * callback captured by create, to ServiceStub.reportReady. The private constructor leaves create
 * as the only way to build one.
 */
package com.lanlaza.app.assetlibrary.service;

import com.lanlaza.app.general.task.Task;

/**
 * The status callback is fixed at creation.
 */
final class CompletionEventListener implements Task.OnTaskEventListener
{
    private final IAssetServiceStatusCallback statusCallback;

    private CompletionEventListener(IAssetServiceStatusCallback statusCallback)
    {
        this.statusCallback = statusCallback;
    }

    public static Task.OnTaskEventListener create(IAssetServiceStatusCallback statusCallback)
    {
        return new CompletionEventListener(statusCallback);
    }

    @Override
    public void onTaskEvent(Task task, Task.Event event) {
        ServiceStub.reportReady(statusCallback, task, event);
    }
}

/*
 * Forwards each task event, together with the status callback fixed by create, to
 * ServiceStub.reloadAndReportStatus; it keeps no other state, and the private constructor makes
 * create the single way to build one.
 */
package com.lanlaza.app.assetlibrary.service;

import com.lanlaza.app.general.task.Task;

final class ProgressEventListener implements Task.OnTaskEventListener
{

    private final IAssetServiceStatusCallback statusCallback;

    private ProgressEventListener(IAssetServiceStatusCallback statusCallback)
    {
        this.statusCallback = statusCallback;
    }

    public static Task.OnTaskEventListener create(IAssetServiceStatusCallback statusCallback)
    {
        return new ProgressEventListener(statusCallback);
    }

    @Override
    public void onTaskEvent(Task task, Task.Event event) {
        ServiceStub.reloadAndReportStatus(statusCallback, task, event);
    }
}

/*
 * Adapts a task failure into an initialization-failure report: onFail hands the failing task,
 * event and error, with the status callback captured by create, to ServiceStub.reportInitFailure.
 */
package com.lanlaza.app.assetlibrary.service;

import com.lanlaza.app.general.task.Task;

final class AbortFailListener implements Task.OnFailListener
{

    private final IAssetServiceStatusCallback statusCallback;

    /**
     * The constructor is private, so create is the only way to build this listener.
     */
    private AbortFailListener(IAssetServiceStatusCallback statusCallback)
    {
        this.statusCallback = statusCallback;
    }

    public static Task.OnFailListener create(IAssetServiceStatusCallback statusCallback)
    {
        return new AbortFailListener(statusCallback);
    }

    @Override
    public void onFail(Task task, Task.Event event, Task.TaskError error) {
        ServiceStub.reportInitFailure(statusCallback, task, event, error);
    }

}

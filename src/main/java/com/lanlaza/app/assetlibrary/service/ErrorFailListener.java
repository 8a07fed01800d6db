/*
 * Forwards a task failure to ServiceStub.reportReadyAfterLoadFailure, along with the failing task,
 * event and error and the status callback given to create; the private constructor makes create
 * the only way to build one.
 */
package com.lanlaza.app.assetlibrary.service;

import com.lanlaza.app.general.task.Task;

final class ErrorFailListener implements Task.OnFailListener
{

    private final IAssetServiceStatusCallback statusCallback;

    private ErrorFailListener(IAssetServiceStatusCallback statusCallback)
    {
        this.statusCallback = statusCallback;
    }

    public static Task.OnFailListener create(IAssetServiceStatusCallback statusCallback)
    {
        return new ErrorFailListener(statusCallback);
    }

    @Override
    public void onFail(Task task, Task.Event event, Task.TaskError error) {
        ServiceStub.reportReadyAfterLoadFailure(statusCallback, task, event, error);
    }

}

package com.lanlaza.app.assetlibrary.service;

import com.lanlaza.app.general.task.Task;

/**
 * Status-callback field and Task parameter share the name task. Only this.task refers to the
 * callback.
 */
final class ErrorFailListener implements Task.OnFailListener
{

    private final IAssetServiceStatusCallback task;

    private ErrorFailListener(IAssetServiceStatusCallback task)
    {
        this.task = task;
    }

    public static Task.OnFailListener create(IAssetServiceStatusCallback task)
    {
        return new ErrorFailListener(task);
    }

    @Override
    public void onFail(Task task, Task.Event event, Task.TaskError listener_error) {
        // Dropping this. would pass the failing Task where the callback is expected.
        ServiceStub.reportReadyAfterLoadFailure(this.task, task, event, listener_error);
    }

}

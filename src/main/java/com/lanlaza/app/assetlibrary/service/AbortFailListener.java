package com.lanlaza.app.assetlibrary.service;

import com.lanlaza.app.general.task.Task;

/**
 * Like the other status listeners, it stores the callback under the name task, which hides the
 * field inside onFail.
 */
final class AbortFailListener implements Task.OnFailListener
{

    private final IAssetServiceStatusCallback task;

    private AbortFailListener(IAssetServiceStatusCallback task)
    {
        this.task = task;
    }

    public static Task.OnFailListener create(IAssetServiceStatusCallback task)
    {
        return new AbortFailListener(task);
    }

    @Override
    public void onFail(Task task, Task.Event event, Task.TaskError listener_error) {
        // this.task picks the stored callback over the Task parameter of the same name.
        ServiceStub.reportInitFailure(this.task, task, event, listener_error);
    }

}

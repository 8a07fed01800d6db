package com.lanlaza.app.assetlibrary.service;

import com.lanlaza.app.general.task.Task;

final class DefaultFailListener2 implements Task.OnFailListener
{

    /**
     * There is no per-instance state, so every task can share this one instance.
     */
    private static final DefaultFailListener2 INSTANCE = new DefaultFailListener2();

    private DefaultFailListener2()
    {
    }

    public static Task.OnFailListener getInstance()
    {
        return INSTANCE;
    }

    @Override
    public void onFail(Task task, Task.Event event, Task.TaskError listener_error) {
        ServiceStub.ignoreFailure(task, event, listener_error);
    }
}

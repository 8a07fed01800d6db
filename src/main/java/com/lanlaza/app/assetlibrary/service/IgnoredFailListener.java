/*
 * Keeps one shared Task.OnFailListener instance, which passes each failure's task, event and error
 * on to ServiceStub.ignoreFailure.
 */
package com.lanlaza.app.assetlibrary.service;

import com.lanlaza.app.general.task.Task;

final class IgnoredFailListener implements Task.OnFailListener
{

    private static final IgnoredFailListener INSTANCE = new IgnoredFailListener();

    private IgnoredFailListener()
    {
    }

    /**
     * Every call returns that same instance; it has no per-use state.
     */
    public static Task.OnFailListener getInstance()
    {
        return INSTANCE;
    }

    @Override
    public void onFail(Task task, Task.Event event, Task.TaskError error) {
        ServiceStub.ignoreFailure(task, event, error);
    }
}

package com.lanlaza.app.assetlibrary.service;

import com.lanlaza.remote.callback.ResultCallback;
import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;

import java.util.List;

/**
 * Passes each result a ResultTask produces on to the ResultCallback given at creation.
 */
final class ResultListener implements ResultTask.OnResultAvailableListener
{

    private final ResultCallback request;

    private ResultListener(ResultCallback request)
    {
        this.request = request;
    }

    public static ResultTask.OnResultAvailableListener create(ResultCallback request)
    {
        return new ResultListener(request);
    }

    @Override
    public void onResultAvailable(ResultTask task, Task.Event event, Object rawResult) {
        // Unchecked cast: a non-List result throws ClassCastException here, before the callback
        // runs. A null result passes through as null.
        final List result = (List) rawResult;
        ServiceStub.access$400(request, task, event, result);
    }
}

/*
 * Receives a task's result as a plain Object, casts it to a List and hands it to
 * ServiceStub.sendInstalledAssets together with the task and event.
 */
package com.lanlaza.app.assetlibrary.service;

import com.lanlaza.asset.ipc.AssetDataCallback;
import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;

import java.util.List;

/**
 * Passes each result a ResultTask produces on to the AssetDataCallback given at creation.
 */
final class ResultListener implements ResultTask.OnResultAvailableListener
{

    private final AssetDataCallback request;

    private ResultListener(AssetDataCallback request)
    {
        this.request = request;
    }

    public static ResultTask.OnResultAvailableListener create(AssetDataCallback request)
    {
        return new ResultListener(request);
    }

    @Override
    public void onResultAvailable(ResultTask task, Task.Event event, Object rawResult) {
        // The cast assumes the task yields a List; any other result type throws ClassCastException
        // here, while null passes through as null.
        final List result = (List) rawResult;
        ServiceStub.sendInstalledAssets(request, task, event, result);
    }
}

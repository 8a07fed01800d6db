package com.lanlaza.app.assetlibrary.service;

import com.lanlaza.asset.ipc.AssetUninstallCallback;
import com.lanlaza.app.general.task.Task;

/**
 * Keeps one uninstall request's callback, assetIndex, assetName, categoryName and fromName, so a
 * later task failure is passed to ServiceStub.onRequestTaskFail with the values that request
 * started with.
 */
final class ParamFailListener implements Task.OnFailListener
{

    private final ServiceStub owner;
    private final AssetUninstallCallback callback;
    private final int assetIndex;
    private final String assetName;
    private final String categoryName;
    private final String fromName;

    private ParamFailListener(ServiceStub owner, AssetUninstallCallback callback, int assetIndex, String assetName, String categoryName, String fromName)
    {
        this.owner = owner;
        this.callback = callback;
        this.assetIndex = assetIndex;
        this.assetName = assetName;
        this.categoryName = categoryName;
        this.fromName = fromName;
    }

    public static Task.OnFailListener create(ServiceStub owner, AssetUninstallCallback callback, int assetIndex, String assetName, String categoryName, String fromName)
    {
        return new ParamFailListener(owner, callback, assetIndex, assetName, categoryName, fromName);
    }

    @Override
    public void onFail(Task task, Task.Event event, Task.TaskError error) {
        // Captured values come first and the task's failure arguments last; keep this order in
        // step with the onRequestTaskFail signature.
        owner.onRequestTaskFail(callback, assetIndex, assetName, categoryName, fromName, task, event, error);
    }

}

package com.lanlaza.app.assetlibrary.service;

import com.lanlaza.asset.ipc.AssetUninstallCallback;
import com.lanlaza.app.general.task.Task;

/**
 * Keeps one request's callback, code, key, label and path, so a later task failure is passed to
 * ServiceStub.onRequestTaskFail with the values that request started with.
 */
final class ParamFailListener implements Task.OnFailListener
{

    private final ServiceStub owner;
    private final AssetUninstallCallback request;
    private final int code;
    private final String key;
    private final String label;
    private final String path;

    private ParamFailListener(ServiceStub owner, AssetUninstallCallback request, int code, String key, String label, String path)
    {
        this.owner = owner;
        this.request = request;
        this.code = code;
        this.key = key;
        this.label = label;
        this.path = path;
    }

    public static Task.OnFailListener create(ServiceStub owner, AssetUninstallCallback request, int code, String key, String label, String path)
    {
        return new ParamFailListener(owner, request, code, key, label, path);
    }

    @Override
    public void onFail(Task task, Task.Event event, Task.TaskError listener_error) {
        // Captured values come first and the task's failure arguments last; keep this order in
        // step with the onRequestTaskFail signature.
        owner.onRequestTaskFail(request, code, key, label, path, task, event, listener_error);
    }

}

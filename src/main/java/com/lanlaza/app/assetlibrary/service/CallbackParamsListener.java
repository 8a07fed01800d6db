package com.lanlaza.app.assetlibrary.service;

import com.lanlaza.app.general.task.Task;
import com.lanlaza.asset.ipc.AssetUninstallCallback;

/**
 * Captures every parameter of one asset request call, so each later task event goes back to the
 * binder with the same request, mode, key, path and tag.
 */
final class CallbackParamsListener implements Task.OnTaskEventListener {
    private final ServiceStub binder;
    private final AssetUninstallCallback request;
    private final int mode;
    private final String key;
    private final String path;
    private final String tag;

    private CallbackParamsListener(ServiceStub binder, AssetUninstallCallback request, int mode, String key, String path, String tag) {
        this.binder = binder;
        this.request = request;
        this.mode = mode;
        this.key = key;
        this.path = path;
        this.tag = tag;
    }

    public static Task.OnTaskEventListener create(ServiceStub binder, AssetUninstallCallback request, int mode, String key, String path, String tag) {
        return new CallbackParamsListener(binder, request, mode, key, path, tag);
    }

    @Override
    public void onTaskEvent(Task task, Task.Event event) {
        binder.onRequestTaskEvent(request, mode, key, path, tag, task, event);
    }
}

package com.lanlaza.app.assetlibrary.service;

import com.lanlaza.app.general.task.Task;
import com.lanlaza.sdk.request.AssetRequest;

/**
 * Captures every parameter of one asset request call, so each later task event goes back to the
 * binder with the same request, mode, key, path and tag.
 */
final class CallbackParamsListener implements Task.OnTaskEventListener {
    private final AssetManageService.ServiceBinder binder;
    private final AssetRequest request;
    private final int mode;
    private final String key;
    private final String path;
    private final String tag;

    private CallbackParamsListener(AssetManageService.ServiceBinder binder, AssetRequest request, int mode, String key, String path, String tag) {
        this.binder = binder;
        this.request = request;
        this.mode = mode;
        this.key = key;
        this.path = path;
        this.tag = tag;
    }

    public static Task.OnTaskEventListener create(AssetManageService.ServiceBinder binder, AssetRequest request, int mode, String key, String path, String tag) {
        return new CallbackParamsListener(binder, request, mode, key, path, tag);
    }

    @Override
    public void onTaskEvent(Task task, Task.Event event) {
        binder.onRequestTaskEvent(request, mode, key, path, tag, task, event);
    }
}

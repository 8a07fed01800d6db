/*
 * Adapts a task's event callback to the service stub. The values are held in final fields for the
 * listener's lifetime, and onTaskEvent adds the task and event and passes everything to
 * owner.onRequestTaskEvent. Instances share nothing, so each request needs its own listener, and
 * reusing one for another asset would report against the first asset's values.
 */
package com.lanlaza.app.assetlibrary.service;

import com.lanlaza.app.general.task.Task;
import com.lanlaza.asset.ipc.AssetUninstallCallback;

/**
 * Captures every parameter of one uninstall request, so each later task event goes back to the
 * owner with the same callback, assetIndex, assetName, categoryName and fromName.
 */
final class CallbackParamsListener implements Task.OnTaskEventListener {
    private final ServiceStub owner;
    private final AssetUninstallCallback callback;
    private final int assetIndex;
    private final String assetName;
    private final String categoryName;
    private final String fromName;

    private CallbackParamsListener(ServiceStub owner, AssetUninstallCallback callback, int assetIndex, String assetName, String categoryName, String fromName) {
        this.owner = owner;
        this.callback = callback;
        this.assetIndex = assetIndex;
        this.assetName = assetName;
        this.categoryName = categoryName;
        this.fromName = fromName;
    }

    public static Task.OnTaskEventListener create(ServiceStub owner, AssetUninstallCallback callback, int assetIndex, String assetName, String categoryName, String fromName) {
        return new CallbackParamsListener(owner, callback, assetIndex, assetName, categoryName, fromName);
    }

    @Override
    public void onTaskEvent(Task task, Task.Event event) {
        owner.onRequestTaskEvent(callback, assetIndex, assetName, categoryName, fromName, task, event);
    }
}

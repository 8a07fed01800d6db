/*
 * Passes each task event straight to the bound service's onAssetRequestTaskEvent. It holds only
 * that service reference, so no request context travels with the event.
 */
package com.lanlaza.app.assetlibrary.service;

import com.lanlaza.app.general.task.Task;

final class EventRelay implements Task.OnTaskEventListener {
    private final AssetManageService service;

    private EventRelay(AssetManageService service) {
        this.service = service;
    }

    public static Task.OnTaskEventListener create(AssetManageService service) {
        return new EventRelay(service);
    }

    @Override
    public void onTaskEvent(Task task, Task.Event event) {
        service.onAssetRequestTaskEvent(task, event);
    }
}

/*
 * Forwards every task event to handleTaskEvent on the service instance given at creation. It
 * carries no per-request data of its own.
 */
package com.lanlaza.app.assetlibrary.service;

import com.lanlaza.app.general.task.Task;

final class EventDispatcher implements Task.OnTaskEventListener {
    private final AssetManageService service;

    private EventDispatcher(AssetManageService service) {
        this.service = service;
    }

    public static Task.OnTaskEventListener create(AssetManageService service) {
        return new EventDispatcher(service);
    }

    @Override
    public void onTaskEvent(Task task, Task.Event event) {
        service.handleTaskEvent(task, event);
    }
}

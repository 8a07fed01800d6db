package com.lanlaza.app.assetlibrary.manager;

import com.lanlaza.app.general.task.Task;

/**
 * Forwards each task event, with its task and event, to dispatchTaskEvent on the manager bound at
 * creation.
 */
final class TaskEventAdapter implements Task.OnTaskEventListener {
    private final BaseAssetManager source;

    private TaskEventAdapter(BaseAssetManager source) {
        this.source = source;
    }

    public static Task.OnTaskEventListener create(BaseAssetManager source) {
        return new TaskEventAdapter(source);
    }

    @Override
    public void onTaskEvent(Task task, Task.Event event) {
        this.source.dispatchTaskEvent(task, event);
    }
}

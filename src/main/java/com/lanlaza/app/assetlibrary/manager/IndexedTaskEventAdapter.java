/*
 * Turns a task event callback into a call on the manager's indexed dispatcher, pairing the index
 * and task bound at creation with the task that raised the event.
 */
package com.lanlaza.app.assetlibrary.manager;

import com.lanlaza.app.general.task.Task;

/* package */ final class IndexedTaskEventAdapter implements Task.OnTaskEventListener {
    private final BaseAssetManager source;
    private final int index;
    private final Task task;

    private IndexedTaskEventAdapter(BaseAssetManager source, int index, Task task) {
        this.source = source;
        this.index = index;
        this.task = task;
    }

    public static Task.OnTaskEventListener create(BaseAssetManager source, int index, Task task) {
        return new IndexedTaskEventAdapter(source, index, task);
    }

    @Override
    public void onTaskEvent(Task eventTask, Task.Event event) {
        // The stored index travels with every event, so the manager knows which entry it concerns.
        this.source.dispatchIndexedTaskEvent(this.index, this.task, eventTask, event);
    }
}

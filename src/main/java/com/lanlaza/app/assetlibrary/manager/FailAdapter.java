package com.lanlaza.app.assetlibrary.manager;

import com.lanlaza.app.general.task.Task;

/**
 * Forwards each task failure, with its task, event and error, to dispatchFail on the manager bound
 * at creation.
 */
final class FailAdapter implements Task.OnFailListener {
    private final BaseAssetManager source;

    private FailAdapter(BaseAssetManager source) {
        this.source = source;
    }

    public static Task.OnFailListener create(BaseAssetManager source) {
        return new FailAdapter(source);
    }

    @Override
    public void onFail(Task task, Task.Event event, Task.TaskError error) {
        this.source.dispatchFail(task, event, error);
    }
}

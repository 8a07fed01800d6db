package com.lanlaza.app.assetlibrary.ui.activity;

import com.lanlaza.app.general.task.Task;

/**
 * Stateless fail callback shared as one instance; every failure goes to MainActivity.logFail.
 */
final class TaskFailLogger implements Task.OnFailListener {
    private static final TaskFailLogger INSTANCE = new TaskFailLogger();

    private TaskFailLogger() {
    }

    public static Task.OnFailListener get() {
        return INSTANCE;
    }

    @Override
    public void onFail(Task task, Task.Event event, Task.TaskError taskError) {
        MainActivity.logFail(task, event, taskError);
    }
}

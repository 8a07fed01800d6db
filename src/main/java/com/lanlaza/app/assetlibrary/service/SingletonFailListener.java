/*
 * One shared instance with no fields. Every task failure it receives goes, with its event and
 * error, to the static AssetManageService.onDownloadTaskFail.
 */
package com.lanlaza.app.assetlibrary.service;

import com.lanlaza.app.general.task.Task;

final class SingletonFailListener implements Task.OnFailListener {
    private static final SingletonFailListener INSTANCE = new SingletonFailListener();

    private SingletonFailListener() {}

    public static Task.OnFailListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onFail(Task task, Task.Event event, Task.TaskError error) {
        AssetManageService.onDownloadTaskFail(task, event, error);
    }
}

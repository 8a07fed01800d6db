/*
 * Turns a task failure callback into a call on the manager's download failure handler, handing
 * over the task and download info bound at creation together with the failing task, event and
 * error.
 */
package com.lanlaza.app.assetlibrary.manager;

import com.lanlaza.app.assetlibrary.asset.DownloadInfo;
import com.lanlaza.app.general.task.Task;

/* package */ final class BitmapFailAdapter implements Task.OnFailListener {
    private final BaseAssetManager source;
    private final Task task;
    private final DownloadInfo downloadInfo;

    private BitmapFailAdapter(BaseAssetManager source, Task task, DownloadInfo downloadInfo) {
        this.source = source;
        this.task = task;
        this.downloadInfo = downloadInfo;
    }

    public static Task.OnFailListener create(BaseAssetManager source, Task task, DownloadInfo downloadInfo) {
        return new BitmapFailAdapter(source, task, downloadInfo);
    }

    @Override
    public void onFail(Task failedTask, Task.Event event, Task.TaskError error) {
        // this.task is the one bound at creation and failedTask the one that reported the failure;
        // both reach the handler.
        this.source.handleDownloadFailure(this.task, this.downloadInfo, failedTask, event, error);
    }
}

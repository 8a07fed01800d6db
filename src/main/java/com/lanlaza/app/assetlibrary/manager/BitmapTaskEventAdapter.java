/*
 * Turns a task event callback into a call on the manager's download result handler, handing over
 * the download info, bitmap and task bound at creation together with the task that raised the
 * event and the event itself.
 */
package com.lanlaza.app.assetlibrary.manager;

import android.graphics.Bitmap;

import com.lanlaza.app.assetlibrary.asset.DownloadInfo;
import com.lanlaza.app.general.task.Task;

/* package */ final class BitmapTaskEventAdapter implements Task.OnTaskEventListener {
    private final BaseAssetManager source;
    private final DownloadInfo downloadInfo;
    private final Bitmap bitmap;
    private final Task task;

    private BitmapTaskEventAdapter(BaseAssetManager source, DownloadInfo downloadInfo, Bitmap bitmap, Task task) {
        this.source = source;
        this.downloadInfo = downloadInfo;
        this.bitmap = bitmap;
        this.task = task;
    }

    public static Task.OnTaskEventListener create(BaseAssetManager source, DownloadInfo downloadInfo, Bitmap bitmap, Task task) {
        return new BitmapTaskEventAdapter(source, downloadInfo, bitmap, task);
    }

    @Override
    public void onTaskEvent(Task eventTask, Task.Event event) {
        // The bitmap bound at creation is passed unchanged on every event.
        this.source.handleDownloadResult(this.downloadInfo, this.bitmap, this.task, eventTask, event);
    }
}

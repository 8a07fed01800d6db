/*
 * Binds one DownloadInfo to a task event listener. Each event the task reports then reaches
 * AssetManageService.onDownloadTaskEvent together with the download it belongs to.
 */
package com.lanlaza.app.assetlibrary.service;

import com.lanlaza.app.assetlibrary.asset.DownloadInfo;
import com.lanlaza.app.general.task.Task;

final class CallbackEventListener implements Task.OnTaskEventListener {
    private final DownloadInfo downloadInfo;

    private CallbackEventListener(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public static Task.OnTaskEventListener create(DownloadInfo downloadInfo) {
        return new CallbackEventListener(downloadInfo);
    }

    @Override
    public void onTaskEvent(Task task, Task.Event event) {
        AssetManageService.onDownloadTaskEvent(downloadInfo, task, event);
    }
}

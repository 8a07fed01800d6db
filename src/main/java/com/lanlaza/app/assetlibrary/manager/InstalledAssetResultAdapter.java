/*
 * Turns a ResultTask result callback into a call on the manager's installed-item handler, pairing
 * the item, index and download info bound at creation with the result task, event and result.
 */
package com.lanlaza.app.assetlibrary.manager;

import com.lanlaza.app.assetlibrary.asset.DownloadInfo;
import com.lanlaza.app.assetlibrary.model.NexInstalledAssetItem;
import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;

import java.util.List;

/* package */ final class InstalledAssetResultAdapter implements ResultTask.OnResultAvailableListener {
    private final BaseAssetManager source;
    private final NexInstalledAssetItem item;
    private final int index;
    private final DownloadInfo downloadInfo;

    private InstalledAssetResultAdapter(BaseAssetManager source, NexInstalledAssetItem item, int index, DownloadInfo downloadInfo) {
        this.source = source;
        this.item = item;
        this.index = index;
        this.downloadInfo = downloadInfo;
    }

    public static ResultTask.OnResultAvailableListener create(BaseAssetManager source, NexInstalledAssetItem item, int index, DownloadInfo downloadInfo) {
        return new InstalledAssetResultAdapter(source, item, index, downloadInfo);
    }

    @Override
    public void onResultAvailable(ResultTask resultTask, Task.Event event, Object result) {
        // The result is cast to a raw List: a null result passes through as null, while a result
        // of any other type throws ClassCastException here.
        this.source.handleInstalledItem(this.item, this.index, this.downloadInfo, resultTask, event, (List) result);
    }
}

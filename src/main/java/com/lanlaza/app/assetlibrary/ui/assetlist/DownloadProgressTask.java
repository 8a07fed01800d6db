/*
 * Runnable that holds an int asset id with the progress and total from one download progress
 * callback, and passes them to onDownloadAssetProgress when the UI thread runs it. The values are
 * captured at creation, so each posted task keeps its own tick.
 */
package com.lanlaza.app.assetlibrary.ui.assetlist;

final class DownloadProgressTask implements Runnable {

    public static Runnable of(DownloadListener owner, int assetId, int progress, int total) {
        return new DownloadProgressTask(owner, assetId, progress, total);
    }

    private final DownloadListener owner;
    private final int assetId;
    private final int progress;
    private final int total;

    private DownloadProgressTask(DownloadListener owner, int assetId, int progress, int total) {
        this.owner = owner;
        this.assetId = assetId;
        this.progress = progress;
        this.total = total;
    }


    @Override
    public void run() {
        owner.fragment.onDownloadAssetProgress(assetId, progress, total);
    }
}

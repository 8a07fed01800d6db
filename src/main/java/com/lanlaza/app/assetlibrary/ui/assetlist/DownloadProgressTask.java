package com.lanlaza.app.assetlibrary.ui.assetlist;

/**
 * Carries a download progress event to onDownloadAssetProgress. The values sit in final fields, so
 * a posted task is unaffected by later events.
 */
final class DownloadProgressTask implements Runnable {

    public static Runnable of(DownloadListener owner, int assetId, int total, int current) {
        return new DownloadProgressTask(owner, assetId, total, current);
    }

    private final DownloadListener owner;
    private final int assetId;
    private final int progress;
    private final int total;

    private DownloadProgressTask(DownloadListener owner, int assetId, int total, int current) {
        this.owner = owner;
        this.assetId = assetId;
        this.progress = total;
        this.total = current;
    }


    @Override
    public void run() {
        owner.fragment.onDownloadAssetProgress(assetId, progress, total);
    }
}

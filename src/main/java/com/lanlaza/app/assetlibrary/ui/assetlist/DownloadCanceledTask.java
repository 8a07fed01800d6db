/*
 * Runnable that hands a download cancel, with its id already parsed, to the fragment's
 * onDownloadAssetCanceled once DownloadListener has posted it to the UI thread.
 */
package com.lanlaza.app.assetlibrary.ui.assetlist;

final class DownloadCanceledTask implements Runnable {

    public static Runnable of(DownloadListener owner, int assetId) {
        return new DownloadCanceledTask(owner, assetId);
    }

    private final DownloadListener owner;
    private final int assetId;

    private DownloadCanceledTask(DownloadListener owner, int assetId) {
        this.owner = owner;
        this.assetId = assetId;
    }


    @Override
    public void run() {
        owner.fragment.onDownloadAssetCanceled(assetId);
    }
}

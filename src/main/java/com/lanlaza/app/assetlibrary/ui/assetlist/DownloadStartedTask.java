/*
 * Runnable that turns a download start into an onDownloadAssetStarted call on the UI thread.
 */
package com.lanlaza.app.assetlibrary.ui.assetlist;

import com.lanlaza.app.assetlibrary.asset.DownloadInfo;

final class DownloadStartedTask implements Runnable {

    public static Runnable of(DownloadListener owner, DownloadInfo info) {
        return new DownloadStartedTask(owner, info);
    }

    private final DownloadListener owner;
    private final DownloadInfo info;

    private DownloadStartedTask(DownloadListener owner, DownloadInfo info) {
        this.owner = owner;
        this.info = info;
    }


    @Override
    public void run() {
        // No trim here, unlike the progress path. A non-numeric id throws NumberFormatException
        // from run.
        int assetId = Integer.parseInt(info.getId());
        owner.fragment.onDownloadAssetStarted(assetId);
    }
}

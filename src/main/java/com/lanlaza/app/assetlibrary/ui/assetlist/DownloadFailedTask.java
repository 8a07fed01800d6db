/*
 * Runnable that carries a failed download's info and error to onDownloadAssetFailed on the UI
 * thread. DownloadListener creates it only when the info and its id are non-null.
 */
package com.lanlaza.app.assetlibrary.ui.assetlist;

import com.lanlaza.app.assetlibrary.asset.DownloadError;
import com.lanlaza.app.assetlibrary.asset.DownloadInfo;

final class DownloadFailedTask implements Runnable {

    public static Runnable of(DownloadListener owner, DownloadInfo info, DownloadError downloadError) {
        return new DownloadFailedTask(owner, info, downloadError);
    }

    private final DownloadListener owner;
    private final DownloadInfo info;
    private final DownloadError error;

    private DownloadFailedTask(DownloadListener owner, DownloadInfo info, DownloadError error) {
        this.owner = owner;
        this.info = info;
        this.error = error;
    }


    @Override
    public void run() {
        // Parsed here on the UI thread without trim. A non-numeric id throws NumberFormatException
        // out of run, and the error is never delivered.
        int assetId = Integer.parseInt(info.getId());
        owner.fragment.onDownloadAssetFailed(assetId, error);
    }
}

/*
 * Lets a download error be shown later, for example by posting the Runnable, rather than at once.
 * create captures the activity and the error together, and both fields are final, so every run
 * shows the same error on the same activity.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import com.lanlaza.app.assetlibrary.asset.DownloadError;

/**
 * Runnable holding the DownloadError given at creation; each run passes that same object to
 * AssetDetailActivity.showDownloadError.
 */
final class AssetDetailDownloadErrorRunnable implements Runnable {
    private final AssetDetailActivity activity;
    private final DownloadError error;

    private AssetDetailDownloadErrorRunnable(AssetDetailActivity activity, DownloadError error) {
        this.activity = activity;
        this.error = error;
    }

    public static Runnable create(AssetDetailActivity activity, DownloadError error) {
        return new AssetDetailDownloadErrorRunnable(activity, error);
    }

    @Override
    public void run() {
        this.activity.showDownloadError(this.error);
    }
}

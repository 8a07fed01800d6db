package com.lanlaza.app.assetlibrary.ui.activity;

import com.lanlaza.app.assetlibrary.asset.DownloadError;

/**
 * Runnable holding the DownloadError given at creation; each run passes that same object to
 * AssetDetailActivity.showDownloadError.
 */
final class AssetDetailLoadRunnable implements Runnable {
    private final AssetDetailActivity activity;
    private final DownloadError asset;

    private AssetDetailLoadRunnable(AssetDetailActivity activity, DownloadError assetInfo) {
        this.activity = activity;
        this.asset = assetInfo;
    }

    public static Runnable create(AssetDetailActivity activity, DownloadError assetInfo) {
        return new AssetDetailLoadRunnable(activity, assetInfo);
    }

    @Override
    public void run() {
        this.activity.showDownloadError(this.asset);
    }
}

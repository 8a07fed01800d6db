package com.lanlaza.app.assetlibrary.ui.activity;

/**
 * Runnable that calls AssetDetailActivity.showInstallFailed for its captured activity each time it runs.
 */
final class AssetDetailInstallFailedRunnable implements Runnable {
    private final AssetDetailActivity activity;

    private AssetDetailInstallFailedRunnable(AssetDetailActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(AssetDetailActivity activity) {
        return new AssetDetailInstallFailedRunnable(activity);
    }

    @Override
    public void run() {
        this.activity.showInstallFailed();
    }
}

package com.lanlaza.app.assetlibrary.ui.activity;

/**
 * Runnable that calls AssetDetailActivity.showInstallFailed for its captured activity each time it runs.
 */
final class AssetDetailRefreshRunnable implements Runnable {
    private final AssetDetailActivity activity;

    private AssetDetailRefreshRunnable(AssetDetailActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(AssetDetailActivity activity) {
        return new AssetDetailRefreshRunnable(activity);
    }

    @Override
    public void run() {
        this.activity.showInstallFailed();
    }
}

package com.lanlaza.app.assetlibrary.ui.activity;

/**
 * Runnable that calls AssetDetailActivity.checkConnectivity for its captured activity each time it runs.
 */
final class AssetDetailConnectivityRunnable implements Runnable {
    private final AssetDetailActivity activity;

    private AssetDetailConnectivityRunnable(AssetDetailActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(AssetDetailActivity activity) {
        return new AssetDetailConnectivityRunnable(activity);
    }

    @Override
    public void run() {
        this.activity.checkConnectivity();
    }
}

package com.lanlaza.app.assetlibrary.ui.activity;

/**
 * Runnable that calls AssetDetailActivity.reloadVideo for its captured activity each time it runs.
 */
final class AssetDetailRetryRunnable implements Runnable {
    private final AssetDetailActivity activity;

    private AssetDetailRetryRunnable(AssetDetailActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(AssetDetailActivity activity) {
        return new AssetDetailRetryRunnable(activity);
    }

    @Override
    public void run() {
        this.activity.reloadVideo();
    }
}

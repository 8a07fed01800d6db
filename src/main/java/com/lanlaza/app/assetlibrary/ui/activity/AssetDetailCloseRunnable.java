package com.lanlaza.app.assetlibrary.ui.activity;

/**
 * Runnable that calls AssetDetailActivity.restoreScrollPosition for its captured activity each time it runs.
 */
final class AssetDetailCloseRunnable implements Runnable {
    private final AssetDetailActivity activity;

    private AssetDetailCloseRunnable(AssetDetailActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(AssetDetailActivity activity) {
        return new AssetDetailCloseRunnable(activity);
    }

    @Override
    public void run() {
        this.activity.restoreScrollPosition();
    }
}

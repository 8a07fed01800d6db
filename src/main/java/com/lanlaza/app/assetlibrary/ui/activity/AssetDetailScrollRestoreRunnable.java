package com.lanlaza.app.assetlibrary.ui.activity;

/**
 * Runnable that calls AssetDetailActivity.restoreScrollPosition for its captured activity each time it runs.
 */
final class AssetDetailScrollRestoreRunnable implements Runnable {
    private final AssetDetailActivity activity;

    private AssetDetailScrollRestoreRunnable(AssetDetailActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(AssetDetailActivity activity) {
        return new AssetDetailScrollRestoreRunnable(activity);
    }

    @Override
    public void run() {
        this.activity.restoreScrollPosition();
    }
}

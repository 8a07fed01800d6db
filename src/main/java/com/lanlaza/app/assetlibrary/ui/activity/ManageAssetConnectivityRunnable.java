package com.lanlaza.app.assetlibrary.ui.activity;

/**
 * Runnable that calls ManageAssetActivity.checkConnectivity for its captured activity each time it runs.
 */
final class ManageAssetConnectivityRunnable implements Runnable {
    private final ManageAssetActivity activity;

    private ManageAssetConnectivityRunnable(ManageAssetActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(ManageAssetActivity activity) {
        return new ManageAssetConnectivityRunnable(activity);
    }

    @Override
    public void run() {
        this.activity.checkConnectivity();
    }
}

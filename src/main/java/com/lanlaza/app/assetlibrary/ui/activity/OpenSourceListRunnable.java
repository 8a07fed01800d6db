package com.lanlaza.app.assetlibrary.ui.activity;

/**
 * Runnable that shows the connection error of its captured activity when still offline.
 */
final class OpenSourceListRunnable implements Runnable {
    private final OpenSourceListActivity activity;

    private OpenSourceListRunnable(OpenSourceListActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(OpenSourceListActivity activity) {
        return new OpenSourceListRunnable(activity);
    }

    @Override
    public void run() {
        this.activity.showConnectionErrorIfOffline();
    }
}

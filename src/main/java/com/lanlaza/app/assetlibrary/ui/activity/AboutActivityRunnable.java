package com.lanlaza.app.assetlibrary.ui.activity;

/**
 * Runnable that shows the connection error of its captured activity when still offline.
 */
final class AboutActivityRunnable implements Runnable {
    private final AboutActivity activity;

    private AboutActivityRunnable(AboutActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(AboutActivity activity) {
        return new AboutActivityRunnable(activity);
    }

    @Override
    public void run() {
        this.activity.showConnectionErrorIfOffline();
    }
}

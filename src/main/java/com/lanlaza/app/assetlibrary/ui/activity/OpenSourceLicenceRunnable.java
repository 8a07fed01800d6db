package com.lanlaza.app.assetlibrary.ui.activity;

/**
 * Runnable that shows the connection error of its captured activity when still offline.
 */
final class OpenSourceLicenceRunnable implements Runnable {
    private final OpenSourceLicenceActivity activity;

    private OpenSourceLicenceRunnable(OpenSourceLicenceActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(OpenSourceLicenceActivity activity) {
        return new OpenSourceLicenceRunnable(activity);
    }

    @Override
    public void run() {
        this.activity.showConnectionErrorIfOffline();
    }
}

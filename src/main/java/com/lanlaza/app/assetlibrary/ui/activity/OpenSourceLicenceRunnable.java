package com.lanlaza.app.assetlibrary.ui.activity;

/**
 * Runnable that calls OpenSourceLicenceActivity.access$200 for its captured activity each time it
 * runs.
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
        OpenSourceLicenceActivity.access$200(this.activity);
    }
}

package com.lanlaza.app.assetlibrary.ui.activity;

/**
 * Runnable that shows the connection error of its captured activity when still offline.
 */
final class TermsOfServiceRunnable implements Runnable {
    private final TermsOfServiceActivity activity;

    private TermsOfServiceRunnable(TermsOfServiceActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(TermsOfServiceActivity activity) {
        return new TermsOfServiceRunnable(activity);
    }

    @Override
    public void run() {
        this.activity.showConnectionErrorIfOffline();
    }
}

package com.lanlaza.app.assetlibrary.ui.activity;

/**
 * Runnable that calls TermsOfServiceActivity.access$200 for its captured activity each time it
 * runs.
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
        TermsOfServiceActivity.access$200(this.activity);
    }
}

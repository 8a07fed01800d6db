package com.lanlaza.app.assetlibrary.ui.activity;

/**
 * Runnable that calls AboutActivity.access$400 for its captured activity each time it runs.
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
        AboutActivity.access$400(this.activity);
    }
}

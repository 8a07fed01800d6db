package com.lanlaza.app.assetlibrary.ui.activity;

/**
 * Runnable that calls OpenSourceListActivity.access$200 for its captured activity each time it
 * runs.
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
        OpenSourceListActivity.access$200(this.activity);
    }
}

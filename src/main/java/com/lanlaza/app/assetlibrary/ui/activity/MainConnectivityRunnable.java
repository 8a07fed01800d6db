/*
 * Runnable bound to one MainActivity that, each time it runs, hands that activity to the static
 * MainActivity.showConnectionErrorIfOffline. The constructor is private, so instances come only
 * from create.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

final class MainConnectivityRunnable implements Runnable {

        private final MainActivity activity;

        private MainConnectivityRunnable(final MainActivity activity) {
            this.activity = activity;
        }

        public static Runnable create(final MainActivity activity) {
            return new MainConnectivityRunnable(activity);
        }

        /**
         * Each run calls showConnectionErrorIfOffline. Any rescheduling happens there, not here.
         */
        public void run() {
            MainActivity.showConnectionErrorIfOffline(activity);
        }

    }

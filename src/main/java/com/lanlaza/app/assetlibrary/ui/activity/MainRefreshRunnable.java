package com.lanlaza.app.assetlibrary.ui.activity;

final class MainRefreshRunnable implements Runnable {

        private final MainActivity activity;

        private MainRefreshRunnable(final MainActivity activity) {
            this.activity = activity;
        }

        public static Runnable create(final MainActivity activity) {
            return new MainRefreshRunnable(activity);
        }

        /**
         * Each run calls setupRefreshTimer. Any rescheduling happens there, not here.
         */
        public void run() {
            MainActivity.setupRefreshTimer(activity);
        }

    }

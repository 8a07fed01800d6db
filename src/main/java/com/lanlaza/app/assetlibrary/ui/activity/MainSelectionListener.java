package com.lanlaza.app.assetlibrary.ui.activity;

import com.lanlaza.app.assetlibrary.ui.dialog.ConfirmDialog;

final class MainSelectionListener implements ConfirmDialog.DialogResultListener {
        private final MainActivity activity;

        private MainSelectionListener(final MainActivity activity) {
            this.activity = activity;
        }

        public static ConfirmDialog.DialogResultListener create(final MainActivity activity) {
            return new MainSelectionListener(activity);
        }

        @Override
        public void onDialogAction(final ConfirmDialog dialog) {
            // Confirming the dialog calls showSamples with this activity and the dialog.
            MainActivity.showSamples(activity, dialog);
        }
    }

/*
 * Dialog result listener bound to one MainActivity. When a ConfirmDialog reports an action through
 * it, it passes that activity and the dialog to the static MainActivity.finishOnLoadFailDismiss.
 * Because DialogResultListener extends AssetDialogClickListener, it fits any ConfirmDialog
 * listener slot.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import com.lanlaza.app.assetlibrary.ui.dialog.ConfirmDialog;

final class MainLoadFailDismissListener implements ConfirmDialog.DialogResultListener {
        private final MainActivity activity;

        private MainLoadFailDismissListener(final MainActivity activity) {
            this.activity = activity;
        }

        public static ConfirmDialog.DialogResultListener create(final MainActivity activity) {
            return new MainLoadFailDismissListener(activity);
        }

        @Override
        public void onDialogAction(final ConfirmDialog dialog) {
            // Confirming the dialog calls finishOnLoadFailDismiss with this activity and the dialog.
            MainActivity.finishOnLoadFailDismiss(activity, dialog);
        }
    }

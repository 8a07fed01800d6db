/*
 * Lets a ConfirmDialog result reach one MainActivity through the static finishOnDismiss, with the
 * captured owner passed as the first argument.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import com.lanlaza.app.assetlibrary.ui.dialog.ConfirmDialog;
import com.lanlaza.app.assetlibrary.ui.dialog.ConfirmDialog.DialogResultListener;

/**
 * Dialog action callback bound to one MainActivity, passing the ConfirmDialog that acted to
 * MainActivity.finishOnDismiss.
 */
final class MainActivityDialogListener implements DialogResultListener {
    private final MainActivity owner;

    private MainActivityDialogListener(MainActivity activity) {
        this.owner = activity;
    }

    /**
     * Each call allocates a new listener; instances hold no state beyond the owner, so two made
     * for the same activity behave alike.
     */
    public static DialogResultListener create(MainActivity activity) {
        return new MainActivityDialogListener(activity);
    }

    @Override
    public void onDialogAction(ConfirmDialog confirmDialog) {
        MainActivity.finishOnDismiss(this.owner, confirmDialog);
    }
}

/*
 * Routes a dialog's result to one ManageAssetActivity as an instance call, unlike
 * MainActivityDialogListener, which goes through a static method taking the owner.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import com.lanlaza.app.assetlibrary.ui.dialog.ConfirmDialog;
import com.lanlaza.app.assetlibrary.ui.dialog.ConfirmDialog.DialogResultListener;

/**
 * Dialog action callback for one ManageAssetActivity; the ConfirmDialog that acted is passed to
 * ManageAssetActivity.onDeleteDialogDismissed.
 */
final class ManageAssetDialogCallback implements DialogResultListener {
    /**
     * Strong reference that keeps the activity reachable for as long as the dialog holds this
     * callback.
     */
    private final ManageAssetActivity activity;

    private ManageAssetDialogCallback(ManageAssetActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns a new callback on every call; nothing is cached or shared between activities.
     */
    public static DialogResultListener create(ManageAssetActivity activity) {
        return new ManageAssetDialogCallback(activity);
    }

    @Override
    public void onDialogAction(ConfirmDialog confirmDialog) {
        this.activity.onDeleteDialogDismissed(confirmDialog);
    }
}

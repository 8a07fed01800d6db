/*
 * Runs when a ConfirmDialog reports its action and calls MainActivity.openUpdatePage with the
 * screen, the StoreInfo captured at creation and the dialog itself.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import com.lanlaza.app.assetlibrary.model.StoreInfo;
import com.lanlaza.app.assetlibrary.ui.dialog.ConfirmDialog;

final class MainConfirmWithStoreListener implements ConfirmDialog.DialogResultListener {
    private final MainActivity activity;
    /**
     * Captured per listener, so a new listener is needed for each StoreInfo a dialog is shown for.
     */
    private final StoreInfo info;

    private MainConfirmWithStoreListener(final MainActivity activity, final StoreInfo info) {
        this.activity = activity;
        this.info = info;
    }

    public static ConfirmDialog.DialogResultListener create(final MainActivity activity, final StoreInfo storeInfo) {
        return new MainConfirmWithStoreListener(activity, storeInfo);
    }

    @Override
    public void onDialogAction(final ConfirmDialog dialog) {
        MainActivity.openUpdatePage(activity, info, dialog);
    }
}

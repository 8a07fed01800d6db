/*
 * Binds a MainActivity and a StoreInfo to a dialog click, so that when the ConfirmDialog acts,
 * MainActivity.onUpdateDialogDismissed receives the screen, that store data and the dialog.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import com.lanlaza.app.assetlibrary.model.StoreInfo;
import com.lanlaza.app.assetlibrary.ui.dialog.ConfirmDialog;

/**
 * Click listener for ConfirmDialog dismiss, with StoreInfo
 *
 */
final class MainDismissWithStoreListener implements ConfirmDialog.AssetDialogClickListener {
    private final MainActivity activity;
    private final StoreInfo info;

    private MainDismissWithStoreListener(final MainActivity activity, final StoreInfo info) {
        this.activity = activity;
        this.info = info;
    }

    /**
     * Builds a fresh listener on each call, unlike the shared dismiss listeners, because each one
     * carries its own StoreInfo.
     */
    public static ConfirmDialog.AssetDialogClickListener create(final MainActivity activity, final StoreInfo storeInfo) {
        return new MainDismissWithStoreListener(activity, storeInfo);
    }

    @Override
    public void onDialogAction(final ConfirmDialog dialog) {
        MainActivity.onUpdateDialogDismissed(activity, info, dialog);
    }
}

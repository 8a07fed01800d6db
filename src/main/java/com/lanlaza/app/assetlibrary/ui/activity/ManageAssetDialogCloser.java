package com.lanlaza.app.assetlibrary.ui.activity;

import com.lanlaza.app.assetlibrary.ui.dialog.ConfirmDialog;
import com.lanlaza.app.assetlibrary.ui.dialog.ConfirmDialog.AssetDialogClickListener;

/**
 * Shared stateless close callback; it needs no activity because ManageAssetActivity.dismissDialog
 * receives only the dialog.
 */
final class ManageAssetDialogCloser implements AssetDialogClickListener {
    private static final ManageAssetDialogCloser INSTANCE = new ManageAssetDialogCloser();

    private ManageAssetDialogCloser() {
    }

    public static AssetDialogClickListener get() {
        return INSTANCE;
    }

    @Override
    public void onDialogAction(ConfirmDialog dialog) {
        ManageAssetActivity.dismissDialog(dialog);
    }
}

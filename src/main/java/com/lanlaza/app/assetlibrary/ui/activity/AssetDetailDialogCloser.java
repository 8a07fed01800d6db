package com.lanlaza.app.assetlibrary.ui.activity;

import com.lanlaza.app.assetlibrary.ui.dialog.ConfirmDialog;
import com.lanlaza.app.assetlibrary.ui.dialog.ConfirmDialog.AssetDialogClickListener;

/**
 * Shared stateless close callback; it needs no activity because AssetDetailActivity.dismissDialog
 * receives only the dialog.
 */
final class AssetDetailDialogCloser implements AssetDialogClickListener {
    private static final AssetDetailDialogCloser INSTANCE = new AssetDetailDialogCloser();

    private AssetDetailDialogCloser() {
    }

    public static AssetDialogClickListener get() {
        return INSTANCE;
    }

    @Override
    public void onDialogAction(ConfirmDialog dialog) {
        AssetDetailActivity.dismissDialog(dialog);
    }
}

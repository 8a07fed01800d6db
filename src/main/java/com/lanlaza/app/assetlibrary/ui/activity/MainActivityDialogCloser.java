package com.lanlaza.app.assetlibrary.ui.activity;

import com.lanlaza.app.assetlibrary.ui.dialog.ConfirmDialog;
import com.lanlaza.app.assetlibrary.ui.dialog.ConfirmDialog.AssetDialogClickListener;

/**
 * Shared stateless close callback; it needs no owner because MainActivity.closeDialog receives
 * only the dialog.
 */
final class MainActivityDialogCloser implements AssetDialogClickListener {
    private static final MainActivityDialogCloser INSTANCE = new MainActivityDialogCloser();

    private MainActivityDialogCloser() {
    }

    public static AssetDialogClickListener get() {
        return INSTANCE;
    }

    @Override
    public void onDialogAction(ConfirmDialog dialog) {
        MainActivity.closeDialog(dialog);
    }
}

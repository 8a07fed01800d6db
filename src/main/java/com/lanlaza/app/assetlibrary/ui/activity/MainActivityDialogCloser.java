package com.lanlaza.app.assetlibrary.ui.activity;

import com.lanlaza.app.assetlibrary.ui.dialog.ConfirmDialog;
import com.lanlaza.app.assetlibrary.ui.dialog.ConfirmDialog.AssetDialogClickListener;

/**
 * Shared stateless close callback; it needs no owner because AssetLauncher.access$400 receives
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
        AssetLauncher.access$400(dialog);
    }
}

/*
 * Shared, stateless ConfirmDialog click listener that hands the dialog to MainActivity.resetDialog
 * rather than dismissErrorDialog; one instance, built when the class loads, serves every caller of
 * getInstance.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import com.lanlaza.app.assetlibrary.ui.dialog.ConfirmDialog;

final class MainDismissSingletonListener implements ConfirmDialog.AssetDialogClickListener {
    private static final MainDismissSingletonListener instance = new MainDismissSingletonListener();

    private MainDismissSingletonListener() {
    }

    public static ConfirmDialog.AssetDialogClickListener getInstance() {
        return instance;
    }

    @Override
    public void onDialogAction(final ConfirmDialog dialog) {
        MainActivity.resetDialog(dialog);
    }
}

/*
 * Shared, stateless dialog click listener that hands the clicked ConfirmDialog to
 * MainActivity.dismissErrorDialog; getInstance always returns the same object, which is created
 * when the class loads.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import com.lanlaza.app.assetlibrary.ui.dialog.ConfirmDialog;

final class MainDismissListener implements ConfirmDialog.AssetDialogClickListener {

    private static final MainDismissListener instance = new MainDismissListener();

    private MainDismissListener() {
    }

    public static ConfirmDialog.AssetDialogClickListener getInstance() {
        return instance;
    }

    @Override
    public void onDialogAction(final ConfirmDialog dialog) {
        MainActivity.dismissErrorDialog(dialog);
    }
}

/*
 * Shared stateless listener that only dismisses its dialog; BaseActivity uses the single instance
 * as the negative button of the mobile-data download prompt, so no download starts.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import com.lanlaza.app.assetlibrary.ui.dialog.ConfirmDialog;

final class DialogDismissCallback implements ConfirmDialog.AssetDialogClickListener {
    private static final DialogDismissCallback INSTANCE = new DialogDismissCallback();

    private DialogDismissCallback() {
    }

    public static ConfirmDialog.AssetDialogClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onDialogAction(ConfirmDialog dialog) {
        dialog.dismiss();
    }
}

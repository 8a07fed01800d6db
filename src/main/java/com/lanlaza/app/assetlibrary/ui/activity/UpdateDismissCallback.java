/*
 * Shared stateless listener that only dismisses its dialog; BaseActivity uses the single instance
 * as the cancel button of the version update dialog, so no link is opened.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import com.lanlaza.app.assetlibrary.ui.dialog.ConfirmDialog;

final class UpdateDismissCallback implements ConfirmDialog.AssetDialogClickListener {
    private static final UpdateDismissCallback INSTANCE = new UpdateDismissCallback();

    private UpdateDismissCallback() {
    }

    public static ConfirmDialog.AssetDialogClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onDialogAction(ConfirmDialog dialog) {
        dialog.dismiss();
    }
}

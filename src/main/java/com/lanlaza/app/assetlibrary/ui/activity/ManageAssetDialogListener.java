package com.lanlaza.app.assetlibrary.ui.activity;

import java.util.List;

import com.lanlaza.app.assetlibrary.ui.dialog.ConfirmDialog;
import com.lanlaza.app.assetlibrary.ui.dialog.ConfirmDialog.AssetDialogClickListener;

/**
 * Close callback carrying the list given at creation, so ManageAssetActivity.deleteSelected gets that
 * list, not one read when the dialog closes.
 */
final class ManageAssetDialogListener implements AssetDialogClickListener {
    private final ManageAssetActivity activity;
    private final List list;

    private ManageAssetDialogListener(ManageAssetActivity activity, List list) {
        this.activity = activity;
        this.list = list;
    }

    public static AssetDialogClickListener create(ManageAssetActivity activity, List list) {
        return new ManageAssetDialogListener(activity, list);
    }

    @Override
    public void onDialogAction(ConfirmDialog confirmDialog) {
        this.activity.deleteSelected(this.list, confirmDialog);
    }
}

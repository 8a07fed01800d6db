package com.lanlaza.app.assetlibrary.ui.activity;

import com.lanlaza.app.assetlibrary.ui.dialog.ConfirmDialog;
import com.lanlaza.app.assetlibrary.ui.dialog.ConfirmDialog.DialogResultListener;

/**
 * Dialog action callback bound to one AssetLauncher, passing the ConfirmDialog that acted to
 * AssetLauncher.access$300.
 */
final class MainActivityDialogListener implements DialogResultListener {
    private final AssetLauncher owner;

    private MainActivityDialogListener(AssetLauncher assetLauncher) {
        this.owner = assetLauncher;
    }

    public static DialogResultListener create(AssetLauncher assetLauncher) {
        return new MainActivityDialogListener(assetLauncher);
    }

    @Override
    public void onDialogAction(ConfirmDialog confirmDialog) {
        AssetLauncher.access$300(this.owner, confirmDialog);
    }
}

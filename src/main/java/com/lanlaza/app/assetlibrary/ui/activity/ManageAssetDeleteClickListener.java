package com.lanlaza.app.assetlibrary.ui.activity;

import android.view.View;

/**
 * Second click handler on ManageAssetActivity, routed to onDeleteClick rather than onSelectAllClick as in
 * ManageAssetSelectAllClickListener.
 */
final class ManageAssetDeleteClickListener implements View.OnClickListener {
    private final ManageAssetActivity activity;

    private ManageAssetDeleteClickListener(ManageAssetActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(ManageAssetActivity activity) {
        return new ManageAssetDeleteClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        this.activity.onDeleteClick(view);
    }
}

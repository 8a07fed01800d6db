/*
 * Click listener that holds one ManageAssetActivity; each click hands the clicked view to that
 * activity's onSelectAllClick. The private constructor leaves create as the only factory.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import android.view.View;

/**
 * Click handler bound to one ManageAssetActivity, passing the view to
 * ManageAssetActivity.onSelectAllClick.
 */
final class ManageAssetSelectAllClickListener implements View.OnClickListener {
    private final ManageAssetActivity activity;

    private ManageAssetSelectAllClickListener(ManageAssetActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(ManageAssetActivity activity) {
        return new ManageAssetSelectAllClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        this.activity.onSelectAllClick(view);
    }
}

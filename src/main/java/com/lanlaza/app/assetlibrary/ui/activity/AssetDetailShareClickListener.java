package com.lanlaza.app.assetlibrary.ui.activity;

import android.view.View;

/**
 * Share button handler, routed to onPlayPauseClick rather than onVideoSurfaceClick as in
 * AssetDetailClickListener.
 */
final class AssetDetailShareClickListener implements View.OnClickListener {
    private final AssetDetailActivity activity;

    private AssetDetailShareClickListener(AssetDetailActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(AssetDetailActivity activity) {
        return new AssetDetailShareClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        this.activity.onPlayPauseClick(view);
    }
}

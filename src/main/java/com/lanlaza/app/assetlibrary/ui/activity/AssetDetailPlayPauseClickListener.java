/*
 * Click listener that forwards each click, with its view, to the captured AssetDetailActivity's
 * onPlayPauseClick. create is the only way to obtain one, and it returns a plain
 * View.OnClickListener.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import android.view.View;

/**
 * Play/pause button handler, routed to onPlayPauseClick rather than onVideoSurfaceClick as in
 * AssetDetailClickListener.
 */
final class AssetDetailPlayPauseClickListener implements View.OnClickListener {
    private final AssetDetailActivity activity;

    private AssetDetailPlayPauseClickListener(AssetDetailActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(AssetDetailActivity activity) {
        return new AssetDetailPlayPauseClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        this.activity.onPlayPauseClick(view);
    }
}

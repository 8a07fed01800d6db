/*
 * Wraps one AssetDetailActivity reference; each create call builds a new listener, and onClick
 * forwards every click directly, with no filtering of the view.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import android.view.View;

/**
 * Click handler bound to one AssetDetailActivity, passing the view to
 * AssetDetailActivity.onVideoSurfaceClick.
 */
final class AssetDetailClickListener implements View.OnClickListener {
    /**
     * Held for the listener's lifetime, so the activity stays reachable while any view keeps this
     * listener.
     */
    private final AssetDetailActivity activity;

    private AssetDetailClickListener(AssetDetailActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(AssetDetailActivity activity) {
        return new AssetDetailClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        this.activity.onVideoSurfaceClick(view);
    }
}

/*
 * Forwards view-tree scroll notifications to one AssetDetailActivity. Because create returns a
 * fresh instance on each call and equals is not overridden, removing it from a ViewTreeObserver
 * needs the same instance that was added.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import android.view.ViewTreeObserver;

/**
 * Tree-wide scroll callback; it receives no positions, so AssetDetailActivity.onDetailTreeScroll gets only
 * the activity.
 */
final class AssetDetailScrollChangedListener implements ViewTreeObserver.OnScrollChangedListener {
    private final AssetDetailActivity activity;

    private AssetDetailScrollChangedListener(AssetDetailActivity activity) {
        this.activity = activity;
    }

    public static ViewTreeObserver.OnScrollChangedListener create(AssetDetailActivity activity) {
        return new AssetDetailScrollChangedListener(activity);
    }

    @Override
    public void onScrollChanged() {
        this.activity.onDetailTreeScroll();
    }
}

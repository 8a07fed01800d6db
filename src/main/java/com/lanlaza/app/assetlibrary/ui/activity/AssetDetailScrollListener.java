package com.lanlaza.app.assetlibrary.ui.activity;

import android.view.View;

/**
 * View scroll callback passing the view, new scroll x and y, then old x and y to
 * AssetDetailActivity.onDetailScroll.
 */
final class AssetDetailScrollListener implements View.OnScrollChangeListener {
    private final AssetDetailActivity activity;

    private AssetDetailScrollListener(AssetDetailActivity activity) {
        this.activity = activity;
    }

    public static View.OnScrollChangeListener create(AssetDetailActivity activity) {
        return new AssetDetailScrollListener(activity);
    }

    @Override
    public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        this.activity.onDetailScroll(view, scrollX, scrollY, oldScrollX, oldScrollY);
    }
}

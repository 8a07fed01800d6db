/*
 * Turns a swipe-to-refresh gesture on a SwipeRefreshLayout into a call to
 * FeaturedDetailActivity.refreshContent; the listener keeps no state beyond the screen passed to
 * create.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import android.support.v4.widget.SwipeRefreshLayout;

final class FeaturedRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final FeaturedDetailActivity activity;

    private FeaturedRefreshListener(final FeaturedDetailActivity activity) {
        this.activity = activity;
    }

    public static SwipeRefreshLayout.OnRefreshListener create(final FeaturedDetailActivity activity) {
        return new FeaturedRefreshListener(activity);
    }

    @Override
    public void onRefresh() {
        activity.refreshContent();
    }

}

/*
 * Swipe-to-refresh listener that reloads the recommend list with allowCache false, unlike the
 * first load, which allows the cache.
 */
package com.lanlaza.app.assetlibrary.ui.assetlist;

import android.support.v4.widget.SwipeRefreshLayout;

final class RecommendRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final RecommendFragment fragment;

    private RecommendRefreshListener(RecommendFragment fragment) {
        this.fragment = fragment;
    }

    public static SwipeRefreshLayout.OnRefreshListener create(RecommendFragment fragment) {
        return new RecommendRefreshListener(fragment);
    }

    @Override
    public void onRefresh() {
        fragment.loadRecommendList(false);
    }
}

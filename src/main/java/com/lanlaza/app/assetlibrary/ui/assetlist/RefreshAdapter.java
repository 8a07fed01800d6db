package com.lanlaza.app.assetlibrary.ui.assetlist;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Forwards the swipe refresh callback onRefresh() to onRefreshRequested and holds a strong reference to
 * the fragment.
 */
final class RefreshAdapter implements SwipeRefreshLayout.OnRefreshListener {
    private final BaseCategoryFragment fragment;

    public static SwipeRefreshLayout.OnRefreshListener of(BaseCategoryFragment fragment) {
        return new RefreshAdapter(fragment);
    }

    private RefreshAdapter(BaseCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.onRefreshRequested();
    }
}

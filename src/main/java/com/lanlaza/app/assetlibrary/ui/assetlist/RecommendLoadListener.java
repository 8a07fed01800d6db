/*
 * Success listener for the recommend list load. It shows the fragment's scroll view and hides the
 * error layout and both loading indicators. It then casts the task's result to
 * StoreRecommendListEntry and hands it to onRecommendLoaded, which looks up the sets under that
 * scroll view.
 */
package com.lanlaza.app.assetlibrary.ui.assetlist;

import android.view.View;

import com.lanlaza.app.assetlibrary.network.assetstore.StoreRecommendListEntry;
import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;

final class RecommendLoadListener implements ResultTask.OnResultAvailableListener {
    private final RecommendFragment fragment;

    private RecommendLoadListener(RecommendFragment fragment) {
        this.fragment = fragment;
    }

    public static ResultTask.OnResultAvailableListener create(RecommendFragment fragment) {
        return new RecommendLoadListener(fragment);
    }

    @Override
    public void onResultAvailable(ResultTask task, Task.Event event, Object result) {
        fragment.scrollView.setVisibility(View.VISIBLE);
        fragment.errorLayout.setVisibility(View.GONE);
        fragment.hideLoading();
        StoreRecommendListEntry entry = (StoreRecommendListEntry) result;
        fragment.onRecommendLoaded(entry);
    }
}

/*
 * Failure listener for the recommend list load. It stops both loading indicators, logs the task's
 * exception, and swaps the fragment's scroll view for the error layout with the no-available
 * message. It reads the fragment's package-private view fields, which onViewCreated sets.
 */
package com.lanlaza.app.assetlibrary.ui.assetlist;

import android.util.Log;
import android.view.View;

import com.lanlaza.app.assetlibrary.AppResources.StringIds;
import com.lanlaza.app.general.task.Task;

final class RecommendFailListener implements Task.OnFailListener {
    private final RecommendFragment fragment;

    private RecommendFailListener(RecommendFragment fragment) {
        this.fragment = fragment;
    }

    public static Task.OnFailListener create(RecommendFragment fragment) {
        return new RecommendFailListener(fragment);
    }

    @Override
    public void onFail(Task task, Task.Event event, Task.TaskError error) {
        fragment.hideLoading();
        Log.e("RecommendAssetList", "data loading failed: ", error.getException());
        fragment.scrollView.setVisibility(View.GONE);
        fragment.errorLayout.setVisibility(View.VISIBLE);
        fragment.errorMessage.setText(StringIds.no_available);
    }
}

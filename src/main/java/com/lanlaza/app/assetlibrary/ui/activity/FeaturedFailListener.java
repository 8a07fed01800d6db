/*
 * Forwards task failures to FeaturedDetailActivity: the listener holds the screen it was created
 * for and hands each failed task, its event and its error to handleFeaturedFail without inspecting
 * them.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import com.lanlaza.app.general.task.Task;

final class FeaturedFailListener implements Task.OnFailListener {
    private final FeaturedDetailActivity activity;

    private FeaturedFailListener(final FeaturedDetailActivity activity) {
        this.activity = activity;
    }

    public static Task.OnFailListener create(final FeaturedDetailActivity activity) {
        return new FeaturedFailListener(activity);
    }

    @Override
    public void onFail(final Task task, final Task.Event event, final Task.TaskError taskError) {
        activity.handleFeaturedFail(task, event, taskError);
    }

}

/*
 * Relays task failures to MainActivity.handleLoadFail together with the MainActivity given to
 * create, so the static handler knows which screen the failure belongs to.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import com.lanlaza.app.general.task.Task;

final class MainLoadFailListener implements Task.OnFailListener {
        private final MainActivity activity;

        private MainLoadFailListener(final MainActivity activity) {
            this.activity = activity;
        }

        public static Task.OnFailListener create(final MainActivity activity) {
            return new MainLoadFailListener(activity);
        }

        @Override
        public void onFail(final Task task, final Task.Event event, final Task.TaskError taskError) {
            // The task, event and error pass through unchanged.
            MainActivity.handleLoadFail(activity, task, event, taskError);
        }
    }

/*
 * Sends each failure of a task it is registered on to MainActivity.handleFail, adding the
 * MainActivity from create; unlike MainDefaultFailListener, each instance is tied to one screen.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import com.lanlaza.app.general.task.Task;

final class MainTaskFailListener implements Task.OnFailListener {
        private final MainActivity activity;

        private MainTaskFailListener(final MainActivity activity) {
            this.activity = activity;
        }

        public static Task.OnFailListener create(final MainActivity activity) {
            return new MainTaskFailListener(activity);
        }

        @Override
        public void onFail(final Task task, final Task.Event event, final Task.TaskError taskError) {
            MainActivity.handleFail(activity, task, event, taskError);
        }
    }

/*
 * A single shared instance, created eagerly, handles task failures that need no screen by
 * forwarding each one to the static MainActivity.handleDefaultFail.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import com.lanlaza.app.general.task.Task;

final class MainDefaultFailListener implements Task.OnFailListener {
        /**
         * The class has no state, so this one instance can be given to any number of tasks.
         */
        private static final MainDefaultFailListener instance = new MainDefaultFailListener();

        private MainDefaultFailListener() {
        }

        public static Task.OnFailListener getInstance() {
            return instance;
        }

        @Override
        public void onFail(final Task task, final Task.Event event, final Task.TaskError taskError) {
            MainActivity.handleDefaultFail(task, event, taskError);
        }
    }

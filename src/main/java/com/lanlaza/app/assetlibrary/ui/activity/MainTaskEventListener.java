/*
 * Reacts to a task event by calling MainActivity.requestCategoryList with the screen captured in
 * create, the task and the event; nothing is checked or filtered first.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import com.lanlaza.app.general.task.Task;

final class MainTaskEventListener implements Task.OnTaskEventListener {
        private final MainActivity activity;

        private MainTaskEventListener(final MainActivity activity) {
            this.activity = activity;
        }

        public static Task.OnTaskEventListener create(final MainActivity activity) {
            return new MainTaskEventListener(activity);
        }

        @Override
        public void onTaskEvent(final Task task, final Task.Event event) {
            MainActivity.requestCategoryList(activity, task, event);
        }
    }

/*
 * Has the same shape as MainAssetListListener but routes the list to MainActivity.handleAssetList
 * instead of handleAssetListAvailable; which handler a task reaches depends on which listener the
 * caller registers.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;

import java.util.List;

final class MainAssetListResultListener implements ResultTask.OnResultAvailableListener {


        private final MainActivity activity;

        private MainAssetListResultListener(final MainActivity activity) {
            this.activity = activity;
        }

        public static ResultTask.OnResultAvailableListener create(final MainActivity activity) {
            return new MainAssetListResultListener(activity);
        }

        @Override
        public void onResultAvailable(final ResultTask task, final Task.Event event, final Object obj) {
            // Casting to a raw List leaves the element types unchecked until the handler reads
            // them.
            MainActivity.handleAssetList(activity, task, event, (List) obj);
        }

    }

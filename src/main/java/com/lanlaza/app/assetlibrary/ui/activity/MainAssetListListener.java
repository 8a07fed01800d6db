/*
 * Passes a ResultTask's list result to the static MainActivity.handleAssetListAvailable, supplying
 * the MainActivity captured by create as an explicit argument because the handler is static.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;

import java.util.List;

final class MainAssetListListener implements ResultTask.OnResultAvailableListener {

        private final MainActivity activity;

        private MainAssetListListener(final MainActivity activity) {
            this.activity = activity;
        }

        public static ResultTask.OnResultAvailableListener create(final MainActivity activity) {
            return new MainAssetListListener(activity);
        }

        @Override
        public void onResultAvailable(final ResultTask task, final Task.Event event, final Object obj) {
            // The raw List cast accepts any list, and a null result passes through unchecked.
            MainActivity.handleAssetListAvailable(activity, task, event, (List) obj);
        }

    }

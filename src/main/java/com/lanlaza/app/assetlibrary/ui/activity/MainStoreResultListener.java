/*
 * Hands a ResultTask's value, cast to StoreInfo, to the static MainActivity.handleStoreAvailable,
 * along with the screen captured at creation and the task's event.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import com.lanlaza.app.assetlibrary.model.StoreInfo;
import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;

final class MainStoreResultListener implements ResultTask.OnResultAvailableListener {
    private final MainActivity activity;

    private MainStoreResultListener(final MainActivity activity) {
        this.activity = activity;
    }

    public static ResultTask.OnResultAvailableListener create(final MainActivity activity) {
        return new MainStoreResultListener(activity);
    }

    @Override
    public void onResultAvailable(final ResultTask task, final Task.Event event, final Object obj) {
        // A result of any other type throws ClassCastException here; a null result reaches the
        // handler as null.
        MainActivity.handleStoreAvailable(activity, task, event, (StoreInfo) obj);
    }
}

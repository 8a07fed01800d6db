/*
 * Task failure callback that passes the failed task, its event and its error unchanged to
 * AssetListFragment.onStoreDetailFailed, together with the fragment given to create.
 */
package com.lanlaza.app.assetlibrary.ui.assetlist;

import com.lanlaza.app.general.task.Task;

final class StoreDetailFailListener implements Task.OnFailListener {
    private final AssetListFragment fragment;

    private StoreDetailFailListener(AssetListFragment fragment) {
        this.fragment = fragment;
    }

    public static Task.OnFailListener create(AssetListFragment fragment) {
        return new StoreDetailFailListener(fragment);
    }

    @Override
    public void onFail(Task task, Task.Event event, Task.TaskError error) {
        AssetListFragment.onStoreDetailFailed(fragment, task, event, error);
    }
}

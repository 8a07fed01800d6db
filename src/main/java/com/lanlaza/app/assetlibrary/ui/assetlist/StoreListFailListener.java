/*
 * Task failure callback that passes the failed task, its event and its error unchanged to
 * AssetListFragment.onStoreListFailed, together with the fragment given to create.
 */
package com.lanlaza.app.assetlibrary.ui.assetlist;

import com.lanlaza.app.general.task.Task;

final class StoreListFailListener implements Task.OnFailListener {
    private final AssetListFragment fragment;

    private StoreListFailListener(AssetListFragment fragment) {
        this.fragment = fragment;
    }

    public static Task.OnFailListener create(AssetListFragment fragment) {
        return new StoreListFailListener(fragment);
    }

    @Override
    public void onFail(Task task, Task.Event event, Task.TaskError error) {
        AssetListFragment.onStoreListFailed(fragment, task, event, error);
    }
}

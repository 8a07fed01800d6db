package com.lanlaza.app.assetlibrary.service;

import com.lanlaza.app.assetlibrary.network.assetstore.StoreFeaturedAssetInfo;
import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;

/**
 * Tags a featured asset result with its request id. The result is cast to StoreFeaturedAssetInfo,
 * so a task of any other result type would throw here.
 */
final class FeaturedResultListener implements ResultTask.OnResultAvailableListener {
    private final AssetManageService service;
    private final int requestId;

    private FeaturedResultListener(AssetManageService service, int requestId) {
        this.service = service;
        this.requestId = requestId;
    }

    public static ResultTask.OnResultAvailableListener create(AssetManageService service, int requestId) {
        return new FeaturedResultListener(service, requestId);
    }

    @Override
    public void onResultAvailable(ResultTask task, Task.Event event, Object result) {
        service.onFeaturedResult(requestId, task, event, (StoreFeaturedAssetInfo) result);
    }
}

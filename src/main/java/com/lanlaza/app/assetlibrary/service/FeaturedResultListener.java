package com.lanlaza.app.assetlibrary.service;

import com.lanlaza.app.assetlibrary.network.assetstore.StoreFeaturedAssetInfo;
import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;

/**
 * Tags a featured asset result with its asset type. The result is cast to StoreFeaturedAssetInfo,
 * so a task of any other result type would throw here.
 */
final class FeaturedResultListener implements ResultTask.OnResultAvailableListener {
    private final AssetManageService service;
    private final int assetType;

    private FeaturedResultListener(AssetManageService service, int assetType) {
        this.service = service;
        this.assetType = assetType;
    }

    public static ResultTask.OnResultAvailableListener create(AssetManageService service, int assetType) {
        return new FeaturedResultListener(service, assetType);
    }

    @Override
    public void onResultAvailable(ResultTask task, Task.Event event, Object result) {
        service.onFeaturedResult(assetType, task, event, (StoreFeaturedAssetInfo) result);
    }
}

/*
 * Exposes, for asset tracking, the store service class to use and the tracking event object to
 * report through.
 */
package com.lanlaza.app.assetlibrary;

import com.lanlaza.app.assetlibrary.service.AssetManageService;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;

public interface AssetTrackingSource {

    public Class<? extends AssetManageService> getAssetStoreServiceClass();
    public ITrackingEvent getTrackingEvent();
}

/*
 * Starts FirebaseTracker when the process starts and, as the AssetTrackingSource, names
 * AssetStoreService as the store service and FirebaseTracker as the tracker.
 */
package com.lanlaza.app.assetstore.tinno.global;

import android.app.Application;

import com.lanlaza.app.assetlibrary.AssetTrackingSource;
import com.lanlaza.app.assetlibrary.service.AssetManageService;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;
import com.lanlaza.app.assetstore.tinno.global.notification.FirebaseTracker;

/**
 * The application: starts tracking and tells the store screens which service and tracker to use.
 */
public class AssetStoreApplication extends Application implements AssetTrackingSource {

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity or service is created, so the tracker is
        // ready before any component asks for it.
        FirebaseTracker.init(this);
    }

    @Override
    public Class<? extends AssetManageService> getAssetStoreServiceClass() {
        // The service class the library screens use when they start the store service.
        return AssetStoreService.class;
    }

    @Override
    public ITrackingEvent getTrackingEvent() {
        return FirebaseTracker.getInstance();
    }
}

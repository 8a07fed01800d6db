/*
 * Fills in the hooks of AssetManageService with this app's pieces: InstallNotification as the
 * asset manager, DownloadNotification as the download helper, and the shared AssetStoreSession
 * configured with FirebaseTracker. handleConfig answers a tap on an install notification by
 * starting this app's launch activity. Status reports are sent to FirebaseTracker.
 */
package com.lanlaza.app.assetstore.tinno.global;

import android.content.Context;
import android.content.Intent;

import com.lanlaza.app.assetlibrary.asset.BaseDownloadHelper;
import com.lanlaza.app.assetlibrary.config.SdkIntentProtocol;
import com.lanlaza.app.assetlibrary.manager.BaseAssetManager;
import com.lanlaza.app.assetlibrary.network.assetstore.AssetStoreSession;
import com.lanlaza.app.assetlibrary.service.AssetManageService;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;
import com.lanlaza.app.assetstore.tinno.global.notification.DownloadNotification;
import com.lanlaza.app.assetstore.tinno.global.notification.FirebaseTracker;
import com.lanlaza.app.assetstore.tinno.global.notification.InstallNotification;

/**
 * The store service of this app: installs through InstallNotification, downloads through
 * DownloadNotification, and tracks with FirebaseTracker.
 */
public class AssetStoreService extends AssetManageService {

    @Override
    protected BaseAssetManager createSdkManager(Context context, SdkIntentProtocol config) {
        // A new manager is built for each call, from the config that comes with the request.
        return new InstallNotification(context, config);
    }

    @Override
    protected BaseDownloadHelper createDownloadHelper(Context context) {
        return new DownloadNotification(context);
    }

    @Override
    protected AssetStoreSession createSession(Intent intent, SdkIntentProtocol config) {
        // getInstance(this) is called with the service as context, and the session it returns is
        // configured again with the config and tracker of each request.
        return AssetStoreSession.getInstance(this).configure(config, getTracker());
    }

    @Override
    protected ITrackingEvent getTracker() {
        return FirebaseTracker.getInstance();
    }

    /**
     * The tap on the "installed" notification: opens the store on the installed asset, with the
     * extras the notification carries (AssetID, AssetObject, protocol).
     */
    @Override
    protected void handleConfig(Intent intent, SdkIntentProtocol config) {
        Intent start = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // Copies every extra of the incoming intent, so the started screen gets the notification's
        // data.
        start.putExtras(intent);
        // Limits resolution of the intent to the package named by config.vendorId.
        start.setPackage(config.vendorId);
        // NEW_TASK is needed to start an activity from a service; the config's launch-mode flags
        // are added with a bitwise OR.
        start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | config.launchMode);
        startActivity(start);
    }

    @Override
    protected void onTrackingEvent(int assetIndex, String assetName, String categoryName, ITrackingEvent.Status status, ITrackingEvent.From from) {
        // The from argument is not forwarded; only index, name, category and status reach the
        // tracker.
        FirebaseTracker.getInstance().trackAssetStatus(assetIndex, assetName, categoryName, status);
    }
}

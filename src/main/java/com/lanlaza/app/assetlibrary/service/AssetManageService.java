/*
 * Runs an Android service that keeps one SDK asset manager and one download helper in static
 * fields, which the binder stub also reads. A start intent carries a protocol. initService swaps
 * the managers when the caller's vendor or market id differs, reattaches this service as listener
 * and starts the manager up. Chained task listeners then reload the installed assets and either
 * handle the config or open a store session and fetch featured assets. Download and install events
 * from the managers go to the remote callbacks registered through the stub. A finished download is
 * installed, with an uninstall first when the asset is already installed.
 */
package com.lanlaza.app.assetlibrary.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.lanlaza.app.assetlibrary.asset.AssetObserver;
import com.lanlaza.app.assetlibrary.asset.BaseDownloadHelper;
import com.lanlaza.app.assetlibrary.asset.DownloadError;
import com.lanlaza.app.assetlibrary.asset.DownloadInfo;
import com.lanlaza.app.assetlibrary.config.SdkIntentProtocol;
import com.lanlaza.app.assetlibrary.manager.BaseAssetManager;
import com.lanlaza.app.assetlibrary.network.assetstore.AssetStoreSession;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreFeaturedAssetInfo;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;
import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service for download and installing assets
 */
public abstract class AssetManageService extends Service
        implements BaseAssetManager.AssetListener, BaseDownloadHelper.DownloadListener {

    /**
     * Shared by every instance of the service and read directly by ServiceStub. initService
     * replaces it or sets it to null.
     */
    static BaseDownloadHelper downloadHelper;
    /**
     * Shared like downloadHelper. initService and onTaskRemoved both set it to null, so every
     * reader checks for null first.
     */
    static BaseAssetManager sdkManager;

    /**
     * Locale seen at the last check. onConfigurationChanged compares against it to spot a language
     * change.
     */
    private Locale locale;

    /**
     * Remote download observers. The stub registers and unregisters them while holding this list's
     * lock.
     */
    RemoteCallbackList<AssetObserver> downloadCallbacks;
    /**
     * Remote install callbacks. The stub edits this list under its lock, and the install
     * onProgress broadcast takes the same lock.
     */
    RemoteCallbackList<AssetManageCallback> installCallbacks;
    // this remote stub is used to handle service connections
    private IAssetManageService.Stub binder = new ServiceStub(this);

    @Override
    public void onCreate() {
        super.onCreate();
        // The listener methods broadcast on these lists without a null check, so they rely on
        // onCreate having run first.
        downloadCallbacks = new RemoteCallbackList<>();
        installCallbacks = new RemoteCallbackList<>();
        locale = getResources().getConfiguration().locale;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY restarts can deliver a null intent, and that case does nothing at all.
        if (intent != null) {
            SdkIntentProtocol protocol = SdkIntentProtocol.fromIntent(this, intent);
            String action = intent.getAction();
            // The bind action is checked before the protocol, so it is handled even when
            // fromIntent returns null.
            if ("com.lanlaza.app.assetstore.sdk.service.bind".equals(action)) {
                onSdkServiceBind();
            } else if (protocol != null) {
                // The managers are built lazily from the first protocol seen. initService below
                // may still replace them when the vendor or market differs.
                if (sdkManager == null) {
                    sdkManager = createSdkManager(getApplicationContext(), protocol);
                }
                if (downloadHelper == null) {
                    downloadHelper = createDownloadHelper(getApplicationContext());
                }
                // start.application is the only action whose init failure gets a listener. The
                // completion path ends in handleConfig.
                if ("com.lanlaza.app.assetstore.start.application".equals(action)) {
                    initService(protocol)
                            .onComplete(IntentEventHandler.create(this, intent, protocol))
                            .onFailure(FailHandler.create(this));
                } else if (action != null && "com.lanlaza.app.assetstore.delete.installed.notify".endsWith(action)) {
                    // 설치 완료 알림 지우기
                    if (sdkManager != null) {
                        // This action only clears the pending installs. It runs no init and starts
                        // no session.
                        sdkManager.clearPendingInstalls();
                    }
                } else {
                    Log.i("AssetManageService", "try to init service");
                    // Every other action with a protocol runs init with only a completion
                    // listener, so a failed init is not reported on this path.
                    initService(protocol).onComplete(IntentEventDispatcher.create(this, intent, protocol));
                }
            } else {
                // A non-bind intent without a protocol is only logged. The exception is created
                // just to attach a stack trace.
                Log.e("AssetManageService", "onStartCommand: calling package is null", new NullPointerException());
            }
        }
        return START_STICKY;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("AssetManageService", "onConfigurationChanged: " + newConfig);

        // Only a real locale change clears the completed installs. For example, moving from Korean
        // to English clears them, while a rotation with the same locale only logs.
        if (newConfig != null && !newConfig.locale.equals(locale)) {
            locale = newConfig.locale;
            if (getSdkManager() != null) {
                getSdkManager().clearCompletedInstalledAssets();
            }
        }
    }

    /**
     * Binds the shared managers to the caller's protocol. Returns a failed task if another vendor
     * is busy or the resulting protocol has no vendor id; otherwise returns the startUp task.
     */
    Task initService(SdkIntentProtocol protocol) {
        Task task;
        Log.i("AssetManageService", "VASSET Service init : protocol = [" + protocol + "]");
        // The first block decides whether the current managers can be kept. The second block
        // builds new ones when none are left.
        if (sdkManager != null) {
            // A different vendor is refused only while the current one has pending tasks and
            // active downloads together. For example, vendor A downloading while vendor B calls
            // gives a failed task naming A, and the managers stay untouched.
            if (sdkManager.hasPendingTasks() && downloadHelper != null && downloadHelper.hasActiveDownloads()
                    && !sdkManager.getProtocol().vendorId.equals(protocol.vendorId)) {
                task = new Task();
                String msg = "asset store service is used by " + sdkManager.getProtocol().vendorId;
                task.sendFailure(new Task.SimpleTaskError(new IllegalStateException(msg), msg));
                return task;
            }
            // Any mismatch in vendor id or market id, or a null id on the current protocol,
            // disposes the manager and drops both the manager and the helper.
            if (sdkManager.getProtocol().vendorId == null
                    || !sdkManager.getProtocol().vendorId.equals(protocol.vendorId)
                    || sdkManager.getProtocol().marketId == null
                    || !sdkManager.getProtocol().marketId.equals(protocol.marketId)) {

                getTracker().trackException("called different sdk",
                        new Exception("protocol [" + protocol + "], current [" + sdkManager.getProtocol() + "]"));
                sdkManager.removeListener(this);
                sdkManager.dispose();
                sdkManager = null;
                downloadHelper = null;
            }
        }
        // Both objects are rebuilt together from the caller's protocol, so the helper always
        // belongs to the same init as the manager.
        if (sdkManager == null || sdkManager.getProtocol().vendorId == null
                || sdkManager.getProtocol().marketId == null) {
            sdkManager = createSdkManager(getApplicationContext(), protocol);
            downloadHelper = createDownloadHelper(getApplicationContext());
        }

        // Runs on every successful init, even when the managers were kept, so this service is
        // reattached as listener before startUp begins.
        if (sdkManager.getProtocol() != null && sdkManager.getProtocol().vendorId != null) {
            downloadHelper.clearNotificationBuilders();
            downloadHelper.setListener(this);
            sdkManager.invalidateInstalledAssets();
            sdkManager.addListener(this);
            // The store session takes the caller's protocol on every path, registerConfig included.
            createSession(null, protocol);

            // Callers chain their own completion and failure listeners on this startUp task.
            task = sdkManager.startUp();
        } else {
            // This branch is reached when the manager's protocol has no vendor id. The task is
            // failed before it is returned, and the problem is also tracked.
            task = new Task();
            String msg = "invalid sdkIntentProtocol " + sdkManager.getProtocol();
            task.sendFailure(new Task.SimpleTaskError(new IllegalStateException(msg), msg));
            getTracker().trackException("invalid sdkIntentProtocol", new IllegalStateException(msg));
        }
        return task;
    }

    protected void onSdkServiceBind() {
        Log.i("AssetManageService", "onSDKServiceBind() : SDK Service has bind");

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only the store bind action receives the stub. Any other action, or a null intent, gets
        // null and so cannot bind.
        return intent == null || !"com.lanlaza.app.assetstore.bind".equals(intent.getAction()) ? null : binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sdkManager != null) {
            // Only detaches this instance. The static managers survive for the next instance of
            // the service.
            sdkManager.removeListener(this);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Unlike onDestroy, this also disposes the SDK manager and clears notifications when the
        // app's task is swiped away. The next start builds a new SDK manager.
        super.onTaskRemoved(rootIntent);
        if (sdkManager != null) {
            sdkManager.removeListener(this);
            sdkManager.dispose();
            sdkManager = null;
        }
        cancelNotifications();
    }

    protected void cancelNotifications() {
        if (downloadHelper != null) {
            downloadHelper.cancelAll();
        }
        // NotificationManager.cancelAll removes every notification this app has posted, not only
        // the download ones.
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * Loads the featured assets of types 1 and 2 and hands them to the SDK manager
     */
    final void loadFeaturedAssets() {
        requestFeaturedAssets(1);
        requestFeaturedAssets(2);
    }

    private void requestFeaturedAssets(int assetType) {
        // Each type sends its own request, and both listeners are built with that type, so results
        // and failures stay keyed by it.
        AssetStoreSession.getInstance(this)
                .getFeaturedAssets(0L, 100, assetType, 0, null, true)
                .onResultAvailable(FeaturedResultListener.create(this, assetType))
                .onFailure(IntFailListener.create(assetType));
    }

    /**
     * Synchronized on the service, so the results for types 1 and 2 are stored one after the
     * other.
     */
    private synchronized void storeFeaturedAssets(int type, StoreFeaturedAssetInfo featuredAssetInfo) {
        if (featuredAssetInfo != null && featuredAssetInfo.getFeaturedAssetList() != null && sdkManager != null) {
            // Gson serialises the info, and org.json parses it again so that a top-level wrapped
            // object can be taken out.
            Gson gson = new Gson();
            String json = gson.toJson(featuredAssetInfo);
            JSONObject object = null;
            try {
                object = new JSONObject(json);
            } catch (JSONException e) {
                // A parse failure only skips saving the list. The thumbnails are still requested
                // below.
                Log.w("AssetManageService", "FeturedList parsing error", e);
            }
            if (object != null) {
                JSONObject wrapped = object.optJSONObject("wrapped");
                // Saved under key 0 and the asset type. For example, for a JSON of the form
                // {"wrapped":{...}} only the inner object is saved; otherwise the whole object is
                // saved.
                sdkManager.saveDataToService(0, type, wrapped != null ? wrapped.toString() : object.toString());
            }
            for (final StoreAssetInfo asset : featuredAssetInfo.getFeaturedAssetList()) {
                // Glide loads each small thumbnail as a bitmap asynchronously, so the thumbnails
                // are saved in whatever order they arrive.
                Glide.with(this).load(asset.getAssetThumbnailURL_S()).asBitmap().dontAnimate().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Bitmap.compress cannot run on a recycled bitmap, so recycled or null
                        // results are skipped.
                        if (resource != null && !resource.isRecycled()) {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // PNG is lossless, so the quality value has no effect. The bytes are
                            // Base64 encoded and saved under key 1 with the asset index.
                            resource.compress(Bitmap.CompressFormat.PNG, 100, baos);
                            String base64Image = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                            AssetManageService.sdkManager.saveDataToService(1, asset.getAssetIndex(), base64Image);
                        }
                    }
                });
            }
        }
    }

    // ========================================================================================= //
    // Task listeners
    // ========================================================================================= //

    /**
     * start.application: once init is done, reloads the installed assets and handles the config.
     */
    void handleIntentEvent(Intent intent, SdkIntentProtocol protocol, Task task, Task.Event event) {
        // handleConfigEvent and handleIntentFail both end in handleConfig, so the config is
        // handled whether or not the reload succeeds.
        sdkManager.getInstalledAssets()
                .onComplete(ConfigEventHandler.create(this, protocol, intent))
                .onFailure(IntentFailHandler.create(this, intent, protocol));
    }

    void handleConfigEvent(SdkIntentProtocol protocol, Intent intent, Task loadTask, Task.Event loadEvent) {
        handleConfig(intent, protocol);
    }

    void handleIntentFail(Intent intent, SdkIntentProtocol protocol, Task loadTask, Task.Event loadEvent, Task.TaskError failureReason) {
        Log.w("AssetManageService", "onFail: loadInstallAsset", failureReason.getException());
        handleConfig(intent, protocol);
    }

    void onAssetRequestTaskFail(Task task, Task.Event event, Task.TaskError failureReason) {
        Log.e("AssetManageService", "onStartCommand: ", failureReason.getException());
        // Shows the task's failure message, for example the "service is used by" text from
        // initService, as a short toast.
        Toast.makeText(this, failureReason.getMessage(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Any other action: once init is done, reloads the installed assets, then opens a store
     * session and fetches the featured assets.
     */
    void onSdkIntentRequestTaskEvent(Intent intent, SdkIntentProtocol protocol, Task task, Task.Event event) {
        Log.i("AssetManageService", "calling protocol : " + protocol);
        // On the path from onStartCommand the protocol is never null, because that branch already
        // requires it.
        if (protocol != null) {
            Log.i("AssetManageService", "try to reload installedAssets");
            // Success and failure of this reload both go on to begin a store session, through
            // onSdkIntentRequest and onSdkIntentRequestTaskFail.
            sdkManager.getInstalledAssets()
                    .onComplete(IntentEventRelay.create(this, intent, protocol))
                    .onFailure(IntentFailRelay.create(this, intent, protocol));
        }
    }

    void onSdkIntentRequest(Intent intent, SdkIntentProtocol protocol, Task loadTask, Task.Event loadEvent) {
        Log.i("AssetManageService", "try to retrieve featured assets");
        // The session is created with the start intent. handleTaskEvent and
        // onAssetRequestTaskEvent both call loadFeaturedAssets, and session failures are ignored.
        createSession(intent, protocol).beginSession()
                .onComplete(EventDispatcher.create(this))
                .onFailure(DefaultFailListener.getInstance());
    }

    void onSdkIntentRequestTaskFail(Intent intent, SdkIntentProtocol protocol, Task loadTask, Task.Event loadEvent, Task.TaskError failureReason) {
        Log.w("AssetManageService", "onFail: loadInstallAsset", failureReason.getException());
        Log.i("AssetManageService", "try to retrieve featured assets");
        // Same as onSdkIntentRequest after a failed reload, so the featured assets are fetched
        // either way.
        createSession(intent, protocol).beginSession()
                .onComplete(EventRelay.create(this))
                .onFailure(FailDispatcher.getInstance());
    }

    void handleTaskEvent(Task sessionTask, Task.Event sessionEvent) {
        loadFeaturedAssets();
    }

    void onAssetRequestTaskEvent(Task sessionTask, Task.Event sessionEvent) {
        loadFeaturedAssets();
    }

    static void onTaskFailed(Task sessionTask, Task.Event sessionEvent, Task.TaskError sessionError) {
        // failure is ignored
    }

    static void handleTaskFail(Task sessionTask, Task.Event sessionEvent, Task.TaskError sessionError) {
        // failure is ignored
    }

    void onFeaturedResult(int assetType, ResultTask task, Task.Event event, StoreFeaturedAssetInfo info) {
        storeFeaturedAssets(assetType, info);
    }

    static void onRequestTaskFail(int assetType, Task task, Task.Event event, Task.TaskError failureReason) {
        Log.w("AssetManageService", "loadFeaturedAssets failure : index [" + assetType + "]");
    }

    /**
     * Installs the downloaded update once the old version is uninstalled.
     */
    static void onDownloadTaskEvent(DownloadInfo info, Task task, Task.Event event) {
        // It reads the static manager when it runs, so nothing is installed if the manager was
        // disposed while the uninstall ran.
        Log.i("AssetManageService", "finish delete for update asset : " + info.getAssetInfo().getAssetIndex());
        Log.i("AssetManageService", "try to install asset : " + info.getAssetInfo().getAssetIndex());
        if (sdkManager != null) {
            sdkManager.installAsset(info);
        }
    }

    static void onDownloadTaskFail(Task task, Task.Event event, Task.TaskError failureReason) {
        Log.e("AssetManageService", "asset update failure: ", failureReason.getException());
    }

    // ========================================================================================= //
    // Abstract methods
    // ========================================================================================= //
    protected abstract BaseAssetManager createSdkManager(Context context, SdkIntentProtocol config);

    /**
     * initService calls this together with createSdkManager each time it rebuilds the managers.
     */
    protected abstract BaseDownloadHelper createDownloadHelper(Context context);

    /**
     * initService calls this with a null intent, and the session paths call it with the start
     * intent. The result must support beginSession.
     */
    protected abstract AssetStoreSession createSession(Intent intent, SdkIntentProtocol config);

    /**
     * Called on error paths throughout, including inside the broadcast loops, with no null check,
     * so it must return a tracker.
     */
    protected abstract ITrackingEvent getTracker();

    /**
     * Called after the installed-asset reload on start.application, on success and failure alike.
     */
    protected abstract void handleConfig(Intent intent, SdkIntentProtocol config);

    // ========================================================================================= //
    // Overridable methods
    // ========================================================================================= //
    protected void onAssetReady(final DownloadInfo info) {
    }

    /**
     * Subclasses reach the shared static manager through this method.
     */
    protected BaseAssetManager getSdkManager() {
        return sdkManager;
    }

    /**
     * ServiceStub calls this hook after an uninstall succeeds or fails. It does nothing by
     * default.
     */
    protected void onTrackingEvent(int assetIndex, String assetName, String categoryName, ITrackingEvent.Status status, ITrackingEvent.From from) {
    }


    // ========================================================================================= //
    // Asset Manager listeners
    // ========================================================================================= //

    @Override
    public synchronized void onInstallStarted(int assetIndex) {
        // The service lock covers the whole broadcast. The loop bound and the inner check read the
        // live registration count, and an index past beginBroadcast's snapshot throws into the
        // outer catch, where it is tracked.
        installCallbacks.beginBroadcast();
        for (int i = 0; i < installCallbacks.getRegisteredCallbackCount(); i++) {
            if (installCallbacks.getRegisteredCallbackCount() > i) {
                try {
                    // A RemoteException from a dead client is only logged. Other exceptions,
                    // including those from getBroadcastItem, are tracked.
                    AssetManageCallback broadcastItem = installCallbacks.getBroadcastItem(i);
                    if (broadcastItem != null) {
                        try {
                            broadcastItem.notifyStarted(assetIndex);
                        } catch (RemoteException e) {
                            Log.e("AssetManageService", "onInstallStarted: ", e);
                        }
                    }
                } catch (Exception e) {
                    getTracker().trackException("onInstallStarted: ", e);
                }
            }
        }

        // Every beginBroadcast needs a matching finishBroadcast, because calling beginBroadcast
        // again while a broadcast is open throws.
        installCallbacks.finishBroadcast();
    }

    @Override
    public synchronized void onInstallCompleted(int assetIndex) {
        installCallbacks.beginBroadcast();
        for (int i = 0; i < installCallbacks.getRegisteredCallbackCount(); i++) {
            if (installCallbacks.getRegisteredCallbackCount() > i) {
                try {
                    AssetManageCallback broadcastItem = installCallbacks.getBroadcastItem(i);
                    if (broadcastItem != null) {
                        try {
                            broadcastItem.notifyFinished(assetIndex);
                        } catch (RemoteException e) {
                            Log.e("AssetManageService", "onInstallFinished: ", e);
                        }
                    }
                } catch (Exception e) {
                    getTracker().trackException("onInstallFinished: ", e);
                }
            }
        }
        installCallbacks.finishBroadcast();
    }

    @Override
    public synchronized void onProgress(int assetIndex, int position, int total) {
        // Also takes the list lock that the stub uses to register and unregister, so registrations
        // wait until this broadcast ends.
        synchronized (installCallbacks) {
            installCallbacks.beginBroadcast();
            for (int i = 0; i < installCallbacks.getRegisteredCallbackCount(); i++) {
                if (installCallbacks.getRegisteredCallbackCount() > i) {
                    try {
                        AssetManageCallback broadcastItem = installCallbacks.getBroadcastItem(i);
                        if (broadcastItem != null) {
                            try {
                                broadcastItem.notifyProgress(assetIndex, position, total);
                            } catch (RemoteException e) {
                                Log.e("AssetManageService", "onInstallProgress: ", e);
                            }
                        }
                    } catch (Exception e) {
                        getTracker().trackException("onInstallProgress: ", e);
                    }
                }
            }
            installCallbacks.finishBroadcast();
        }
    }

    @Override
    public synchronized void onError(int assetIndex, Exception error) {
        installCallbacks.beginBroadcast();
        for (int i = 0; i < installCallbacks.getRegisteredCallbackCount(); i++) {
            if (installCallbacks.getRegisteredCallbackCount() > i) {
                try {
                    AssetManageCallback broadcastItem = installCallbacks.getBroadcastItem(i);
                    if (broadcastItem != null) {
                        try {
                            // Only the exception's message reaches clients, and that message can
                            // be null.
                            broadcastItem.notifyFailed(assetIndex, error.getMessage());
                        } catch (RemoteException e) {
                            Log.e("AssetManageService", "onInstallFailed: ", e);
                        }
                    }
                } catch (Exception e) {
                    getTracker().trackException("onInstallFailed: ", e);
                }
            }
        }
        installCallbacks.finishBroadcast();

        // Tracked once per failure, after every client has been told.
        getTracker().trackException("Asset install failed " + assetIndex, error);
    }

    // ============================================================================================= //
    // Download Listeners
    // ============================================================================================= //
    @Override
    public synchronized void onCompleted(DownloadInfo info) {
        // A null info is dropped without notifying anyone.
        if (info != null) {
            downloadCallbacks.beginBroadcast();
            for (int i = 0; i < downloadCallbacks.getRegisteredCallbackCount(); i++) {
                if (downloadCallbacks.getRegisteredCallbackCount() > i) {
                    try {
                        AssetObserver broadcastItem = downloadCallbacks.getBroadcastItem(i);
                        if (broadcastItem != null) {
                            try {
                                // This helper callback reaches observers as onDownloadStarted.
                                broadcastItem.onDownloadStarted(info);
                            } catch (RemoteException e) {
                                Log.e("AssetManageService", "onDownloadStarted: ", e);
                            }
                        }
                    } catch (Exception e) {
                        getTracker().trackException("onDownloadStarted: ", e);
                    }
                }
            }
            downloadCallbacks.finishBroadcast();
        }
    }

    @Override
    public synchronized void onProgress(DownloadInfo info, int position, int total) {
        if (info != null) {
            downloadCallbacks.beginBroadcast();
            for (int i = 0; i < downloadCallbacks.getRegisteredCallbackCount(); i++) {
                if (downloadCallbacks.getRegisteredCallbackCount() > i) {
                    try {
                        AssetObserver broadcastItem = downloadCallbacks.getBroadcastItem(i);
                        if (broadcastItem != null) {
                            try {
                                // This catch takes any exception, not only RemoteException, so an
                                // observer failure is logged instead of tracked.
                                broadcastItem.onDownloadProgress(info, position, total);
                            } catch (Exception e) {
                                Log.e("AssetManageService", "onDownloadProgress: ", e);
                            }
                        }
                    } catch (Exception e) {
                        getTracker().trackException("onDownloadProgress", e);
                    }
                }
            }
            downloadCallbacks.finishBroadcast();
        }
    }

    @Override
    public synchronized void onCancelled(DownloadInfo info) {
        if (info != null) {
            downloadCallbacks.beginBroadcast();
            for (int i = 0; i < downloadCallbacks.getRegisteredCallbackCount(); i++) {
                // Here the count check sits inside the try. A failure is tracked just as in the
                // other loops.
                try {
                    if (downloadCallbacks.getRegisteredCallbackCount() > i) {
                        AssetObserver broadcastItem = downloadCallbacks.getBroadcastItem(i);
                        if (broadcastItem != null) {
                            try {
                                broadcastItem.onDownloadCanceled(info);
                            } catch (RemoteException e) {
                                Log.e("AssetManageService", "onDownloadCanceled: ", e);
                            }
                        }
                    }
                } catch (Exception e) {
                    getTracker().trackException("onDownloadCanceled", e);
                }
            }
            downloadCallbacks.finishBroadcast();
        }
    }

    @Override
    public synchronized void onFinished(DownloadInfo info) {
        if (info != null) {
            downloadCallbacks.beginBroadcast();
            for (int i = 0; i < downloadCallbacks.getRegisteredCallbackCount(); i++) {
                try {
                    if (downloadCallbacks.getRegisteredCallbackCount() > i) {
                        AssetObserver broadcastItem = downloadCallbacks.getBroadcastItem(i);
                        if (broadcastItem != null) {
                            try {
                                // The helper's finished callback reaches observers as
                                // onDownloadCompleted.
                                broadcastItem.onDownloadCompleted(info);
                            } catch (RemoteException e) {
                                Log.e("AssetManageService", "onDownloadCompleted: ", e);
                            }
                        }
                    }
                } catch (Exception e) {
                    getTracker().trackException("onDownloadCompleted", e);
                }
            }
            // Observers hear about completion before the install starts, so they are told even if
            // the install later fails.
            downloadCallbacks.finishBroadcast();

            // download completed, trying to install using SDK manager
            if (sdkManager != null && sdkManager.isInstalled(info.getAssetInfo().getAssetIndex())) {
                // 설치된 에셋으로 판단 되면 기존 에셋 을 삭제 하고 설치 한다
                Log.i("AssetManageService", "try to update. first deleting exist asset : " + info.getAssetInfo().getAssetIndex());
                // For example, if asset 42 is already installed, uninstallAsset(42) runs first and
                // the install waits on it. onDownloadTaskEvent is the step that receives the
                // DownloadInfo and installs it.
                sdkManager.uninstallAsset(info.getAssetInfo().getAssetIndex())
                        .onComplete(CallbackEventListener.create(info))
                        .onFailure(SingletonFailListener.getInstance());
                // when uninstallation completed, the asset is installed by the completion listener
            } else if (sdkManager != null) {
                // The asset is not installed yet, so it is installed directly. With no manager
                // neither branch runs and the download is not installed.
                sdkManager.installAsset(info);
            }
        }
    }

    @Override
    public synchronized void onFailed(DownloadInfo info, DownloadError reason) {
        // Both info and reason are required. If either is null, nothing is broadcast and nothing
        // is tracked.
        if (info != null && reason != null) {
            downloadCallbacks.beginBroadcast();
            for (int i = 0; i < downloadCallbacks.getRegisteredCallbackCount(); i++) {
                if (downloadCallbacks.getRegisteredCallbackCount() > i) {
                    try {
                        AssetObserver broadcastItem = downloadCallbacks.getBroadcastItem(i);
                        if (broadcastItem != null) {
                            try {
                                broadcastItem.onDownloadFailed(info, reason);
                            } catch (RemoteException e) {
                                Log.e("AssetManageService", "onDownloadFailed: ", e);
                            }
                        }
                    } catch (Exception e) {
                        getTracker().trackException("onDownloadFailed", e);
                    }
                }
            }
            downloadCallbacks.finishBroadcast();

            // Tracked with the download id and name after every observer has been told.
            getTracker().trackException("Asset download failed " + info.getId() + ":" + info.getName(), reason.getException());
        }
    }


}

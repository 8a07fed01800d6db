/*
 * Implements the service's binder interface for remote clients. Queries and download commands go
 * straight to the static manager and helper on AssetManageService, and answer false, 0 or nothing
 * when those are null. Listener calls register and unregister clients on the owner's callback
 * lists while holding each list's lock. Uninstall, installed-asset requests and registerConfig
 * chain task listeners that lead to the handler methods at the end, and these report back through
 * the client's own callbacks.
 */
package com.lanlaza.app.assetlibrary.service;

import android.os.RemoteException;
import android.util.Log;

import com.google.gson.Gson;
import com.lanlaza.app.assetlibrary.asset.AssetObserver;
import com.lanlaza.app.assetlibrary.asset.DownloadInfo;
import com.lanlaza.app.assetlibrary.config.SdkIntentProtocol;
import com.lanlaza.app.assetlibrary.model.StoreAssetInfoImp;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;
import com.lanlaza.asset.ipc.AssetDataCallback;
import com.lanlaza.asset.ipc.AssetUninstallCallback;
import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;

import java.util.List;

class ServiceStub extends IAssetManageService.Stub {
    /**
     * The service whose callback lists, initService and hooks the stub uses.
     */
    final AssetManageService owner;

    ServiceStub(AssetManageService owner) {
        this.owner = owner;
    }

    @Override
    public boolean isInstalled(int assetIndex) throws RemoteException {
        return AssetManageService.sdkManager != null && AssetManageService.sdkManager.isInstalled(assetIndex);
    }

    @Override
    public boolean isInstalling(int assetIndex) throws RemoteException {
        // True while the SDK manager holds a task for the index.
        return AssetManageService.sdkManager != null && AssetManageService.sdkManager.getTask(assetIndex) != null;
    }

    @Override
    public boolean isDownloading(String destinationPath) throws RemoteException {
        return AssetManageService.downloadHelper != null && AssetManageService.downloadHelper.isWaiting(destinationPath);
    }

    @Override
    public boolean isUpdateAvailable(StoreAssetInfoImp assetInfo) throws RemoteException {
        return AssetManageService.sdkManager != null && AssetManageService.sdkManager.isUpdateAvailable(assetInfo);
    }

    @Override
    public void uninstallAsset(int assetIndex, String assetName, String categoryName, String fromName, final AssetUninstallCallback callback) throws RemoteException {
        if (AssetManageService.sdkManager != null) {
            AssetManageService.sdkManager.uninstallAsset(assetIndex)
                    .onComplete(CallbackParamsListener.create(this, callback, assetIndex, assetName, categoryName, fromName))
                    .onFailure(ParamFailListener.create(this, callback, assetIndex, assetName, categoryName, fromName));
        }
    }

    @Override
    public int getDownloadProgress(String destinationPath) throws RemoteException {
        // Returns 0 when there is no helper, which looks the same as no progress.
        return AssetManageService.downloadHelper != null ? AssetManageService.downloadHelper.getProgress(destinationPath) : 0;
    }

    @Override
    public void requestInstalledAssets(AssetDataCallback callback) throws RemoteException {
        if (AssetManageService.sdkManager != null) {
            // With no manager the callback receives nothing, and on the failure path the listener
            // only drops the error.
            AssetManageService.sdkManager.getInstalledAssets()
                    .onResultAvailable(ResultListener.create(callback))
                    .onFailure(IgnoredFailListener.getInstance());
        }
    }

    @Override
    public void startDownload(DownloadInfo info) throws RemoteException {
        // A null info, or a missing helper, makes this call do nothing.
        if (AssetManageService.downloadHelper != null && info != null) AssetManageService.downloadHelper.startDownload(info);
    }

    @Override
    public void cancelDownload(DownloadInfo info) throws RemoteException {
        if (AssetManageService.downloadHelper != null && info != null) {
            AssetManageService.downloadHelper.cancel(info);
            // After cancelling, the onAssetReady hook runs with the same info. It does nothing
            // unless a subclass overrides it.
            owner.onAssetReady(info);
        }
    }

    @Override
    public boolean addListener(AssetManageCallback callback) throws RemoteException {
        // Takes the same lock as the install onProgress broadcast, so a registration waits while
        // that broadcast is running.
        synchronized (owner.installCallbacks) {
            // Returns false for a null callback, or when the list refuses the registration.
            return callback != null && owner.installCallbacks.register(callback);
        }
    }

    @Override
    public boolean removeListener(AssetManageCallback callback) throws RemoteException {
        synchronized (owner.installCallbacks) {
            return callback != null && owner.installCallbacks.unregister(callback);
        }
    }

    @Override
    public boolean registerObserver(AssetObserver observer) throws RemoteException {
        // The download broadcasts hold only the service lock and not this one, so this lock only
        // orders register and unregister calls.
        synchronized (owner.downloadCallbacks) {
            return observer != null && owner.downloadCallbacks.register(observer);
        }
    }

    @Override
    public boolean unregisterObserver(AssetObserver observer) throws RemoteException {
        synchronized (owner.downloadCallbacks) {
            return observer != null && owner.downloadCallbacks.unregister(observer);
        }
    }

    @Override
    public void registerConfig(SdkIntentProtocol config, IAssetServiceStatusCallback statusCallback) throws RemoteException {
        // Runs the same initService as a start intent, including any replacement of the managers.
        // reportInitFailure sends -1 when init fails.
        owner.initService(config)
                .onComplete(ProgressEventListener.create(statusCallback))
                .onFailure(AbortFailListener.create(statusCallback));
    }

    /**
     * Tells the client, and the tracking hook, that the uninstall is done.
     */
    void onRequestTaskEvent(AssetUninstallCallback callback, int assetIndex, String assetName, String categoryName, String fromName, Task task, Task.Event event) {
        // A null callback skips only the client reply. The tracking hook below still runs.
        if (callback != null) {
            try {
                callback.onComplete(assetIndex);
            } catch (RemoteException e) {
                Log.e("AssetManageService", "onTaskEvent: ", e);
            }
        }
        // The fromName must be the exact name of an ITrackingEvent.From constant.
        // Otherwise Enum.valueOf throws inside this completion handler.
        owner.onTrackingEvent(assetIndex, assetName, categoryName, ITrackingEvent.Status.SUCCESS, ITrackingEvent.From.valueOf(fromName));
    }

    /**
     * Same pattern as the success path: the client hears the failure message, then the hook gets
     * FAILURE, with the same From.valueOf rule.
     */
    void onRequestTaskFail(AssetUninstallCallback callback, int assetIndex, String assetName, String categoryName, String fromName, Task task, Task.Event event, Task.TaskError failureReason) {
        if (callback != null) {
            try {
                callback.onError(assetIndex, failureReason.getMessage());
            } catch (RemoteException e) {
                Log.e("AssetManageService", "onFail: ", e);
            }
        }
        owner.onTrackingEvent(assetIndex, assetName, categoryName, ITrackingEvent.Status.FAILURE, ITrackingEvent.From.valueOf(fromName));
    }

    static void sendInstalledAssets(AssetDataCallback callback, ResultTask task, Task.Event event, List list) {
        if (callback != null) {
            try {
                // The whole list is sent as one Gson JSON string, and a null list is sent as the
                // text null.
                callback.onData(new Gson().toJson(list));
            } catch (RemoteException e) {
                Log.e("AssetManageService", "onResultAvailable: ", e);
            }
        }
    }

    static void ignoreFailure(Task task, Task.Event event, Task.TaskError failureReason) {
        // failure is ignored
    }

    /**
     * registerConfig: after init, reloads the installed assets and reports status 1 either way.
     */
    static void reloadAndReportStatus(IAssetServiceStatusCallback statusCallback, Task task, Task.Event event) {
        // Reads the static manager when it runs, which is the one the init set up unless another
        // init has replaced it since.
        AssetManageService.sdkManager.getInstalledAssets()
                .onComplete(CompletionEventListener.create(statusCallback))
                .onFailure(ErrorFailListener.create(statusCallback));
    }

    static void reportReady(IAssetServiceStatusCallback statusCallback, Task loadTask, Task.Event loadEvent) {
        try {
            // Status 1 tells the client that init finished and the installed assets were reloaded.
            statusCallback.onStatus(1);
        } catch (RemoteException e) {
            Log.e("AssetManageService", "startSyncup: ", e);
        }
    }

    /**
     * Differs from reportReady only by the warning log, so the client sees status 1 even when the
     * reload fails.
     */
    static void reportReadyAfterLoadFailure(IAssetServiceStatusCallback statusCallback, Task loadTask, Task.Event loadEvent, Task.TaskError failureReason) {
        Log.w("AssetManageService", "onFail: loadInstallAsset", failureReason.getException());
        try {
            statusCallback.onStatus(1);
        } catch (RemoteException e) {
            Log.e("AssetManageService", "startSyncup: ", e);
        }
    }

    static void reportInitFailure(IAssetServiceStatusCallback statusCallback, Task task, Task.Event event, Task.TaskError failureReason) {
        Log.e("AssetManageService", "startSyncUp: ", failureReason.getException());
        try {
            // -1 marks a failed init, for example when another vendor holds the service or the
            // protocol has no vendor id.
            statusCallback.onStatus(-1);
        } catch (RemoteException e) {
            Log.e("AssetManageService", "startSyncup: ", e);
        }
    }
}

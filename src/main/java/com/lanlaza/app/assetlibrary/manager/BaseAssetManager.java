/*
 * Installs, lists and uninstalls assets through a remote AssetService that startUp binds to, and
 * shows progress and summary notifications while that happens. Public calls such as installAsset,
 * uninstallAsset and getInstalledAssets chain their work onto the Task that startUp returns, using
 * adapter objects created with this manager; the package-level handlers below take parameters that
 * mirror those task events. An install loads a thumbnail with Glide, then on one shared background
 * thread sends the thumbnail and the asset JSON through connect and streams the file through
 * install. Static maps of tasks and notification builders, and a static list of pending installs,
 * are shared by every instance. Subclasses supply the notification builder, icons, app name and
 * the start and delete intents.
 */
package com.lanlaza.app.assetlibrary.manager;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.util.Base64;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanlaza.app.assetlibrary.config.SdkIntentProtocol;
import com.lanlaza.app.assetlibrary.asset.DownloadInfo;
import com.lanlaza.app.assetlibrary.model.NexInstalledAssetItem;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;
import com.lanlaza.app.assetlibrary.utils.LocaleUtils;
import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;
import com.lanlaza.asset.ipc.AssetConnectionCallback;
import com.lanlaza.asset.ipc.AssetDataCallback;
import com.lanlaza.asset.ipc.AssetInstallCallback;
import com.lanlaza.asset.ipc.AssetService;
import com.lanlaza.asset.ipc.AssetUninstallCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAssetManager  {

    /**
     * A single thread, so the background jobs queued by handleDownloadResult run one at a time, in
     * the order they were submitted.
     */
    static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Static, so every manager instance shares it. getTask and cancelNotification look entries up
     * by the asset index as a string, and hasPendingTasks reports whether any entry is left.
     */
    private static final Map<String, Task> tasks = new HashMap<>();
    /**
     * Holds one builder per asset index string, so later progress updates reuse the first builder
     * instead of creating a new notification; the notification id is the asset index itself.
     */
    private static final Map<String, NotificationCompat.Builder> notificationBuilders = new HashMap<>();
    /**
     * Kept newest first because startStoreAsset inserts at index 0; it feeds the delete intent and
     * the inbox lines of the summary notification.
     */
    private static final List<StoreAssetInfo> pendingInstalls = new ArrayList<>();
    private NotificationManager notificationManager;
    private SdkIntentProtocol protocol;
    Context context;
    AssetService service;
    /**
     * Cached installed list; null means it was never loaded or was invalidated, and
     * getInstalledAssets starts a new load only in that case.
     */
    ResultTask<List<NexInstalledAssetItem>> installedAssets;
    /**
     * The task handed out by startUp; onServiceBound or dispose completes it.
     */
    private Task startUpTask;
    private List<AssetListener> listeners;
    /**
     * Set from whether the first item of the loaded installed list has an assetVersion key; while
     * it is false, isUpdateAvailable returns false for every asset.
     */
    private boolean assetVersionSupported = false;
    /**
     * These binder callbacks are the only place where the service field is set or cleared by the
     * connection itself.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Wraps the raw binder in the AIDL proxy so the remote methods can be called on it.
            AssetService assetService = AssetService.Stub.asInterface(iBinder);
            onServiceBound(assetService);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            onServiceUnbound();
        }
    };


    /**
     * Keeps the application context rather than the one passed in, so a long-lived manager does
     * not hold on to an Activity. The null check on protocol runs after the other fields are
     * assigned and throws IllegalStateException.
     */
    protected BaseAssetManager(Context context, SdkIntentProtocol protocol) {
        this.context = context.getApplicationContext();
        this.protocol = protocol;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.listeners = new ArrayList<>();
        if (this.protocol == null) {
            throw new IllegalStateException("SDKIntentProtocol must be not null");
        }
    }

    protected abstract NotificationCompat.Builder createNotificationBuilder(StoreAssetInfo assetInfo, int progress);

    protected abstract Intent createStartAppIntent(StoreAssetInfo assetInfo);

    protected abstract Intent createDeleteNotifyIntent(List<StoreAssetInfo> infos);

    protected abstract int getSmallIconRes();

    protected abstract int getAppNameRes();

    protected abstract Bitmap getLargeIcon();

    /**
     * Subclasses override this to suppress notifications; it gates updateNotification and
     * loadThumbnailAndNotify, but startStoreAsset does not check it.
     */
    public boolean canShowNotification() {
        return true;
    }

    public SdkIntentProtocol getProtocol() {
        return protocol;
    }

    /**
     * While the service is being bound, every call gets the same task, which onServiceBound
     * completes.
     */
    public synchronized Task startUp() {
        // Once the pending task is complete, or the service is already set, this check fails and a
        // fresh task replaces startUpTask below.
        if (service == null && startUpTask != null && !startUpTask.didSignalEvent(Task.Event.COMPLETE)) {
            return startUpTask;
        }
        Task task = startUpTask = new Task();
        if (service == null) {
            Log.i("BaseAssetManager", "startUp() : try to bind nexSdkService");
            // Targets the service class inside the package named by protocol.vendorId and adds
            // this app's package to the intent.
            Intent intent = new Intent("com.lanlaza.nexeditorsdk.service.bind");
            intent.setClassName(protocol.vendorId, "com.lanlaza.nexeditorsdk.service.nexAssetService");
            intent.setPackage(context.getPackageName());
            // Binding is asynchronous: the task returned below stays pending until
            // onServiceConnected runs onServiceBound.
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }else {
            Log.i("BaseAssetManager", "startUp() : already bind nexSdkService");
            // Already bound: the fresh task is signalled complete before it is returned.
            task.signalEvent(Task.Event.COMPLETE);
            return task;
        }
        return task;
    }

    /**
     * Drops the reference without touching the list, so the next getInstalledAssets call loads it
     * again from the service.
     */
    public void invalidateInstalledAssets() {
        installedAssets = null;
    }

    /**
     * Acts only on a finished load and leaves a load that is still running alone; the list is
     * emptied in place before the field is cleared.
     */
    public void clearCompletedInstalledAssets() {
        if (installedAssets != null && installedAssets.didSignalEvent(Task.Event.COMPLETE)) {
            if (installedAssets.getResult() != null) {
                installedAssets.getResult().clear();
            }
            installedAssets = null;
        }
    }

    public void clearPendingInstalls() {
        pendingInstalls.clear();
    }

    /**
     * Caches are cleared first, then any pending startUp task is completed so that work chained on
     * it is released, and only then is the service unbound.
     */
    public void dispose() {
        Log.d("BaseAssetManager", "dispose() called");
        clearCaches();
        if (startUpTask != null){
            startUpTask.signalEvent(Task.Event.COMPLETE);
        }
        try {
            // unbindService throws IllegalArgumentException when nothing is bound; the fields are
            // reset only in that branch.
            context.unbindService(serviceConnection);
        } catch (Exception e) {
            Log.e("BaseAssetManager", "dispose: ", e);
            serviceConnection = null;
            service = null;
            startUpTask = null;
        }
    }

    /**
     * All three collections are static, so this clears the state of every manager instance, not
     * just this one.
     */
    public void clearCaches() {
        tasks.clear();
        notificationBuilders.clear();
        pendingInstalls.clear();
    }

    /**
     * Returns false while the list is still loading or was never requested; otherwise it scans the
     * list linearly for a matching index.
     */
    public boolean isInstalled(int assetIndex) {
        if (installedAssets != null && installedAssets.didSignalEvent(Task.Event.COMPLETE)) {
            for (NexInstalledAssetItem item : installedAssets.getResult()) {
                if (item.index == assetIndex) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasPendingTasks() {
        if (tasks == null) {
            return false;
        }
        return tasks.size() > 0;
    }

    /**
     * Only the first installed item with the same index is compared. For example, installed
     * version 2 and store version 3 for index 12 give true, and equal versions give false.
     */
    public boolean isUpdateAvailable(StoreAssetInfo storeAssetInfo) {
        if (storeAssetInfo == null) {
            return false;
        }
        if (installedAssets != null && installedAssets.didSignalEvent(Task.Event.RESULT_AVAILABLE)) {
            for (NexInstalledAssetItem item : installedAssets.getResult()) {
                if (assetVersionSupported && item.index == storeAssetInfo.getAssetIndex()) {
                    return item.assetVersion < storeAssetInfo.getAssetVersion();
                }
            }
        }
        return false;
    }

    /**
     * The first call creates the result task and attaches adapters built with this manager to
     * startUp's completion and failure; the load itself finishes later.
     */
    public ResultTask<List<NexInstalledAssetItem>> getInstalledAssets() {
        if (installedAssets == null) {
            installedAssets = new ResultTask<>();
            startUp().onComplete(TaskEventAdapter.create(this)).onFailure(FailAdapter.create(this));
        } else {

            // Later calls return the same task, which may still be loading; the log prints the
            // list itself, not a number.
            if(installedAssets.getResult() != null)
                Log.i("BaseAssetManager", "CACHED INSTALLED ASSET LIST - COUNT [" + installedAssets.getResult() + "]");
        }
        return installedAssets;
    }

    /**
     * Returns null when no task is stored under that index string.
     */
    public Task getTask(int assetIndex) {
        if (tasks == null) {
            return null;
        }
        return tasks.get(String.valueOf(assetIndex));
    }

    /**
     * If a task is already stored under the asset index, it is returned and nothing new starts.
     * Otherwise a new task is stored under downloadInfo.getId() before the thumbnail load begins.
     */
    public Task installAsset(DownloadInfo downloadInfo) {
        Log.i("BaseAssetManager", "installAsset: try to install asset " + downloadInfo.getId());

        String assetId = String.valueOf(downloadInfo.getAssetInfo().getAssetIndex());

        Task task = tasks.get(assetId);
        if (task == null) {
            Log.i("BaseAssetManager", "installAsset: there is no task, create task : " + downloadInfo.getId());
            task = new Task();
            tasks.put(downloadInfo.getId(), task);

            Log.i("BaseAssetManager", "installAsset: load image thumbnail : " + downloadInfo.getId());
            Task finalTask = task;
            // The rest of the install runs in the Glide target callbacks, so installAsset returns
            // before anything reaches the service.
            Glide.with(context)
                    .load(downloadInfo.getAssetInfo().getAssetThumbnailURL_S())
                    .asBitmap()
                    .centerCrop()
                    .dontAnimate()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            Log.e("BaseAssetManager", "thumbnail load failed : ", e);
                            // Fails the task and also calls notifyError, which informs listeners
                            // and cancels the notification and map entries for this index.
                            finalTask.sendFailure(
                                    new Task.SimpleTaskError(new Exception("Network image error"), null)
                            );
                            notifyError(downloadInfo.getAssetInfo().getAssetIndex(), new Exception("Network image error"));
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                            Log.d("BaseAssetManager", "try store thumbnail : " + downloadInfo.getId());
                            if (!(resource == null || resource.isRecycled())) {
                                if (downloadInfo == null) {
                                    Log.e("BaseAssetManager", "prepare installing : ", new Exception("Download Info error"));
                                    finalTask.sendFailure(
                                            new Task.SimpleTaskError(new Exception("Download Info error"), null)
                                    );
                                    notifyError(downloadInfo.getAssetInfo().getAssetIndex(), new Exception("Download Info error"));
                                } else {
                                    // The service is bound only after the thumbnail is ready; the
                                    // adapters carry the download info, the bitmap and the install
                                    // task forward.
                                    Task startupTask = startUp();
                                    startupTask.onComplete(BitmapTaskEventAdapter.create(BaseAssetManager.this, downloadInfo, resource, finalTask))
                                            .onFailure(BitmapFailAdapter.create(BaseAssetManager.this, finalTask, downloadInfo));
                                }
                            } else {
                                // A null or recycled bitmap cannot be compressed later, so it is
                                // treated the same as a failed image load.
                                finalTask.sendFailure(
                                        new Task.SimpleTaskError(new Exception("Network image error"), null)
                                );
                                notifyError(downloadInfo.getAssetInfo().getAssetIndex(), new Exception("Network image error"));
                            }
                        }
                    });
        } else {
            Log.i("BaseAssetManager", "installAsset: exist task");
        }
        return task;
    }

    /**
     * The notification id is the asset index; removing the builder and the task keyed by the index
     * string means a finished or failed asset no longer counts in hasPendingTasks. Nothing happens
     * when notificationManager is null.
     */
    private void cancelNotification(int assetIndex) {
        if (notificationManager != null) {
            notificationManager.cancel(assetIndex);
            String assetId = String.valueOf(assetIndex);
            notificationBuilders.remove(assetId);
            tasks.remove(assetId);
        }
    }

    /**
     * Returns its own task at once and passes it, with the index, to the adapters chained on
     * startUp; startUp failures are relayed to it.
     */
    public Task uninstallAsset(int assetIndex) {
        Task task = new Task();
        startUp().onComplete(IndexedTaskEventAdapter.create(this, assetIndex, task)).onFailure(TaskFailAdapter.create(task));
        return task;
    }

    /**
     * Ignores null listeners and duplicates; the list is a plain ArrayList that the notify methods
     * iterate directly.
     */
    public void addListener(AssetListener listener) {
        if (listener != null && listeners != null && !listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeListener(AssetListener listener) {
        if (listener != null && listeners != null && listeners.contains(listener))
            listeners.remove(listener);
    }

    /**
     * Stores the proxy first, then completes the pending startUp task, so work chained on that
     * task finds the service set.
     */
    private void onServiceBound(AssetService assetService) {
        Log.i("BaseAssetManager", "onBindService: Vasset Service");
        service = assetService;
        if (startUpTask != null) {
            startUpTask.signalEvent(Task.Event.COMPLETE);
        }
    }

    /**
     * Clears only the service; the next startUp call therefore binds again once the previous
     * startUp task is complete.
     */
    private void onServiceUnbound() {
        service = null;
    }

    /**
     * The first call for an asset asks the subclass for a builder with the given progress; later
     * calls only move the bar, out of 100. For example, progress 40 shows 40 of 100, and notifying
     * again with the same id replaces the shown notification.
     */
    final void updateNotification(StoreAssetInfo assetInfo, int progress) {
        if (canShowNotification() && assetInfo != null) {
            String assetId = String.valueOf(assetInfo.getAssetIndex());
            NotificationCompat.Builder builder = notificationBuilders.get(assetId);
            if (builder == null) {
                builder = createNotificationBuilder(assetInfo, progress);
                notificationBuilders.put(assetId, builder);
            } else {
                builder.setProgress(100, progress, false);
            }
            notificationManager.notify(assetInfo.getAssetIndex(), builder.build());
        }
    }

    /**
     * Callers can run on binder or executor threads, so the work is posted to a handler on the
     * main looper.
     */
    private void loadThumbnailAndNotify(StoreAssetInfo assetInfo) {
        if (assetInfo != null && canShowNotification()) {
            Handler mainHandler = new Handler(context.getMainLooper());
            mainHandler.post(StoreAssetRunnable.create(this, assetInfo));
        }
    }

    /**
     * Loads the installed list once the vendor service is bound.
     */
    void dispatchTaskEvent(Task task, Task.Event event) {
        // Guards against invalidateInstalledAssets or clearCompletedInstalledAssets clearing the
        // task between startUp and this point.
        if (installedAssets == null) {
            Log.e("BaseAssetManager", "SUDDENLY SET NULL TO LOADING_INSTALLED_ASSET_TASK [ START_UP ]");
            return;
        }
        try {
            // Registering the callback triggers the data delivery; the list arrives later in
            // onData.
            service.registerDataCallback(new AssetDataCallback.Stub() {
                @Override
                public void onData(String data) throws RemoteException {
                    if (installedAssets == null) {
                        Log.e("BaseAssetManager", "SUDDENLY SET NULL TO LOADING_INSTALLED_ASSET_TASK [ LOAD INSTALLED ]");
                        return;
                    }
                    if (data != null) {
                        try {
                            JSONArray array = new JSONArray(data);
                            if (array.length() > 0) {
                                // Only the first element is checked and decides the flag for the
                                // whole list; an empty array leaves the earlier value unchanged.
                                assetVersionSupported = array.getJSONObject(0).has("assetVersion");
                            }
                            if (assetVersionSupported) {
                                Log.i("BaseAssetManager", "loadInstalledAsset: SDK Protocol version over 1.3");
                            } else {
                                Log.e("BaseAssetManager", "loadInstalledAsset: SDK Protocol version under 1.3 !!!!!!!");
                            }
                            Type type = new TypeToken<List<NexInstalledAssetItem>>() {
                            }.getType();
                            // Gson maps each JSON object onto NexInstalledAssetItem by field name.
                            List<NexInstalledAssetItem> result = new Gson().fromJson(data, type);
                            if (result != null) {
                                Log.i("BaseAssetManager", "LOAD INSTALLED ASSET LIST - COUNT [" + result + "]");
                            }
                            installedAssets.sendResult(result);
                        } catch (Exception e) {
                            if (installedAssets != null) {
                                installedAssets.sendFailure(new Task.SimpleTaskError(e, null));
                            }
                        }
                    } else {
                        Log.d("BaseAssetManager", "no installed assets");
                        // A null payload counts as an empty list rather than a failure.
                        installedAssets.sendResult(new ArrayList<>());
                    }
                }
            });
        } catch (RemoteException e) {
            Log.e("BaseAssetManager", "loadInstalledAsset: Service connection Error", e);
            if (installedAssets != null) {
                installedAssets.sendFailure(new Task.SimpleTaskError(e, "service connection error"));
            }
        }
    }

    /**
     * Relays a startUp failure to the installed-list task, so anyone waiting on it sees the error.
     */
    void dispatchFail(Task task, Task.Event event, Task.TaskError error) {
        if (installedAssets != null) {
            installedAssets.sendFailure(error);
        }
    }

    /**
     * Uninstalls once the vendor service is bound.
     */
    void dispatchIndexedTaskEvent(int assetIndex, Task task, Task eventTask, Task.Event event) {
        try {
            // On success the task completes, then the cached list is dropped and reloaded so
            // isInstalled reflects the removal.
            service.uninstall(assetIndex, new AssetUninstallCallback.Stub() {
                @Override
                public void onComplete(int assetIndex) throws RemoteException {
                    task.signalEvent(Task.Event.COMPLETE);
                    // The field must be null before the next line, because getInstalledAssets
                    // starts a new load only when it is null.
                    installedAssets = null;
                    getInstalledAssets();
                }

                @Override
                public void onError(int assetIndex, String message) throws RemoteException {
                    Log.e("BaseAssetManager", "onUninstallFailed: assetIndex : " + assetIndex, new Exception(message));
                    task.sendFailure(new Task.SimpleTaskError(new Exception(message), null));
                }
            });
        } catch (RemoteException e) {
            Log.e("BaseAssetManager", "uninstallAsset: ", e);
            task.sendFailure(new Task.SimpleTaskError(e, null));
        }
    }

    /**
     * Only relays the error to the dependent task; the task that failed is not inspected.
     */
    static void dispatchTaskFail(Task task, Task failedTask, Task.Event event, Task.TaskError error) {
        task.sendFailure(error);
    }

    /**
     * Sends the thumbnail, the asset info and the file to the vendor service once it is bound.
     */
    void handleDownloadResult(DownloadInfo downloadInfo, Bitmap resource, Task installTask, Task task, Task.Event event) {
        Log.i("BaseAssetManager", "try prepare installing : " + downloadInfo.getId());
        // Compression, JSON work and file reading happen on the shared single-thread executor, not
        // on the calling thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument of 100 has no effect; Base64.DEFAULT
                // breaks the output into lines of 76 characters.
                resource.compress(Bitmap.CompressFormat.PNG, 100, stream);
                final String thumbnailData = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);

                String assetJson = "";
                try {
                    // Serialises the asset info with Gson; if that JSON has a "wrapped" object,
                    // only that inner object is sent.
                    JSONObject jsonObject = new JSONObject((new Gson()).toJson(downloadInfo.getAssetInfo()));
                    if (null != jsonObject.optJSONObject("wrapped")) {
                        assetJson = jsonObject.optJSONObject("wrapped").toString();
                    } else {
                        assetJson = jsonObject.toString();
                    }
                } catch (JSONException e) {
                    Log.e("BaseAssetManager", "downloadFinishAsset: json Parsing error", e);
                    installTask.sendFailure(new Task.SimpleTaskError(e, null));
                    notifyError(downloadInfo.getAssetInfo().getAssetIndex(), e);
                    return null;
                }
                try {
                    Log.i("BaseAssetManager", "try to connect sdk service  : " + downloadInfo.getId());
                    // connect sends the index, the thumbnail and the JSON; the file upload starts
                    // only after the service answers in onResult.
                    service.connect(downloadInfo.getAssetInfo().getAssetIndex(), thumbnailData, assetJson, new AssetConnectionCallback.Stub() {

                        @Override
                        public void onResult(final int assetIndex) throws RemoteException {
                            Log.i("BaseAssetManager", "onConnectionCompleted: assetIndex = " + assetIndex);
                            // Progress 0 here creates the per-asset notification builder that
                            // later progress updates reuse.
                            updateNotification(downloadInfo.getAssetInfo(), 0);
                            notifyInstallStarted(assetIndex);

                            File assetFile = new File(downloadInfo.getDestinationPath());
                            try (InputStream stream = new FileInputStream(assetFile)) {
                                // Reads in 32 KiB chunks. A 100,000-byte file typically gives
                                // reads of 32768, 32768, 32768 and 1696 bytes, so install is
                                // called four times, each with the byte count and the full file
                                // length.
                                byte[] buffer = new byte[32 * 1024];
                                int read;
                                Log.i("BaseAssetManager", "onConnectionCompleted: sendAssetData assetIndex = " + assetIndex);

                                // Send the asset file to the service in base64-encoded chunks
                                while ((read = stream.read(buffer)) > 0) {
                                    String assetBytes = Base64.encodeToString(buffer, Base64.DEFAULT);
                                    service.install(assetIndex, assetBytes, read, assetFile.length(), new AssetInstallCallback.Stub() {
                                        @Override
                                        public void onProgress(int assetIndex, int totalRead, int totalSize) throws RemoteException {
                                            installTask.setProgress(totalRead, totalSize);
                                            // The percentage is computed in long, because 100
                                            // times a read count above about 21 million bytes
                                            // overflows int. For example, 49152 of 98304 gives 50,
                                            // and a total of 0 gives 0.
                                            updateNotification(downloadInfo.getAssetInfo(), totalSize > 0 ? (int) (100L * totalRead / totalSize) : 0);
                                            notifyProgress(assetIndex, totalRead, totalSize);
                                        }

                                        @Override
                                        public void onComplete(int assetIndex) throws RemoteException {
                                            Log.i("BaseAssetManager", "onInstallCompleted: assetIndex = " + assetIndex);
                                            // The task completes before the file cleanup and the
                                            // list update below.
                                            installTask.signalEvent(Task.Event.COMPLETE);
                                            // Deletes the zip under files/asset named after this
                                            // index, if it exists; a failed delete is only logged.
                                            File file = new File(BaseAssetManager.getAssetFilePath(BaseAssetManager.this.context, assetIndex));
                                            if (file.exists()) {
                                                Log.i("BaseAssetManager", "onInstallCompleted: try delete download asset file");
                                                boolean delete = file.delete();
                                                if (delete) {
                                                    Log.i("BaseAssetManager", "onInstallCompleted: deleted comleted asset index = " + assetIndex);
                                                } else {
                                                    Log.i("BaseAssetManager", "onInstallCompleted: delete fail");
                                                }
                                            }
                                            String name = downloadInfo.getAssetInfo().getAssetTitle();
                                            String category = downloadInfo.getAssetInfo().getCategoryAliasName();

                                            // A name in the map for the current locale key
                                            // replaces the default title, and likewise for the
                                            // category; without one the defaults stay.
                                            if (downloadInfo.getAssetInfo().getAssetNameMap() != null &&
                                                    downloadInfo.getAssetInfo().getAssetNameMap().get(LocaleUtils.getLocaleKey(getContext())) != null) {
                                                name = downloadInfo.getAssetInfo().getAssetNameMap().get(LocaleUtils.getLocaleKey(getContext()));
                                            }
                                            if (downloadInfo.getAssetInfo().getSubCategoryNameMap() != null &&
                                                    downloadInfo.getAssetInfo().getSubCategoryNameMap().get(LocaleUtils.getLocaleKey(getContext())) != null) {
                                                category = downloadInfo.getAssetInfo().getSubCategoryNameMap().get(LocaleUtils.getLocaleKey(getContext()));
                                            }

                                            // Built locally so the cached list can be extended
                                            // without asking the service again.
                                            NexInstalledAssetItem item = new NexInstalledAssetItem(
                                                    downloadInfo.getAssetInfo().getAssetIndex(),
                                                    downloadInfo.getAssetInfo().getAssetId(),
                                                    name,
                                                    category,
                                                    downloadInfo.getImageUrl(),
                                                    downloadInfo.getAssetInfo().getAssetScopeVersion(),
                                                    downloadInfo.getAssetInfo().getAssetVersion());
                                            // Uses the cached list, or starts a load, and hands
                                            // the new item to the adapter; failures are only
                                            // logged.
                                            getInstalledAssets()
                                                    .onResultAvailable(InstalledAssetResultAdapter.create(BaseAssetManager.this, item, assetIndex, downloadInfo))
                                                    .onFailure(DefaultFailAdapter.getInstance());
                                        }

                                        @Override
                                        public void onError(int assetIndex, String message) throws RemoteException {
                                            Exception exception = new Exception(message);
                                            Log.e("BaseAssetManager", "onInstallFailed: ", exception);
                                            installTask.sendFailure(new Task.SimpleTaskError(exception, null));
                                            notifyError(assetIndex, exception);
                                        }
                                    });
                                }
                            } catch (FileNotFoundException e) {
                                // Reached when the download file cannot be opened; listeners are
                                // told and the task fails.
                                Log.e("BaseAssetManager", "onConnectionCompleted: assetFile not Found", e);
                                notifyError(assetIndex, e);
                                installTask.sendFailure(new Task.SimpleTaskError(e, null));
                            } catch (IOException e) {
                                Log.e("BaseAssetManager", "onConnectionCompleted: assetFile IO Error", e);
                                notifyError(assetIndex, e);
                                installTask.sendFailure(new Task.SimpleTaskError(e, null));
                            } catch (RemoteException e) {
                                Log.e("BaseAssetManager", "onConnectionCompleted: AssetService conection error", e);
                                notifyError(assetIndex, e);
                                installTask.sendFailure(new Task.SimpleTaskError(e, null));
                            }
                        }
                    });

                } catch (RemoteException e) {
                    Log.e("BaseAssetManager", "installing failure : service connection error", e);
                    installTask.sendFailure(new Task.SimpleTaskError(e, null));
                    notifyError(downloadInfo.getAssetInfo().getAssetIndex(), e);
                } catch (NullPointerException e) {
                    Log.e("BaseAssetManager", "assetService is null", e);
                    installTask.sendFailure(new Task.SimpleTaskError(e, null));
                    notifyError(downloadInfo.getAssetInfo().getAssetIndex(), e);
                }
                return null;
            }
        }.executeOnExecutor(executor);
    }

    /**
     * A thumbnail or startup failure is passed to the install task, and listeners are notified.
     */
    void handleDownloadFailure(Task installTask, DownloadInfo downloadInfo, Task task, Task.Event event, Task.TaskError error) {
        Log.e("BaseAssetManager", "prepare installing : ", error.getException());
        installTask.sendFailure(error);
        notifyError(downloadInfo.getAssetInfo().getAssetIndex(), error.getException());
    }

    /**
     * Adds the installed item to the list, then reports the install and posts the summary notification.
     */
    void handleInstalledItem(NexInstalledAssetItem item, int assetIndex, DownloadInfo downloadInfo, ResultTask task, Task.Event event, List result) {
        // Requires installedAssets to hold a result list; the item is appended to that cached list
        // in place.
        installedAssets.getResult().add(item);
        notifyInstallCompleted(assetIndex);
        // Cancels the progress notification through notifyInstallCompleted first, then posts the
        // summary notification.
        loadThumbnailAndNotify(downloadInfo.getAssetInfo());
    }

    /**
     * Only logs; no task or listener is told.
     */
    static void handleDefaultFailure(Task task, Task.Event event, Task.TaskError error) {
        Log.e("BaseAssetManager", "Fail install asset - ", error.getException());
    }

    /**
     * Loads the thumbnail, then records the asset as pending and posts one summary notification
     * for all pending installs.
     */
    void startStoreAsset(StoreAssetInfo assetInfo) {
        Glide.with(context)
                .load(assetInfo.getAssetThumbnailURL_S())
                .asBitmap()
                .dontAnimate().centerCrop().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                // Inserting at the front keeps the newest asset first in the inbox lines.
                pendingInstalls.add(0, assetInfo);
                Intent intent = createStartAppIntent(assetInfo);
                // Both intents are pointed at the package named by protocol.vendorId with fixed
                // actions, replacing any package or action the subclass set.
                intent.setPackage(protocol.vendorId);
                intent.putExtra("protocol", protocol);
                intent.setAction("com.lanlaza.app.assetstore.start.application");
                // The delete intent receives the whole pending list, so dismissing the
                // notification can report every entry.
                Intent deleteIntent = createDeleteNotifyIntent(pendingInstalls);
                deleteIntent.setPackage(protocol.vendorId);
                deleteIntent.setAction("com.lanlaza.app.assetstore.delete.installed.notify");
                String locale = LocaleUtils.getLocaleKey(getContext());
                String name = assetInfo.getAssetTitle();
                String category = assetInfo.getSubCategoryAliasName();
                if (assetInfo.getAssetNameMap() != null &&
                        assetInfo.getAssetNameMap().get(locale) != null) {
                    name = assetInfo.getAssetNameMap().get(locale);
                }

                if (assetInfo.getSubCategoryNameMap() != null &&
                        assetInfo.getSubCategoryNameMap().get(locale) != null) {
                    category = assetInfo.getSubCategoryNameMap().get(locale);
                }

                // Request codes keep the two PendingIntents apart: index 7 gives 7 for the content
                // intent and 7000 for the delete intent. FLAG_UPDATE_CURRENT replaces the extras
                // of a matching existing one.
                PendingIntent pendingIntent = PendingIntent.getService(getContext(), assetInfo.getAssetIndex(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                PendingIntent pendingDeleteIntent = PendingIntent.getService(getContext(), assetInfo.getAssetIndex() * 1000, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationCompat.Builder notification = new NotificationCompat.Builder(getContext())
                        .setContentTitle(getContext().getString(getAppNameRes()))
                        .setContentText(name)
                        .setSubText(category)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setSmallIcon(getSmallIconRes())
                        .setAutoCancel(true)
                        .setDeleteIntent(pendingDeleteIntent)
                        .setContentIntent(pendingIntent);

                // With more than one pending install it uses inbox style and the app's large icon;
                // with exactly one it uses the thumbnail as the large icon.
                if (pendingInstalls.size() > 1) {
                    notification.setLargeIcon(getLargeIcon());
                    NotificationCompat.InboxStyle bigStyle = new NotificationCompat.InboxStyle();
                    bigStyle.setBigContentTitle(getContext().getString(getAppNameRes()));
                    for (int p = 0; p < pendingInstalls.size(); p++) {
                        StoreAssetInfo pendingDownload = null;
                        String pendingName = "";
                        if (pendingInstalls.size() > p) {
                            pendingDownload = pendingInstalls.get(p);
                            pendingName = pendingDownload.getAssetTitle();
                            if (pendingDownload.getAssetNameMap() != null &&
                                    pendingDownload.getAssetNameMap().get(locale) != null) {
                                pendingName = pendingDownload.getAssetNameMap().get(locale);
                            }
                            // The first six names are listed, and each later entry adds a "..."
                            // line; eight pending entries give six names and two "..." lines.
                            if (6 > p) {
                                bigStyle.addLine(pendingName);
                            } else {
                                bigStyle.addLine("...");
                            }
                        }
                    }
                    notification.setStyle(bigStyle);
                } else if (null != resource && !resource.isRecycled()) {
                    notification.setLargeIcon(resource);
                }
                // A fixed id of 68, so each call replaces the previous summary notification
                // instead of adding another.
                notificationManager.notify(
                        68,
                        notification.build()
                        );
            }
        });
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Does nothing while unbound; remote errors are logged and dropped. It shares the same lock on
     * this instance as startUp.
     */
    public synchronized void saveDataToService(int what, int arg1, String info) {
        if (this.service != null) {
            try {
                this.service.query(what, arg1, info);
            } catch (RemoteException e) {
                Log.w("BaseAssetManager", "saveDataToNexService: service disconnect", e);
            }
        }
    }

    /**
     * Listeners are called first, then the notification is cancelled and the map entries for this
     * index are removed.
     */
    protected void notifyError(int assetIndex, Exception error) {
        Log.e("BaseAssetManager", "broadcastError: ", error);
        if (listeners != null) {
            for (AssetListener listener : listeners) {
                listener.onError(assetIndex, error);
            }
        }
        cancelNotification(assetIndex);
    }

    protected void notifyInstallStarted(int assetIndex) {
        if (listeners != null) {
            for (AssetListener listener : listeners) {
                listener.onInstallStarted(assetIndex);
            }
        }
    }

    /**
     * After listeners hear of completion, the progress notification and the task entry for the
     * index are removed.
     */
    protected void notifyInstallCompleted(int assetIndex) {
        if (listeners != null) {
            for (AssetListener listener : listeners) {
                listener.onInstallCompleted(assetIndex);
            }
        }
        cancelNotification(assetIndex);
    }

    protected void notifyProgress(int assetIndex, int progress, int maxSize) {
        if (listeners != null) {
            for (AssetListener listener : listeners) {
                listener.onProgress(assetIndex, progress, maxSize);
            }
        }
    }

    /**
     * For example, index 42 gives the path files/asset/42.zip under the app's files directory; the
     * asset directory is created if missing.
     */
    public static String getAssetFilePath(Context context, int assetIndex) {
        return getAssetZipPath(context, String.valueOf(assetIndex));
    }

    public static String getAssetZipPath(Context context, String fileName) {
        File dataDir = new File(getAssetDirectory(context));
        if (!dataDir.exists()) {
            dataDir.mkdirs();
        }
        return dataDir.getAbsolutePath() + File.separator + fileName + ".zip";
    }

    public static String getAssetDirectory(Context context){
        return context.getFilesDir() + File.separator + "asset";
    }

    /**
     * Its install callbacks are called from the AIDL callback methods, which run on binder
     * threads, not on the main thread.
     */
    public interface AssetListener {
        void onInstallStarted(int assetIndex);

        void onProgress(int assetIndex, int byteRead, int maxSize);

        void onError(int assetIndex, Exception e);

        void onInstallCompleted(int assetIndex);

    }
}

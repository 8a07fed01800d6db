/*
 * Runs asset downloads one at a time on a shared background thread and reports their progress and
 * outcome to the caller's ResultTask, to a listener and through status-bar notifications.
 * startDownload creates a DownloadTask, which calls back into the DownloadTaskListener methods
 * here; those callbacks update the ResultTask, the notification and the listener, and drop
 * finished entries. The task, result and notification maps are static, so every instance shares
 * them: result tasks are keyed by download id, download tasks by destination path, notification
 * builders by id. A failed download is restarted with the same DownloadInfo until its retry count
 * runs out.
 */
package com.lanlaza.app.assetlibrary.asset;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base download helper class
 */
public abstract class BaseDownloadHelper implements DownloadTask.DownloadTaskListener {

    /**
     * A single thread runs the tasks handed to it one at a time in submission order, so a queued
     * download waits for the earlier ones to end.
     */
    private final static ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Map<String, DownloadTask> downloadTasks = new HashMap<>();
    private static final Map<String, ResultTask<DownloadInfo>> resultTasks = new HashMap<>();
    /**
     * A builder is kept per id so later progress updates change the existing notification instead
     * of creating a new one.
     */
    private static final Map<String, NotificationCompat.Builder> notificationBuilders = new HashMap<>();
    private Context context;
    private NotificationManager notificationManager;
    private DownloadListener listener;

    protected BaseDownloadHelper(Context context) {

        this.context = context;
        this.notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The builder map is static, so this also discards builders created through any other
        // instance.
        clearNotificationBuilders();
    }

    public void clearNotificationBuilders() {

        notificationBuilders.clear();
    }

    /**
     * request downloadHelper to {@link DownloadInfo}
     */
    public ResultTask<DownloadInfo> startDownload(DownloadInfo downloadInfo) {

        if (downloadInfo == null) {
            throw new IllegalArgumentException("downloadInfo must be not null");
        }

        // Requests are deduplicated by id: a second call while the id is still in resultTasks
        // returns the same ResultTask and starts no new task.
        ResultTask<DownloadInfo> resultTask;

        // 중복 확인.
        if (resultTasks.get(downloadInfo.getId()) != null) {
            resultTask = resultTasks.get(downloadInfo.getId());
        } else {

            // Any file already at the destination is deleted before the new download begins.
            if (downloadInfo.getDestinationFile().exists()) {
                downloadInfo.getDestinationFile().delete();
            }

            // 다운로드 시작.
            resultTask = new ResultTask<DownloadInfo>();
            // A task already registered for this path is dropped from the map when its state is 1;
            // either way the put below replaces it with the new task.
            DownloadTask downloadTask = downloadTasks.get(downloadInfo.getDestinationPath());
            if (downloadTask != null) {
                if (downloadTask.getDownloadStatus().state == 1) {

                    downloadTasks.remove(downloadInfo.getDestinationPath());
                }
            }

            downloadTask = new DownloadTask(downloadInfo, this);
            downloadTask.executeOnExecutor(EXECUTOR);

            // The result task is stored under the id and the download task under the path, so the
            // callbacks, cancel and the progress queries can find them.
            resultTasks.put(downloadInfo.getId(), resultTask);
            downloadTasks.put(downloadInfo.getDestinationPath(), downloadTask);
        }

        return resultTask;
    }

    public boolean hasActiveDownloads() {

        // True while any result task is registered, that is from startDownload until success,
        // cancellation or final failure removes it.
        return resultTasks != null && resultTasks.size() > 0;
    }

    /**
     * 다운로드 진행 알림을 표시한다.
     */
    private void showDownloadNotification(final DownloadInfo downloadInfo, final int percentage) {

        // The id doubles as the notification id, so it must parse as an int: "42" posts
        // notification 42, while a non-numeric id logs a warning and posts nothing.
        if (downloadInfo != null && isForeground() == true) {

            int notificationId;
            try {
                notificationId = Integer.parseInt(downloadInfo.getId());
            } catch (NumberFormatException e) {
                Log.w("BaseDownloadHelper", "showDownloadStartNotification: id parse error", e);
                return;
            }

            NotificationCompat.Builder builder = notificationBuilders.get(downloadInfo.getId());
            if (builder == null) {
                builder = createNotification(downloadInfo, percentage);
                notificationBuilders.put(downloadInfo.getId(), builder);
            } else {

                // A percentage of 0 makes the bar indeterminate; 35 shows 35 of 100.
                builder.setProgress(100, percentage, (percentage == 0));
            }

            notificationManager.notify(notificationId, builder.build());
        }
    }

    private void removeDownloadNotification(final DownloadInfo downloadInfo) {

        if (downloadInfo != null) {

            int notificationId;
            try {
                notificationId = Integer.parseInt(downloadInfo.getId());
            } catch (NumberFormatException e) {
                Log.w("BaseDownloadHelper", "removeDownloadNotification: id parse error", e);
                return;
            }

            // The builder is forgotten too, so a later download with the same id builds a fresh
            // notification.
            notificationManager.cancel(notificationId);
            notificationBuilders.remove(downloadInfo.getId());
        }
    }

    protected Context getContext() {

        return context;
    }

    protected synchronized void notifyFailed(final DownloadInfo downloadInfo, DownloadError downloadError) {

        if (listener != null) {
            listener.onFailed(downloadInfo, downloadError);
        }
    }

    protected synchronized void notifyCompleted(final DownloadInfo downloadInfo) {

        if (listener != null) {
            listener.onCompleted(downloadInfo);
        }
    }

    protected synchronized void notifyProgress(final DownloadInfo downloadInfo, final int percentage, final int maxPercentage) {

        if (listener != null) {
            listener.onProgress(downloadInfo, percentage, maxPercentage);
        }
    }

    protected void notifyCancelled(final DownloadInfo downloadInfo) {

        if (listener != null) {
            listener.onCancelled(downloadInfo);
        }
    }

    protected void notifyFinished(final DownloadInfo downloadInfo) {

        if (listener != null) {
            listener.onFinished(downloadInfo);
        }
    }

    /**
     * Always true here; a subclass can override it to suppress progress notifications.
     */
    public boolean isForeground() {
        return true;
    }

    /**
     * Calls cancel on every registered download task but does not remove the entries from the map
     * itself.
     */
    public void cancelAll() {
        Set<String> names = downloadTasks.keySet();
        for (String key : names) {
            DownloadTask task = downloadTasks.get(key);
            task.cancel(true);
        }
    }

    /**
     * Only the path entry is removed here; the ResultTask stored under the id stays in
     * resultTasks.
     */
    public void cancel(DownloadInfo downloadInfo) {

        DownloadTask task = downloadTasks.get(downloadInfo.getDestinationPath());
        if (task != null) {
            task.cancel(true);
            downloadTasks.remove(downloadInfo.getDestinationPath());
        }
    }

    protected abstract NotificationCompat.Builder createNotification(final DownloadInfo downloadInfo, final int percentage);


    /**
     * 현재 다운로드 진행도를 구한다.
     */
    public int getProgress(String destinationPath) {

        // A null or unknown path, or a task with no status, gives 0; otherwise the status
        // percentage is returned.
        if (destinationPath == null || downloadTasks == null) {
            return 0;
        }

        // downloadTasks is keyed by destination path. An unknown key returns 0.
        DownloadTask downloadTask = downloadTasks.get(destinationPath);
        if (downloadTask == null || downloadTask.getDownloadStatus() == null) {
            return 0;
        }

        return downloadTask.getDownloadStatus().getPercent();
    }

    /**
     * 다운로드 대기 상태인지 검사한다.
     */
    public boolean isWaiting(String destinationPath) {

        // Counts as waiting when the task status state is 16 or 0; a null or unknown path gives
        // false.
        boolean waiting = false;
        if (destinationPath == null || downloadTasks == null) {
            return false;
        }

        DownloadTask downloadTask = downloadTasks.get(destinationPath);
        if (downloadTask != null && downloadTask.getDownloadStatus() != null) {

            waiting =  downloadTask.getDownloadStatus().state == 16 || downloadTask.getDownloadStatus().state == 0;
        }

        return waiting;
    }

    @Override
    public void onDownloadFinished(DownloadTask task, DownloadInfo downloadInfo) {
        // Reports completion to the listener, then shows the notification at 0 percent, which
        // renders as an indeterminate bar.
        notifyCompleted(downloadInfo);
        showDownloadNotification(downloadInfo, 0);
    }

    @Override
    public void onDownloadProgress(DownloadInfo downloadInfo, long downloadedBytesSinceLast, long currentDownloadedByte, int percentage) {

        // Progress goes to the caller's ResultTask with a maximum of 100, then to the notification
        // and the listener.
        if (resultTasks.get(downloadInfo.getId()) != null) {
            resultTasks.get(downloadInfo.getId()).setProgress(percentage, 100);
        }

        showDownloadNotification(downloadInfo, percentage);
        notifyProgress(downloadInfo, percentage, 100);
    }

    @Override
    public void onDownloadSucceeded(DownloadInfo downloadInfo) {

        // Map entries are removed only while a result task is registered; the notification and
        // listener are updated either way.
        if (resultTasks.get(downloadInfo.getId()) != null) {
            resultTasks.get(downloadInfo.getId()).sendResult(downloadInfo);
            resultTasks.remove(downloadInfo.getId());
            downloadTasks.remove(downloadInfo.getDestinationPath());
        }

        removeDownloadNotification(downloadInfo);
        notifyFinished(downloadInfo);
    }

    @Override
    public void onDownloadCancelled(DownloadInfo downloadInfo) {


        if (resultTasks.get(downloadInfo.getId()) != null) {
            resultTasks.get(downloadInfo.getId()).signalEvent(Task.Event.CANCEL);
            resultTasks.remove(downloadInfo.getId());
            downloadTasks.remove(downloadInfo.getDestinationPath());
        }

        removeDownloadNotification(downloadInfo);
        notifyCancelled(downloadInfo);
    }

    @Override
    public void onDownloadError(DownloadInfo downloadInfo, DownloadError error) {

        Log.e("BaseDownloadHelper", "onError: ", error.getException());
        // Each error raises the retry count on the same DownloadInfo: errors one to three restart
        // the download, and the fourth makes the count 4, above 3, and ends it as a failure.
        boolean shouldCancel = downloadInfo.incrementRetryAndCheck();
        if (shouldCancel == true) {
            Log.e("BaseDownloadHelper", "onError: download failure");

            if (resultTasks.get(downloadInfo.getId()) != null) {
                // The caller's ResultTask receives the error and both map entries are dropped.
                resultTasks.get(downloadInfo.getId()).sendFailure(error);
                resultTasks.remove(downloadInfo.getId());
                downloadTasks.remove(downloadInfo.getDestinationPath());
            }

            removeDownloadNotification(downloadInfo);
            notifyFailed(downloadInfo, error);
        } else {
            // The ResultTask stays registered, so the caller keeps waiting while a new task for
            // the same info is queued behind any other downloads.
            Log.e("BaseDownloadHelper", "onError: retry to download failure reason : " + error.getMessage());
            Log.e("BaseDownloadHelper", "onError: retry count " + downloadInfo.getRetryCount());
            DownloadTask downloadTask = downloadTasks.get(downloadInfo.getDestinationPath());
            if (downloadTask != null) {
                if (downloadTask.getDownloadStatus().state == 1) {

                    downloadTasks.remove(downloadInfo.getDestinationPath());
                }
            }

            downloadTask = new DownloadTask(downloadInfo, this);
            downloadTask.executeOnExecutor(EXECUTOR);

            downloadTasks.put(downloadInfo.getDestinationPath(), downloadTask);
        }
    }

    /**
     * Only one listener is held; setting another replaces it, and null turns the notify calls into
     * no-ops.
     */
    public void setListener(DownloadListener listener) {

        this.listener = listener;
    }

    public interface DownloadListener {
        void onCompleted(final DownloadInfo downloadInfo);
        void onProgress(final DownloadInfo downloadInfo, final int percentage, final int maxPercentage);
        void onFailed(final DownloadInfo downloadInfo, final DownloadError downloadError);
        void onFinished(final DownloadInfo downloadInfo);
        void onCancelled(final DownloadInfo downloadInfo);
    }
}

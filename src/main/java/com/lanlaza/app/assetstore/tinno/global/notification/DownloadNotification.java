/*
 * Builds the ongoing download progress notification that the base download helper asks for through
 * createNotification, and hands back the builder rather than a finished notification.
 */
package com.lanlaza.app.assetstore.tinno.global.notification;

import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.lanlaza.app.assetlibrary.asset.BaseDownloadHelper;
import com.lanlaza.app.assetlibrary.asset.DownloadInfo;
import com.lanlaza.app.assetstore.tinno.global.R;

public class DownloadNotification extends BaseDownloadHelper {

    public DownloadNotification(Context context) {
        super(context);
    }

    @Override
    protected NotificationCompat.Builder createNotification(DownloadInfo downloadInfo, int downloadedCount) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext());
        builder.setContentTitle(getContext().getString(R.string.downloading))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentText(downloadInfo.getName())
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setProgress(100, downloadedCount, false)
                .setSmallIcon(android.R.drawable.stat_sys_download)
        ;
        return builder;
    }
}

/*
 * Supplies the app-specific parts that BaseAssetManager asks for when it shows install
 * notifications: the in-progress builder, the icon and title resources, a large icon decoded on
 * first use, and the intents that send taps and dismissals to AssetStoreService. The base class
 * calls these protected hooks.
 */
package com.lanlaza.app.assetstore.tinno.global.notification;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.lanlaza.app.assetlibrary.config.SdkIntentProtocol;
import com.lanlaza.app.assetlibrary.manager.BaseAssetManager;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;
import com.lanlaza.app.assetstore.tinno.global.AssetStoreService;
import com.lanlaza.app.assetstore.tinno.global.R;

import java.util.List;

public class InstallNotification extends BaseAssetManager {

    /**
     * Cached launcher bitmap reused across getLargeIcon calls.
     */
    private Bitmap largeIcon;

    public InstallNotification(Context context, SdkIntentProtocol sdkIntentProtocol) {
        super(context, sdkIntentProtocol);
    }

    @Override
    protected NotificationCompat.Builder createNotificationBuilder(StoreAssetInfo installingItem, int completeCount) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext());
        builder.setContentTitle(getContext().getString(R.string.installing))
                .setColor(getContext().getResources().getColor(R.color.colorPrimary))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentText(installingItem.getAssetTitle())
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setProgress(100, completeCount, true)
                .setSmallIcon(android.R.drawable.stat_sys_download)
        ;
        return builder;
    }

    @Override
    protected int getSmallIconRes() {
        return R.drawable.ic_push;
    }

    @Override
    protected int getAppNameRes() {
        // This hook supplies the install-completed string resource.
        return R.string.asset_install_completed;
    }

    @Override
    protected Bitmap getLargeIcon() {
        // Decoding again once the cached bitmap is recycled avoids handing out a bitmap that can
        // no longer be drawn.
        if ( largeIcon == null || largeIcon.isRecycled() ) {
            largeIcon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_launcher);
        }
        return largeIcon;
    }

    @Override
    protected Intent createStartAppIntent(StoreAssetInfo completedItem) {
        Intent startIntent = new Intent(getContext(), AssetStoreService.class);
        startIntent.putExtra("AssetStore.intent.extra.AssetID", String.valueOf(completedItem.getAssetIndex() ) );
        startIntent.putExtra("AssetStore.intent.extra.AssetObject", completedItem);
        startIntent.putExtra("AssetStore.intent.extra.from.notification", true);
        return startIntent;
    }

    @Override
    protected Intent createDeleteNotifyIntent(List< StoreAssetInfo > completedItems) {
        return new Intent(getContext(), AssetStoreService.class);
    }

}

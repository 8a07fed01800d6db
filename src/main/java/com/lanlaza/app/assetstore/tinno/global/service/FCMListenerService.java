/*
 * Turns Firebase data messages into system notifications. onMessageReceived parses the JSON under
 * the "default" data key into a NotificationMessage and remaps its id. loadImageAndShow drops
 * version-update pushes that are not newer, then loads the optional image with Glide on the main
 * thread. buildAndShowNotification picks the title, text and style, posts the notification with a
 * tap intent to NotificationCheckActivity, and then broadcasts the message.
 */
package com.lanlaza.app.assetstore.tinno.global.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.lanlaza.app.assetlibrary.model.NotificationMessage;
import com.lanlaza.app.assetstore.tinno.global.NotificationCheckActivity;
import com.lanlaza.app.assetstore.tinno.global.R;

public class FCMListenerService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {

        if ( message.getFrom() != null ) {
        }

        if ( message.getData().size() > 0 ) {

            // Only the "default" key is read; other entries in the data map are ignored.
            String jsonInfo = message.getData().get("default");
            
            if ( !TextUtils.isEmpty(jsonInfo) ) {
                try {
                    // Exceptions from parsing, from the id step (including a null result from
                    // fromJson), or from the synchronous part of loadImageAndShow are caught and
                    // logged, and nothing is shown.
                    NotificationMessage notification = new Gson().fromJson(jsonInfo, NotificationMessage.class);
                    // Positive ids are multiplied by 291 and all others become 291; for example,
                    // id 3 becomes 873, and 0 or -2 becomes 291. Very large ids wrap around in int
                    // arithmetic. The result serves as both the notification id and the request
                    // code.
                    notification.id = ( notification.id > 0 ) ? notification.id * 291 : 291;
                    loadImageAndShow(notification);
                } catch ( Exception e ) {
                    Log.e("FMCListenerService", "onMessageReceived: message parsing error ", e);
                }

            } else {
                Log.e("FMCListenerService", "onMessageReceived: message data is empty");
            }
        }

        if ( message.getNotification() != null ) {
        }
    }

    private void loadImageAndShow(final NotificationMessage message) {

        if ( message == null ) {
            return;
        }

        if ( message.isVersionUpdateMessage() ) {
            String updateVersion = message.getUpdateVersion();

            if ( TextUtils.isEmpty(updateVersion) ) {
                return;
            }
            try {
                // the last dot-separated part of the version is compared with the current build number
                String updateVersionDigits = updateVersion.substring(updateVersion.lastIndexOf(".") + 1);
                // For example, "2.1.35" yields 35, which passes, while "2.1.34" yields 34 and is
                // dropped. A version with no dot is parsed whole, and text such as "2.1.3b"
                // throws, so the push is dropped.
                int updateVersionNumber = Integer.parseInt(updateVersionDigits);
                if ( updateVersionNumber <= 34 ) {
                    Log.e("FMCListenerService", "update version push. version information is lower than current version." +
                            " [update version] = " + updateVersion +
                            ", [current version] = 2.1.2130");
                    return;
                }
            } catch ( Exception e ) {
                Log.e("FMCListenerService", "update version push. failure", e);
                return;
            }
        }

        // onMessageReceived runs off the main thread, and Glide's into() must be called on the
        // main thread, so the work is posted to the main looper.
        Handler handler = new Handler(getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if ( !TextUtils.isEmpty(message.imageUrl) ) {
                    // A usable bitmap becomes the large icon. A null or recycled bitmap, a failed
                    // load, or a missing URL falls back to the launcher icon with usingDefaultIcon
                    // set to true, which later rules out the big-picture style.
                    Glide.with(FCMListenerService.this).load(message.imageUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            if ( bitmap == null || bitmap.isRecycled() ) {
                                buildAndShowNotification(message,
                                        BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher),
                                        true);
                            } else {
                                buildAndShowNotification(message, bitmap, false);
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            buildAndShowNotification(message,
                                    BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher),
                                    true);
                        }
                    });
                } else {
                    buildAndShowNotification(message,
                            BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher),
                            true);
                }
            }
        });
    }

    private void buildAndShowNotification(NotificationMessage message, Bitmap bitmap, boolean usingDefaultIcon) {

        // A message without sdkPackage is logged with a new exception, to capture a stack trace,
        // and is not shown.
        if ( message == null || message.sdkPackage == null ) {
            Log.e("FMCListenerService", "notification must has sdk package", new IllegalArgumentException("notification must has sdk package"));
            return;
        }

        // An empty title falls back to app_name. Version-update messages then replace both title
        // and text with localized strings that include the update version.
        String title = TextUtils.isEmpty(message.title) ? getString(R.string.app_name) : message.title;
        String msg = message.message;

        if ( message.isVersionUpdateMessage() ) {
            title = getString(R.string.version_update_available);
            msg = getString(R.string.version_update_description, message.getUpdateVersion());
        } else if ( message.isCustomMessage() ) {

        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentTitle(title)
                .setColor(getResources().getColor(R.color.colorPrimary))
                .setContentText(msg)
                .setSmallIcon(R.drawable.ic_push)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setLargeIcon( bitmap )
                .setAutoCancel(true);

        // Big-picture style is used only when the payload asks for a large image and a real image
        // was loaded; otherwise the text is shown expanded with BigTextStyle.
        if ( message.largeImage && !usingDefaultIcon ) {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.bigPicture(bitmap).bigLargeIcon(bitmap).setBigContentTitle(title).setSummaryText(msg);
            builder.setStyle( bigPictureStyle );
        } else {
            NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
            bigText.setBigContentTitle(title).bigText(msg);
            builder.setStyle(bigText);
        }

        Intent pendingIntent = new Intent(this, NotificationCheckActivity.class);
        pendingIntent.putExtra(NotificationMessage.class.getName(), message);
        // NEW_TASK is needed to start an activity from a service. MULTIPLE_TASK together with
        // EXCLUDE_FROM_RECENTS opens the check activity in its own task that stays out of the
        // recents list.
        pendingIntent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
        );
        // The notification id is the request code, so each notification keeps its own message.
        builder.setContentIntent(PendingIntent.getActivity(this, message.id, pendingIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Posting with an id already shown replaces that notification, and FLAG_UPDATE_CURRENT
        // puts this message into the existing pending intent.
        manager.notify(message.id, builder.build());

        // Sent after posting, with the message under the same extra key the tap intent uses, so
        // receivers registered for this action get the parsed payload.
        Intent broadcast = new Intent("com.lanlaza.app.push.notification");
        broadcast.putExtra(NotificationMessage.class.getName(), message);
        sendBroadcast(broadcast);
    }
}

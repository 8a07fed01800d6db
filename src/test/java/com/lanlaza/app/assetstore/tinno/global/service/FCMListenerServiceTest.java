/*
 * Sends data messages to FCMListenerService as a push server would, then checks the notifications
 * and broadcast it produces and where a tap on each one leads. message builds the JSON body, push
 * wraps that body in a RemoteMessage, shown polls the NotificationManager shadow for the
 * notification of a given message, and tap replays the notification's saved intent through
 * NotificationCheckActivity. Each test starts with newProcess and a running local store server,
 * whose file URLs serve as notification images.
 */
package com.lanlaza.app.assetstore.tinno.global.service;

import static com.lanlaza.app.assetlibrary.service.StoreServiceTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.lanlaza.app.assetlibrary.model.NotificationMessage;
import com.lanlaza.app.assetlibrary.service.StoreServiceTestHelper;
import com.lanlaza.app.assetlibrary.ui.activity.MainActivity;
import com.lanlaza.app.assetstore.tinno.global.NotificationCheckActivity;
import com.lanlaza.stub.store.StoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FCMListenerServiceTest {
    private Application app;
    private StoreServer server;

    @Before
    public void startServer() throws Exception {
        StoreServiceTestHelper.newProcess();
        app = RuntimeEnvironment.getApplication();
        server = StoreServer.start(app);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Hands the service a data message as the push server sends it. */
    private void push(String json) {
        Bundle extras = new Bundle();
        // The body travels under the default key of a message from the assetstore topic.
        extras.putString("from", "/topics/assetstore");
        extras.putString("default", json);
        // Each call sets up a new service instance and hands it one message.
        Robolectric.setupService(FCMListenerService.class).onMessageReceived(new RemoteMessage(extras));
    }

    /**
     * Builds the JSON body with an empty title and vibrate false, leaving out imageUrl and
     * sdkPackage when they are null. For example, message(2, uri, null, null) has neither key.
     */
    private String message(int id, String uri, String imageUrl, String sdkPackage) {
        return "{\"id\":" + id + ",\"title\":\"\",\"message\":\"New packs\",\"uri\":\"" + uri + "\",\"largeImage\":true,"
                + (imageUrl == null ? "" : "\"imageUrl\":\"" + imageUrl + "\",")
                + (sdkPackage == null ? "" : "\"sdkPackage\":\"" + sdkPackage + "\",") + "\"vibrate\":false}";
    }

    private Notification shown(int messageId) throws Exception {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Notifications are posted under the message id times 291, so message 3 is looked up as
        // 873. The helper polls until it appears rather than reading once.
        waitFor(() -> shadowOf(manager).getNotification(messageId * 291) != null);
        return shadowOf(manager).getNotification(messageId * 291);
    }

    /** Taps the notification: runs its PendingIntent's activity and returns what that starts. */
    private Intent tap(Notification notification) {
        // This is the intent the PendingIntent would send. Building NotificationCheckActivity with
        // it runs its create, which must finish the activity at once and start the target, or null
        // if it starts nothing.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        NotificationCheckActivity activity = Robolectric.buildActivity(NotificationCheckActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void dataMessageBecomesNotificationAndBroadcast() throws Exception {
        // The image URL points at asset 101's thumbnail on the local server, and the sdk package
        // is this app's own.
        push(message(3, "assetstore://promotion/asset?id=101", server.getUrl() + "/files/101/thumb.png", app.getPackageName()));
        Notification notification = shown(3);
        assertEquals("Asset Store", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New packs", notification.extras.getString(Notification.EXTRA_TEXT));
        // The fetched image is expected as the big picture, 256 pixels wide.
        assertEquals(256, ((Bitmap) notification.extras.getParcelable(Notification.EXTRA_PICTURE)).getWidth());
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.lanlaza.app.push.notification", broadcast.getAction());
        // The broadcast's message carries 873, the same 3 times 291 as the notification id.
        assertEquals(873, ((NotificationMessage) broadcast.getParcelableExtra(NotificationMessage.class.getName())).id);
    }

    @Test
    public void failedImageShowsLauncherIconWithBigText() throws Exception {
        // Asset 99999's thumbnail is expected to be absent on the server, so the image fetch
        // fails.
        push(message(3, "assetstore://promotion/home", server.getUrl() + "/files/99999/thumb.png", app.getPackageName()));
        Notification notification = shown(3);
        assertNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
        // With no picture, the notification falls back to a big-text style holding the message.
        assertEquals("New packs", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }

    @Test
    public void oldVersionMissingPackageAndBadJsonAreDropped() throws Exception {
        // Three pushes must post nothing: version 2.1.34 as an old version, message 2 for lacking
        // an sdkPackage, and a JSON body cut off mid-way. Only message 4, version 2.1.35 with an
        // update URL, is shown.
        push(message(1, "assetstore://versionupdate?version=2.1.34", null, app.getPackageName()));
        push(message(2, "assetstore://promotion/home", null, null));
        push("{\"id\":");
        push(message(4, "assetstore://versionupdate?version=2.1.35&url=http://localhost/update", null, app.getPackageName()));
        assertEquals("Update available", shown(4).extras.getString(Notification.EXTRA_TITLE));
        // A single notification in total proves that the three earlier pushes posted nothing.
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size());
    }

    @Test
    public void tapOpensTheMessageTarget() throws Exception {
        push(message(3, "assetstore://promotion/asset?id=101", null, app.getPackageName()));
        push(message(4, "assetstore://promotion/category?id=8", null, app.getPackageName()));
        // Asset and category links both open MainActivity. The asset id arrives as a string along
        // with the from-push flag, and the category id as the MimeType int extra.
        Intent asset = tap(shown(3));
        assertEquals(MainActivity.class.getName(), asset.getComponent().getClassName());
        assertTrue(asset.getBooleanExtra("AssetStore.intent.extra.from.push", false));
        assertEquals("101", asset.getStringExtra("AssetStore.intent.extra.AssetID"));
        assertEquals(8, tap(shown(4)).getIntExtra("AssetStore.intent.extra.MimeType", 0));
    }

    @Test
    public void tapRoutesEachKindOfMessage() throws Exception {
        push(message(1, "assetstore://versionupdate?version=2.1.40&url=http://localhost/update", null, app.getPackageName()));
        push(message(2, "assetstore://promotion/home", null, app.getPackageName()));
        push(message(3, "assetstore://promotion/featured?id=2", null, app.getPackageName()));
        push(message(4, "assetstore://promotion", null, app.getPackageName()));
        // A version update opens its url as intent data, home sets the home flag and featured
        // passes its id; a bare promotion link starts nothing.
        assertEquals("http://localhost/update", tap(shown(1)).getDataString());
        assertTrue(tap(shown(2)).getBooleanExtra("AssetStore.intent.home", false));
        assertEquals("2", tap(shown(3)).getStringExtra("AssetStore.intent.featured.id"));
        assertNull(tap(shown(4)));
    }
}

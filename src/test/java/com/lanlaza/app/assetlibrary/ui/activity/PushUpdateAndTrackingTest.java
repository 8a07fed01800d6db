/*
 * Starts the app against the store server through StartApp and checks two flows. The first is a
 * version-update push handled by FCMListenerService while MainActivity is resumed. The second is
 * the analytics events the app logs at start and on a page change, read back from Robolectric's
 * log under the FirebaseAnalytics tag.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.google.firebase.messaging.RemoteMessage;
import com.lanlaza.app.assetlibrary.AppResources;
import com.lanlaza.app.assetstore.tinno.global.service.FCMListenerService;
import com.lanlaza.stub.store.StoreServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** A push while a store screen is resumed, and the tracking events of the app's start (the application starts FirebaseTracker). */
@RunWith(RobolectricTestRunner.class)
public class PushUpdateAndTrackingTest {
    private StoreServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void versionUpdatePushShowsTheUpdateDialogOnAResumedScreen() throws Exception {
        server = StartApp.startStore();
        MainActivity activity = StartApp.launch("");
        Bundle extras = new Bundle();
        // The push payload sits under the "default" key as a JSON string. Its sdkPackage is the
        // app's own package, and its uri carries the version the dialog must show.
        extras.putString("default", "{\"id\":5,\"uri\":\"assetstore://versionupdate?version=2.1.40&url=http://localhost/update\",\"sdkPackage\":\""
                + activity.getPackageName() + "\"}");
        // setupService creates the service, so onMessageReceived runs as if the push had arrived.
        // settle then lets the resumed screen react.
        Robolectric.setupService(FCMListenerService.class).onMessageReceived(new RemoteMessage(extras));
        StartApp.settle();
        String screen = StartApp.describe(activity);
        // The described screen includes the dialog's texts, and is also the failure message when
        // the check fails.
        assertTrue(screen, screen.contains("Dialog: ") && screen.contains("Version 2.1.40"));
        // On a resumed screen the push shows a dialog, and no notification is posted under the
        // checked id.
        assertNull(shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(5 * 291));
        // the screens take that broadcast from this app and the system alone
        assertTrue(shadowOf(activity.getApplication()).getRegisteredReceivers().stream()
                .filter(receiver -> receiver.intentFilter.hasAction("com.lanlaza.app.push.notification"))
                .allMatch(receiver -> (receiver.flags & Context.RECEIVER_NOT_EXPORTED) != 0));
    }

    @Test
    public void appStartTracksCategoryAndSubcategoryViews() throws Exception {
        server = StartApp.startStore();
        // launch turns MimeType=int:8 into an int extra named AssetStore.intent.extra.MimeType.
        MainActivity activity = StartApp.launch("MimeType=int:8");
        ViewPager pager = (ViewPager) activity.findViewById(AppResources.ViewIds.vp_fragment_tag_pager);
        // Moving the pager to its second page, then settling, is what the Audio tab-tap and
        // subcategory events are expected to come from.
        pager.setCurrentItem(1);
        StartApp.settle();
        List<String> events = new ArrayList<>();
        // Only the message of each log entry is kept, so the assertions compare whole event
        // strings.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            events.add(item.msg);
        }
        assertTrue(events.toString(), events.contains("AS0004 tabTap=Audio"));
        assertTrue(events.toString(), events.contains("AS0010 assetType=Audio subcategoryMenuId=21 subcategoryMenuName=Calm"));
    }
}

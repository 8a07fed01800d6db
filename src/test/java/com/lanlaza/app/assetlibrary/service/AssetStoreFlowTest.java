/*
 * Drives the store service end to end under Robolectric. Before each test a store server is
 * started and the vendor's asset service is bound. Each test then starts the store service with a
 * vendor intent and works through its IAssetManageService binder: it queues downloads, installs,
 * uninstalls or a configuration change. It then polls with waitFor, which idles the main looper,
 * until the vendor's installed or queried maps, notifications, logs or callback lists show the
 * expected effect. Callback events are collected in thread-safe lists that the test thread polls.
 */
package com.lanlaza.app.assetlibrary.service;

import static com.lanlaza.app.assetlibrary.service.AssetManageServiceTest.download;
import static com.lanlaza.app.assetlibrary.service.StoreServiceTestHelper.START_APPLICATION;
import static com.lanlaza.app.assetlibrary.service.StoreServiceTestHelper.VENDOR;
import static com.lanlaza.app.assetlibrary.service.StoreServiceTestHelper.bindVendor;
import static com.lanlaza.app.assetlibrary.service.StoreServiceTestHelper.binder;
import static com.lanlaza.app.assetlibrary.service.StoreServiceTestHelper.startStore;
import static com.lanlaza.app.assetlibrary.service.StoreServiceTestHelper.vendorIntent;
import static com.lanlaza.app.assetlibrary.service.StoreServiceTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.lanlaza.app.assetlibrary.asset.DownloadInfo;
import com.lanlaza.app.assetlibrary.model.StoreAssetInfoImp;
import com.lanlaza.app.assetlibrary.network.assetstore.AssetStoreSession;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;
import com.lanlaza.app.assetstore.tinno.global.AssetStoreService;
import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;
import com.lanlaza.asset.ipc.AssetDataCallback;
import com.lanlaza.asset.ipc.AssetUninstallCallback;
import com.lanlaza.nexeditorsdk.service.nexAssetService;
import com.lanlaza.stub.store.StoreServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The store service's jobs against the store server and the vendor app stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class AssetStoreFlowTest {
    /**
     * The one Robolectric application shared by the whole test; the store session, the
     * notification manager and the files directory all come from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Restarted for every test in startStandIns and stopped in stopServer, so no test sees another
     * test's server state.
     */
    private StoreServer server;
    /**
     * Tests seed its installed map before the store starts and afterwards read that map and its
     * queried map, keyed by strings such as "0:1" or "1:101".
     */
    private nexAssetService vendor;

    /**
     * Records the install events a client hears.
     */
    static class Installs extends AssetManageCallback.Stub {
        /**
         * Entries such as "started 101" are kept in arrival order; the download test relies on the
         * first entry being the start.
         */
        final List<String> seen = new CopyOnWriteArrayList<>();
        /**
         * The install notification's progress at each progress event.
         */
        final List<Integer> barProgress = new CopyOnWriteArrayList<>();

        @Override
        public void notifyStarted(int taskId) {
            seen.add("started " + taskId);
        }

        @Override
        public void notifyFinished(int taskId) {
            seen.add("finished " + taskId);
        }

        @Override
        public void notifyProgress(int taskId, int curStep, int totalStep) {
            // Reads the install notification posted under the task id at the moment the event
            // arrives, so the list records what the bar showed then, not at the end.
            NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            barProgress.add(shadowOf(notifications).getNotification(taskId).extras.getInt(Notification.EXTRA_PROGRESS));
        }

        @Override
        public void notifyFailed(int taskId, String error) {
            // The error text is kept so a failing test's list shows why the install failed.
            seen.add("failed " + taskId + " " + error);
        }
    }

    @Before
    public void startStandIns() throws Exception {
        server = StoreServer.start(app);
        // Registered before any store starts, so the store's bind of the vendor service is
        // answered; startStore's newProcess resets singletons but leaves this binding in place.
        vendor = bindVendor(VENDOR);
    }

    @After
    public void stopServer() {
        // JUnit runs @After even when a test fails or times out, so the server is always stopped.
        server.stop();
    }

    private StoreAssetInfoImp storeAsset(int index) throws Exception {
        // Asks the shared session for the asset's info, then polls until the task signals
        // RESULT_AVAILABLE; the cast gives the type that DownloadInfo and isUpdateAvailable are
        // handed.
        ResultTask<StoreAssetInfo> task = AssetStoreSession.getInstance(app).getAssetInfo(index, null, false);
        waitFor(() -> task.didSignalEvent(Task.Event.RESULT_AVAILABLE));
        return (StoreAssetInfoImp) task.getResult();
    }

    private void installedInVendor(int index, int version) throws Exception {
        // The version written here is compared with the server's; after an update the stored
        // version reads 1, so seeding 0 makes an update available and seeding 1 does not.
        vendor.installed.put(index, new JSONObject().put("index", index).put("id", "asset" + index)
                .put("assetName", "old").put("assetVersion", version));
    }

    /**
     * Starting through the OPEN_STORE action makes the store query the vendor under two list keys
     * and one key per listed asset (101 and 303); the test waits for all four keys.
     */
    @Test
    public void aVendorStartPushesBothFeaturedListsWithTheirThumbnails() throws Exception {
        installedInVendor(102, 1);
        IAssetManageService store = binder(startStore(vendorIntent("com.lanlaza.vendor.editor.OPEN_STORE", VENDOR)));
        // a screen asks for the installed list while the vendor service is still being bound
        String[] list = {null};
        // The request is sent right after the start, before the vendor binding has completed; the
        // reply must still arrive once the vendor answers, as the assert for index 102 shows.
        store.requestInstalledAssets(new AssetDataCallback.Stub() {
            @Override
            public void onData(String json) {
                list[0] = json;
            }
        });

        waitFor(() -> vendor.queried.containsKey("0:1") && vendor.queried.containsKey("0:2")
                && vendor.queried.containsKey("1:101") && vendor.queried.containsKey("1:303"));
        // list[0] is not polled on its own. When the four queries are seen it must already be
        // filled, or contains would throw on null.
        assertTrue(list[0].contains("\"index\":102"));
        assertTrue(vendor.queried.get("0:1").contains("\"idx\":101"));
        assertTrue(vendor.queried.get("0:2").contains("\"idx\":303"));
    }

    @Test
    public void aDownloadIsInstalledIntoTheVendorThenListedAndItsNotificationOpensIt() throws Exception {
        AssetStoreService service = startStore(vendorIntent(START_APPLICATION, VENDOR));
        IAssetManageService store = binder(service);
        StoreAssetInfoImp asset = storeAsset(101);
        // Two observers: the download observer records events such as "completed 101", and
        // Installs records the install events.
        AssetManageServiceTest.Events downloads = new AssetManageServiceTest.Events();
        Installs installs = new Installs();
        store.registerObserver(downloads);
        store.addListener(installs);
        DownloadInfo info = new DownloadInfo(app, asset, ITrackingEvent.From.DETAIL);

        store.startDownload(info);

        waitFor(() -> installs.seen.contains("finished 101"));
        assertTrue(downloads.seen.contains("completed 101"));
        assertEquals("started 101", installs.seen.get(0));
        // A single progress event arrived, and at that moment the notification bar already read
        // 100.
        assertEquals(List.of(100), installs.barProgress);
        // The vendor received the whole package: the copied zip's length equals the file size the
        // store reports.
        assertEquals(asset.getAssetFilesize(), new File(app.getFilesDir(), "vendor_assets/101.zip").length());
        assertEquals(1, vendor.installed.get(101).getInt("assetVersion"));
        // Once the install is done, the downloaded file in its destination path is removed.
        assertFalse(info.getDestinationFile().exists());
        assertTrue(store.isInstalled(101));
        String[] list = {null};
        // The assert below comes with no waitFor, so the callback must have run before
        // requestInstalledAssets returned.
        store.requestInstalledAssets(new AssetDataCallback.Stub() {
            @Override
            public void onData(String json) {
                list[0] = json;
            }
        });
        assertTrue(list[0].contains("\"index\":101"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification with id 68 can be posted after the finished event, so it is polled for
        // rather than asserted at once.
        waitFor(() -> shadowOf(notifications).getNotification(68) != null);

        // the tap on the "installed" notification opens the store on the asset
        service.onStartCommand(shadowOf(shadowOf(notifications).getNotification(68).contentIntent).getSavedIntent(), 0, 2);
        // The replayed content intent (startId 2) must start MainActivity with the asset id as a
        // string extra and the asset object parcelled.
        waitFor(() -> {
            Intent started = shadowOf(app).getNextStartedActivity();
            return started != null && "101".equals(started.getStringExtra("AssetStore.intent.extra.AssetID"))
                    && started.getComponent().getClassName().equals("com.lanlaza.app.assetlibrary.ui.activity.MainActivity")
                    && started.getParcelableExtra("AssetStore.intent.extra.AssetObject") != null;
        });
    }

    @Test
    public void dismissingTheInstalledNotificationStartsTheNextOneAfresh() throws Exception {
        AssetStoreService service = startStore(vendorIntent(START_APPLICATION, VENDOR));
        IAssetManageService store = binder(service);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        store.startDownload(new DownloadInfo(app, storeAsset(101), ITrackingEvent.From.DETAIL));
        waitFor(() -> shadowOf(notifications).getNotification(68) != null);

        // Delivers the dismiss intent to the service, as if the user had swiped the notification
        // away.
        service.onStartCommand(shadowOf(shadowOf(notifications).getNotification(68).deleteIntent).getSavedIntent(), 0, 2);
        // Clearing all notifications makes sure the next wait sees only a notification posted for
        // the second install.
        notifications.cancelAll();
        store.startDownload(new DownloadInfo(app, storeAsset(102), ITrackingEvent.From.DETAIL));

        waitFor(() -> shadowOf(notifications).getNotification(68) != null);
        // EXTRA_TEXT_LINES is what an inbox-style notification carries; null means the new
        // notification lists nothing from the dismissed one.
        assertNull(shadowOf(notifications).getNotification(68).extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));
    }

    @Test
    public void anOlderInstalledVersionIsUninstalledThenUpdated() throws Exception {
        installedInVendor(101, 0);
        IAssetManageService store = binder(startStore(vendorIntent(START_APPLICATION, VENDOR)));
        StoreAssetInfoImp asset = storeAsset(101);
        // The store learns what is installed from the vendor only after it binds, so this is
        // polled.
        waitFor(() -> store.isInstalled(101));
        // The vendor holds version 0 and the server offers a newer one.
        assertTrue(store.isUpdateAvailable(asset));
        Installs installs = new Installs();
        store.addListener(installs);

        store.startDownload(new DownloadInfo(app, asset, ITrackingEvent.From.DETAIL));

        waitFor(() -> installs.seen.contains("finished 101"));
        assertEquals(1, vendor.installed.get(101).getInt("assetVersion"));
        // After the update, the stored version matches the server's and no update is offered.
        assertFalse(store.isUpdateAvailable(asset));
        assertTrue(store.isInstalled(101));
    }

    @Test
    public void uninstallTellsTheCallbackAndTrackingAndAMissingAssetFails() throws Exception {
        installedInVendor(101, 1);
        IAssetManageService store = binder(startStore(vendorIntent(START_APPLICATION, VENDOR)));
        waitFor(() -> store.isInstalled(101));
        List<String> results = new CopyOnWriteArrayList<>();
        // Both outcomes go into one list, so the assert can check the order in which the calls
        // were answered.
        AssetUninstallCallback callback = new AssetUninstallCallback.Stub() {
            @Override
            public void onComplete(int assetIndex) {
                results.add("removed " + assetIndex);
            }

            @Override
            public void onError(int assetIndex, String message) {
                results.add("failed " + assetIndex);
            }
        };

        store.uninstallAsset(101, "Sunrise intro", "Template", "DETAIL", callback);
        // Index 999 was never seeded in the vendor, so this uninstall reaches onError.
        store.uninstallAsset(999, "None", "Template", "DETAIL", callback);

        // Waits for both answers and also for the store's own installed state to drop 101.
        waitFor(() -> results.size() == 2 && !store.isInstalled(101));
        assertEquals(List.of("removed 101", "failed 999"), results);
        assertFalse(vendor.installed.containsKey(101));
        // The uninstall is tracked as a log line under the analytics tag; it starts with the event
        // code and index and ends with the success status.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(log -> log.msg.startsWith("AS0002 assetIndex=101") && log.msg.endsWith("status=SUCCESS")));
    }

    @Test
    public void aLocaleChangeDropsTheCachedInstalledList() throws Exception {
        installedInVendor(101, 1);
        AssetStoreService service = startStore(vendorIntent(START_APPLICATION, VENDOR));
        IAssetManageService store = binder(service);
        // Waits for the first installed list, so the store has it cached before the change.
        waitFor(() -> store.isInstalled(101));
        // The asset is removed only in the vendor; the store's cached list still has it, so only a
        // fresh query can drop it.
        vendor.installed.remove(101);
        Configuration korean = new Configuration(service.getResources().getConfiguration());
        korean.setLocale(Locale.KOREA);

        // A locale change to Korean must drop the cached installed list.
        service.onConfigurationChanged(korean);

        String[] list = {null};
        store.requestInstalledAssets(new AssetDataCallback.Stub() {
            @Override
            public void onData(String json) {
                list[0] = json;
            }
        });
        // Polled here because, with the cache gone, the answer comes from a new vendor query.
        waitFor(() -> list[0] != null);
        assertEquals("[]", list[0]);
        assertFalse(store.isInstalled(101));
    }

    @Test
    public void aSecondVendorIsRefusedWhileTheFirstHasWorkRunning() throws Exception {
        AssetStoreService service = startStore(vendorIntent(START_APPLICATION, VENDOR));
        IAssetManageService store = binder(service);
        // The real package URL, so 101 downloads fully while 904 hangs on the silent server.
        String packageUrl = storeAsset(101).getAssetPackageDownloadURL();
        AssetManageServiceTest.Events downloads = new AssetManageServiceTest.Events();
        store.registerObserver(downloads);
        // The silent server accepts connections and never answers; the try-with-resources block
        // closes it even if an assert fails.
        try (StoreServiceTestHelper.SilentServer silent = new StoreServiceTestHelper.SilentServer()) {
            // 101 downloads, then its install waits on a thumbnail that never comes; 904 waits on its file
            store.startDownload(download(101, packageUrl, silent.url("/thumb.png")));
            DownloadInfo waiting = download(904, silent.url("/asset.zip"), null);
            store.startDownload(waiting);
            waitFor(() -> downloads.seen.contains("completed 101"));
            assertTrue(store.isInstalling(101));
            assertTrue(store.isDownloading(waiting.getDestinationPath()));
            // No byte of 904 has arrived, so its progress is still 0.
            assertEquals(0, store.getDownloadProgress(waiting.getDestinationPath()));

            // A start from another vendor package while 101 is installing and 904 is downloading.
            service.onStartCommand(vendorIntent(START_APPLICATION, "com.other.vendor"), 0, 2);

            // The refusal is shown as a toast that names the vendor holding the service.
            assertEquals("asset store service is used by " + VENDOR, ShadowToast.getTextOfLatestToast());
            store.cancelDownload(waiting);
            // Closing the server ends the blocked connection so the cancel can finish; the later
            // close at the end of the try block has no further effect on sockets that are already
            // closed.
            silent.close();
            waitFor(() -> downloads.seen.contains("canceled 904"));
        }
    }
}

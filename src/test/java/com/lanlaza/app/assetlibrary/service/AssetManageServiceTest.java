/*
 * Robolectric tests of the asset store service through its IAssetManageService binder. Each test
 * binds a vendor, starts the service with that vendor's start intent and registers an Events
 * observer. It then starts downloads against a loopback port with nothing listening or a server
 * that never answers, and checks the events that reach observers, the notifications and the shared
 * SDK manager. Because events arrive asynchronously, the tests poll with waitFor rather than
 * asserting straight away.
 */
package com.lanlaza.app.assetlibrary.service;

import static com.lanlaza.app.assetlibrary.service.StoreServiceTestHelper.MARKET;
import static com.lanlaza.app.assetlibrary.service.StoreServiceTestHelper.START_APPLICATION;
import static com.lanlaza.app.assetlibrary.service.StoreServiceTestHelper.VENDOR;
import static com.lanlaza.app.assetlibrary.service.StoreServiceTestHelper.bindVendor;
import static com.lanlaza.app.assetlibrary.service.StoreServiceTestHelper.binder;
import static com.lanlaza.app.assetlibrary.service.StoreServiceTestHelper.startStore;
import static com.lanlaza.app.assetlibrary.service.StoreServiceTestHelper.vendorIntent;
import static com.lanlaza.app.assetlibrary.service.StoreServiceTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.lanlaza.app.assetlibrary.asset.AssetObserver;
import com.lanlaza.app.assetlibrary.asset.DownloadError;
import com.lanlaza.app.assetlibrary.asset.DownloadInfo;
import com.lanlaza.app.assetlibrary.config.SdkIntentProtocol;
import com.lanlaza.app.assetlibrary.config.UISet;
import com.lanlaza.app.assetlibrary.manager.BaseAssetManager;
import com.lanlaza.app.assetlibrary.model.StoreAssetInfoImp;
import com.lanlaza.app.assetlibrary.network.assetstore.AssetStoreSession;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreCategoryInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.response.data.AssetInfo;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;
import com.lanlaza.app.assetstore.tinno.global.AssetStoreService;
import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;
import com.lanlaza.stub.store.StoreServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AssetManageServiceTest {

    /**
     * Records the download events an observer hears.
     */
    static class Events extends AssetObserver.AssetDownloadCallback {
        /**
         * A copy-on-write list and a volatile field are used so that the test thread, polling in
         * waitFor, sees what the callbacks record.
         */
        final List<String> seen = new CopyOnWriteArrayList<>();
        volatile DownloadError failure;

        @Override
        public void onAssetStarted(DownloadInfo info) {
            seen.add("started " + info.getId());
        }

        @Override
        public void onAssetProgress(DownloadInfo info, int percent, int max) {
        }

        @Override
        public void onAssetCompleted(DownloadInfo info) {
            seen.add("completed " + info.getId());
        }

        @Override
        public void onAssetCanceled(DownloadInfo info) {
            seen.add("canceled " + info.getId());
        }

        @Override
        public void onAssetFailed(DownloadInfo info, DownloadError error) {
            // Only the most recent failure is kept, and it stays null when no failure is reported.
            failure = error;
        }
    }

    /**
     * A download of an asset whose package and thumbnail are at the given URLs.
     */
    static DownloadInfo download(int index, String url, String thumbnailUrl) {
        // The JSON is built by string concatenation. A null thumbnailUrl therefore ends up as the
        // quoted text "null" rather than a JSON null.
        AssetInfo asset = new Gson().fromJson("{\"idx\":" + index + ",\"title\":\"asset " + index
                + "\",\"asset_filepath\":\"" + url + "\",\"thumbnail_path_s\":\"" + thumbnailUrl + "\"}", AssetInfo.class);
        return new DownloadInfo(RuntimeEnvironment.getApplication(), new StoreAssetInfoImp(asset), ITrackingEvent.From.DETAIL);
    }

    @Test
    public void aDownloadThatCannotConnectReachesObserversWithCode33() throws Exception {
        bindVendor(VENDOR);
        IAssetManageService store = binder(startStore(vendorIntent(START_APPLICATION, VENDOR)));
        Events events = new Events();
        store.registerObserver(events);
        String closed;
        // Port 0 makes the system choose a free port on loopback. The socket closes when the try
        // block ends, so the URL points to a port with nothing listening and connecting to it
        // fails.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = "http://" + socket.getInetAddress().getHostAddress() + ":" + socket.getLocalPort() + "/asset.zip";
        }

        // Observers are expected to hear the start and then failure code 33, with no completion.
        store.startDownload(download(901, closed, null));

        waitFor(() -> events.failure != null);
        assertEquals(33, events.failure.code);
        assertTrue(events.seen.contains("started 901"));
        assertFalse(events.seen.contains("completed 901"));
    }

    @Test
    public void aCancelledDownloadStopsAndReachesObservers() throws Exception {
        bindVendor(VENDOR);
        IAssetManageService store = binder(startStore(vendorIntent(START_APPLICATION, VENDOR)));
        Events events = new Events();
        store.registerObserver(events);
        // The silent server keeps the download running, which is why isDownloading is true right
        // after startDownload.
        try (StoreServiceTestHelper.SilentServer silent = new StoreServiceTestHelper.SilentServer()) {
            DownloadInfo info = download(902, silent.url("/asset.zip"), null);
            store.startDownload(info);
            assertTrue(store.isDownloading(info.getDestinationPath()));

            // isDownloading is already false when cancelDownload returns. The canceled event,
            // however, is awaited only after the silent server has been closed.
            store.cancelDownload(info);
            assertFalse(store.isDownloading(info.getDestinationPath()));
            silent.close();
            waitFor(() -> events.seen.contains("canceled 902"));
        }
        // A cancellation must not be reported as a failure as well.
        assertEquals(null, events.failure);
    }

    @Test
    public void aSwipedAwayTaskCancelsTheDownloadsAndNotifications() throws Exception {
        bindVendor(VENDOR);
        AssetStoreService service = startStore(vendorIntent(START_APPLICATION, VENDOR));
        IAssetManageService store = binder(service);
        Events events = new Events();
        store.registerObserver(events);
        NotificationManager notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        try (StoreServiceTestHelper.SilentServer silent = new StoreServiceTestHelper.SilentServer()) {
            store.startDownload(download(903, silent.url("/asset.zip"), null));
            // A running download shows exactly one notification.
            assertEquals(1, shadowOf(notifications).size());

            // The current SDK manager is kept so that, after the restart, the test can check it
            // was replaced and not reused.
            BaseAssetManager swiped = AssetManageService.sdkManager;
            // Removing the task is expected to clear every notification and cancel the running
            // download.
            service.onTaskRemoved(null);

            assertEquals(0, shadowOf(notifications).size());
            silent.close();
            waitFor(() -> events.seen.contains("canceled 903"));
            // started again by the same vendor, the service works with a new SDK manager, not the disposed one
            service.onStartCommand(vendorIntent(START_APPLICATION, VENDOR), 0, 2);
            assertNotNull(AssetManageService.sdkManager);
            assertNotSame(swiped, AssetManageService.sdkManager);
        }
    }

    @Test
    public void registerConfigGivesTheSessionTheVendorAndReportsOneElseMinusOneWithoutVendor() throws Exception {
        // A stub store server is needed because registerConfig leads the session to authorize. The
        // service is started with no intent, so the vendor comes only from the registered config.
        StoreServer server = StoreServer.start(RuntimeEnvironment.getApplication());
        bindVendor(VENDOR);
        IAssetManageService store = binder(startStore(null));
        // 0 means the callback has not answered yet. The expected answers are 1 when a vendor is
        // present and -1 when it is missing.
        int[] status = {0};
        IAssetServiceStatusCallback callback = new IAssetServiceStatusCallback.Stub() {
            @Override
            public void onStatus(int value) {
                status[0] = value;
            }
        };
        try {
            // The UI set mask asks for Template and Audio, so the session is expected to return
            // exactly two categories.
            store.registerConfig(SdkIntentProtocol.fromIntent(RuntimeEnvironment.getApplication(), vendorIntent("any", VENDOR)
                    .putExtra("AssetStore.intent.extra.UiSet.Categorys", UISet.Template.getValue() | UISet.Audio.getValue())), callback);
            waitFor(() -> status[0] != 0);
            assertEquals(1, status[0]);
            // the store session authorizes for the registered vendor and market, and asks for its UI set
            ResultTask<List<StoreCategoryInfo>> categories = AssetStoreSession.getInstance(RuntimeEnvironment.getApplication()).getCategoryList(null, false);
            waitFor(() -> categories.didSignalEvent(Task.Event.RESULT_AVAILABLE));
            assertEquals(2, categories.getResult().size());
            // The server records a single authorization as "vendor:market", taken from the
            // registered protocol.
            assertEquals(List.of(VENDOR + ":" + MARKET), server.authorizations);

            status[0] = 0;
            // An intent with no package yields a protocol without a vendor, so the answer is
            // expected to be -1.
            store.registerConfig(SdkIntentProtocol.fromIntent(RuntimeEnvironment.getApplication(), new Intent("any")), callback);
            waitFor(() -> status[0] != 0);
            assertEquals(-1, status[0]);
        } finally {
            // The finally block stops the server even when an assertion fails, so its port does
            // not stay open for the next test.
            server.stop();
        }
    }
}

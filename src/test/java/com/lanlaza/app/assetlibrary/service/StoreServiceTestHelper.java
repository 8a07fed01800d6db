package com.lanlaza.app.assetlibrary.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.volley.RequestQueue;

import com.bumptech.glide.Glide;
import com.lanlaza.app.assetlibrary.network.AssetNetworkManager;
import com.lanlaza.app.assetlibrary.network.assetstore.AssetStoreSession;
import com.lanlaza.app.assetstore.tinno.global.AssetStoreService;
import com.lanlaza.nexeditorsdk.service.nexAssetService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the store service under Robolectric the way a vendor app does, with the vendor's asset
 * service stand-in reachable:
 * <pre>
 *   nexAssetService vendor = StoreServiceTestHelper.bindVendor(StoreServiceTestHelper.VENDOR);
 *   AssetStoreService service = StoreServiceTestHelper.startStore(
 *           StoreServiceTestHelper.vendorIntent(StoreServiceTestHelper.START_APPLICATION, StoreServiceTestHelper.VENDOR));
 *   IAssetManageService store = StoreServiceTestHelper.binder(service);
 *   StoreServiceTestHelper.waitFor(() -> ...);   // runs the main looper meanwhile
 * </pre>
 * After startStore, screens that bind the store service (bind action) get its binder.
 */
public final class StoreServiceTestHelper {
    public static final String VENDOR = "com.lanlaza.vendor.editor";
    public static final String MARKET = "market-test";
    public static final String START_APPLICATION = "com.lanlaza.app.assetstore.start.application";
    public static final String BIND = "com.lanlaza.app.assetstore.bind";

    private StoreServiceTestHelper() {
    }

    /**
     * The intent a vendor app starts the store with: its package names the vendor.
     */
    public static Intent vendorIntent(String action, String vendorId) {
        return new Intent(action).setPackage(vendorId).putExtra("AssetStore.intent.extra.MarketId", MARKET);
    }

    /**
     * Makes the vendor stand-in answer when the store binds the asset service of vendorId.
     */
    public static nexAssetService bindVendor(String vendorId) {
        Application app = RuntimeEnvironment.getApplication();
        nexAssetService vendor = Robolectric.setupService(nexAssetService.class);
        Intent bind = new Intent("com.lanlaza.nexeditorsdk.service.bind")
                .setClassName(vendorId, "com.lanlaza.nexeditorsdk.service.nexAssetService")
                .setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), vendor.onBind(bind));
        return vendor;
    }

    /**
     * Drops what an earlier test left in the process-wide singletons and the service's statics,
     * as a new process starts without them.
     */
    public static void newProcess() throws ReflectiveOperationException {
        if (AssetManageService.sdkManager != null) {
            AssetManageService.sdkManager.clearCaches();
        }
        AssetManageService.sdkManager = null;
        AssetManageService.downloadHelper = null;
        for (Class<?> owner : new Class<?>[]{AssetNetworkManager.class, AssetStoreSession.class}) {
            Field field = owner.getDeclaredField("instance");
            field.setAccessible(true);
            Object instance = field.get(null);
            if (instance instanceof AssetNetworkManager) {
                // an earlier test's requests still in flight must not answer into this one
                Field queue = owner.getDeclaredField("requestQueue");
                queue.setAccessible(true);
                ((RequestQueue) queue.get(instance)).cancelAll(request -> true);
                ((RequestQueue) queue.get(instance)).stop();
            }
            field.set(null, null);
        }
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
    }

    /**
     * Starts as a new process (newProcess) on a device with free space, creates the store service
     * and hands it the start intent. Any later bind of the store service gets its binder.
     */
    public static AssetStoreService startStore(Intent intent) throws ReflectiveOperationException {
        newProcess();
        Application app = RuntimeEnvironment.getApplication();
        // a device with 400 MB free: Robolectric's StatFs reports none unless told
        ShadowStatFs.registerStats(app.getFilesDir(), 100000, 100000, 100000);
        AssetStoreService service = Robolectric.buildService(AssetStoreService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AssetStoreService.class), service.onBind(new Intent(BIND)));
        if (intent != null) {
            service.onStartCommand(intent, 0, 1);
        }
        return service;
    }

    public static IAssetManageService binder(AssetStoreService service) {
        return IAssetManageService.Stub.asInterface(service.onBind(new Intent(BIND)));
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * Runs the main looper until the condition holds; fails after 60 seconds.
     */
    public static void waitFor(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.holds()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * A loopback server that accepts connections and never answers, which holds a download or an
     * image load open until it is closed.
     */
    public static final class SilentServer implements Closeable {
        private final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        private final List<Socket> accepted = new ArrayList<>();

        public SilentServer() throws IOException {
            Thread thread = new Thread(() -> {
                try {
                    while (true) {
                        Socket client = socket.accept();
                        synchronized (accepted) {
                            if (socket.isClosed()) {
                                client.close();
                            }
                            accepted.add(client);
                        }
                    }
                } catch (IOException closed) {
                    // closed
                }
            });
            thread.setDaemon(true);
            thread.start();
        }

        public String url(String path) {
            return "http://" + socket.getInetAddress().getHostAddress() + ":" + socket.getLocalPort() + path;
        }

        @Override
        public void close() throws IOException {
            synchronized (accepted) {
                socket.close();
                for (Socket client : accepted) {
                    client.close();
                }
            }
        }
    }
}

package com.lanlaza.app.assetlibrary.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.lanlaza.app.assetlibrary.AppResources;
import com.lanlaza.app.assetlibrary.preference.AssetPreferences;
import com.lanlaza.app.assetlibrary.network.AssetNetworkManager;
import com.lanlaza.app.assetlibrary.service.StoreServiceTestHelper;
import com.lanlaza.stub.store.StoreServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The start command (README "Start"): plays the host's and the vendor's part under Robolectric.
 * It starts the store stand-in, makes the vendor's asset service stand-in reachable, sends the
 * vendor's start intent to AssetStoreService, launches MainActivity with the vendor's intent, lets
 * the main looper and the network settle, prints what the screen shows and saves a screenshot to
 * target/screenshot.png. A screen that the app starts in its place is started the same way.
 * Extras: -Dextras="AssetID=3,MimeType=int:8" (short names get "AssetStore.intent.extra.";
 * "int:" makes an int, true/false a boolean, anything else a String).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    static {
        // A spinner tells its listener of a selection once, at layout, as on a device.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @Test
    public void start() throws Exception {
        StoreServer server = startStore();
        try {
            Activity screen = launch(System.getProperty("extras", ""));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (screen.isFinishing() && next != null && next.getComponent() != null) {
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                settle();
            }
            System.out.println(describe(screen));
            File png = new File("target/screenshot.png");
            screenshot(screen, png);
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /** The store stand-in, then the vendor app with its asset service. */
    static StoreServer startStore() throws Exception {
        StoreServer server = StoreServer.start(RuntimeEnvironment.getApplication());
        startVendor();
        return server;
    }

    /**
     * A new process of the app (no session or network singletons yet), the vendor's asset service
     * reachable, and the vendor's start intent sent to AssetStoreService.
     */
    static void startVendor() throws Exception {
        // The device's storage: 2 GB free wherever the app writes its downloads.
        for (File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "asset"); dir != null; dir = dir.getParentFile()) {
            ShadowStatFs.registerStats(dir, 1 << 20, 1 << 19, 1 << 19);
        }
        StoreServiceTestHelper.bindVendor(StoreServiceTestHelper.VENDOR);
        StoreServiceTestHelper.startStore(StoreServiceTestHelper.vendorIntent(StoreServiceTestHelper.START_APPLICATION, StoreServiceTestHelper.VENDOR));
        settle();
    }

    /** MainActivity as the vendor opens it: protocol extras, package = the vendor id, plus extras. */
    static MainActivity launch(String extras) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = StoreServiceTestHelper.vendorIntent(Intent.ACTION_MAIN, StoreServiceTestHelper.VENDOR)
                .setClass(app, MainActivity.class);
        for (String pair : extras.split(",")) {
            if (pair.contains("=")) {
                String name = pair.substring(0, pair.indexOf('='));
                String value = pair.substring(pair.indexOf('=') + 1);
                name = name.contains(".") ? name : "AssetStore.intent.extra." + name;
                if (value.startsWith("int:")) {
                    intent.putExtra(name, Integer.parseInt(value.substring(4)));
                } else if (value.equals("true") || value.equals("false")) {
                    intent.putExtra(name, Boolean.parseBoolean(value));
                } else {
                    intent.putExtra(name, value);
                }
            }
        }
        // A user who accepted the terms on an earlier start.
        AssetPreferences.setTermsAccepted(app, true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * Runs the main looper, frame by frame, until it has been idle with no store request in flight
     * for a second and for 30 frames (at most 20 s): on a slow machine a few frames, each drawn,
     * can take the second, and the screen's next step (a bind, a request) may come after them.
     */
    static void settle() throws Exception {
        Field queue = AssetNetworkManager.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
        current.setAccessible(true);
        Set<?> requests = (Set<?>) current.get(queue.get(AssetNetworkManager.getInstance(RuntimeEnvironment.getApplication())));
        long end = System.currentTimeMillis() + 20000;
        long quietSince = System.currentTimeMillis();
        int quietFrames = 0;
        while (System.currentTimeMillis() < end && (System.currentTimeMillis() - quietSince < 1000 || quietFrames < 30)) {
            boolean busy;
            synchronized (requests) {
                busy = !requests.isEmpty();
            }
            if (busy || !shadowOf(Looper.getMainLooper()).isIdle()) {
                quietSince = System.currentTimeMillis();
                quietFrames = 0;
            } else {
                quietFrames++;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(20);
        }
    }

    static String describe(Activity screen) {
        StringBuilder out = new StringBuilder("Screen: " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (finishing)" : "") + "\n");
        Toolbar toolbar = (Toolbar) screen.findViewById(AppResources.ViewIds.toolbar);
        if (toolbar != null) {
            out.append("Title: ").append(toolbar.getTitle()).append('\n');
        }
        Spinner spinner = (Spinner) screen.findViewById(AppResources.ViewIds.toolbar_spinner);
        if (spinner != null && spinner.getAdapter() != null) {
            out.append("Spinner:");
            for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
                out.append(i == spinner.getSelectedItemPosition() ? " [" : " ").append(texts(spinner.getAdapter().getView(i, null, spinner)))
                        .append(i == spinner.getSelectedItemPosition() ? "]" : "");
            }
            out.append('\n');
        }
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts, false);
        out.append("Texts: ").append(String.join(" | ", texts)).append('\n');
        rows(screen.getWindow().getDecorView(), out);
        if (screen instanceof AppCompatActivity) {
            for (Fragment fragment : ((AppCompatActivity) screen).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                    out.append("Dialog: ").append(texts(((DialogFragment) fragment).getDialog().getWindow().getDecorView())).append('\n');
                }
            }
        }
        return out.toString();
    }

    /** The visible rows of each list. */
    private static void rows(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                out.append("Row: ").append(texts(list.getChildAt(i))).append('\n');
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                rows(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static String texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts, true);
        return String.join(" | ", texts);
    }

    /** The visible texts under a view, those of lists only when withLists. */
    private static void collect(View view, List<String> texts, boolean withLists) {
        if (view.getVisibility() != View.VISIBLE || (view instanceof RecyclerView && !withLists)) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts, withLists);
            }
        }
    }

    static void screenshot(Activity screen, File png) throws Exception {
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (screen instanceof AppCompatActivity) {
            for (Fragment fragment : ((AppCompatActivity) screen).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                    View dialog = ((DialogFragment) fragment).getDialog().getWindow().getDecorView();
                    canvas.save();
                    canvas.translate((root.getWidth() - dialog.getWidth()) / 2f, (root.getHeight() - dialog.getHeight()) / 2f);
                    dialog.draw(canvas);
                    canvas.restore();
                }
            }
        }
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

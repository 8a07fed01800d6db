/*
 * A JUnit rule for the screen tests. Before each test it starts the store server, binds the
 * vendor's asset service and starts the store service with the vendor's start intent, keeping all
 * three in package-visible fields; after each test it stops the server. Static helpers find the
 * shown ConfirmDialog, press one of its buttons, and search a view tree for a given text.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import static com.lanlaza.app.assetlibrary.service.StoreServiceTestHelper.START_APPLICATION;
import static com.lanlaza.app.assetlibrary.service.StoreServiceTestHelper.VENDOR;
import static com.lanlaza.app.assetlibrary.service.StoreServiceTestHelper.bindVendor;
import static com.lanlaza.app.assetlibrary.service.StoreServiceTestHelper.binder;
import static com.lanlaza.app.assetlibrary.service.StoreServiceTestHelper.startStore;
import static com.lanlaza.app.assetlibrary.service.StoreServiceTestHelper.vendorIntent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlaza.app.assetlibrary.service.IAssetManageService;
import com.lanlaza.app.assetlibrary.ui.dialog.ConfirmDialog;
import com.lanlaza.nexeditorsdk.service.nexAssetService;
import com.lanlaza.stub.store.StoreServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * The store server and the vendor's asset service stand-ins, and the store service started as a
 * vendor app starts it, for the screen tests: a rule, the server stopped after each test.
 */
public final class ScreenTestSupport extends ExternalResource {
    /**
     * Package-visible so tests in this package can read the server's recorded actions and the
     * vendor's installed map through the rule.
     */
    StoreServer server;
    nexAssetService vendor;
    IAssetManageService service;

    @Override
    protected void before() throws Exception {
        server = StoreServer.start(RuntimeEnvironment.getApplication());
        vendor = bindVendor(VENDOR);
        // binder gives the started store service as an IAssetManageService, which tests call
        // directly, for example to start a download.
        service = binder(startStore(vendorIntent(START_APPLICATION, VENDOR)));
    }

    @Override
    protected void after() {
        server.stop();
    }

    static ConfirmDialog dialog(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // isAdded skips a ConfirmDialog fragment that is still listed but no longer attached.
            // The method returns null when no such dialog is found.
            if (fragment instanceof ConfirmDialog && fragment.isAdded()) {
                return (ConfirmDialog) fragment;
            }
        }
        return null;
    }

    static void press(FragmentActivity activity, int buttonId) {
        // Idling first lets a pending dialog transaction commit and create its view; idling after
        // the click runs the work it posted.
        shadowOf(Looper.getMainLooper()).idle();
        dialog(activity).getView().findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** True once a view under the window shows the text of the string resource. */
    public static boolean shows(Activity activity, int stringId) {
        return shows(activity.getWindow().getDecorView(), activity.getString(stringId));
    }

    static boolean shows(View view, String text) {
        // contentEquals compares against the CharSequence itself, so styled text matches by its
        // characters alone.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // Depth-first search that stops at the first match; for a view that is not a group, the
        // loop ends at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}

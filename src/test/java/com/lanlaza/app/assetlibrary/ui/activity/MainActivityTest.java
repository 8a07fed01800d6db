/*
 * Robolectric tests for MainActivity as StartApp launches it, run against the StoreServer stub.
 * Each test assigns server, either through start or by starting a server itself, and the @After
 * method stops it. Tests that change the stub's store info start the server first, edit its data
 * through storeInfo, then start the vendor and launch, because the launch reads that data. The
 * tests cover category loading, optional and forced update dialogs, connection and server errors,
 * refresh, the options menu, deep links, the delayed connectivity snackbar, the mobile download
 * confirmation and the vendor's category set. dialog and snackbar wait for, or read, the UI these
 * flows produce.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanlaza.app.assetlibrary.AppResources;
import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.asset.DownloadInfo;
import com.lanlaza.app.assetlibrary.config.UISet;
import com.lanlaza.app.assetlibrary.model.RecommendCategory;
import com.lanlaza.app.assetlibrary.model.StoreAssetInfoImp;
import com.lanlaza.app.assetlibrary.network.assetstore.AssetStoreSession;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;
import com.lanlaza.app.assetlibrary.preference.AssetPreferences;
import com.lanlaza.app.assetlibrary.service.StoreServiceTestHelper;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;
import com.lanlaza.app.assetlibrary.ui.dialog.ConfirmDialog;
import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;
import com.lanlaza.stub.store.StoreServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.List;

/** The main screen's jobs, from MainActivity as the start command launches it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Set by every test before launch; stopServer calls stop on it without a null check, so a test
     * must always assign it.
     */
    private StoreServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Starts the stub store through StartApp, then launches MainActivity with extras such as
     * "MimeType=int:8" or "AssetID=101".
     */
    private MainActivity start(String extras) throws Exception {
        server = StartApp.startStore();
        return StartApp.launch(extras);
    }

    /**
     * Waits until a fragment tagged ConfirmDialog exists, because the dialog is shown only after
     * store calls return.
     */
    private static ConfirmDialog dialog(MainActivity activity) throws Exception {
        StoreServiceTestHelper.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("ConfirmDialog") != null);
        return (ConfirmDialog) activity.getSupportFragmentManager().findFragmentByTag("ConfirmDialog");
    }

    private static View button(ConfirmDialog dialog, int id) {
        return dialog.getView().findViewById(id);
    }

    /**
     * Reflection reaches the stub's private "data" JsonObject and sets a key in its "storeinfo"
     * object. This must happen before launch so that the session reads the changed value.
     */
    private static void storeInfo(StoreServer server, String key, int value) throws Exception {
        java.lang.reflect.Field data = StoreServer.class.getDeclaredField("data");
        data.setAccessible(true);
        ((JsonObject) data.get(server)).getAsJsonObject("storeinfo").addProperty(key, value);
    }

    /**
     * Returns null when no snackbar is on screen, which lets tests assert that none has appeared
     * yet.
     */
    private static String snackbar(MainActivity activity) {
        TextView text = (TextView) activity.findViewById(android.support.design.R.id.snackbar_text);
        return text != null ? text.getText().toString() : null;
    }

    @Test
    public void startFillsCategoriesAndOpensTheMimeTypeCategory() throws Exception {
        // MimeType 8 selects the Audio category, position 2 of the four entries, and the list
        // starts with the Recommend category. The category fragment is tagged "category_fragment"
        // plus the resource key.
        MainActivity activity = start("MimeType=int:8");
        assertEquals(4, activity.categoryAdapter.getCount());
        assertTrue(activity.categoryAdapter.getCategory(0) instanceof RecommendCategory);
        assertEquals(2, activity.categorySpinner.getSelectedItemPosition());
        assertEquals("Audio", activity.categoryAdapter.getCategory(2).getResourceKey());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("category_fragmentAudio"));
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }

    @Test
    public void optionalUpdateIsClosedAndNewTermsAreSaved() throws Exception {
        // Starts the server without start so that storeInfo can set update before the vendor and
        // app start.
        server = StoreServer.start(RuntimeEnvironment.getApplication());
        storeInfo(server, "update", 1);
        StartApp.startVendor();
        MainActivity activity = StartApp.launch("");
        ConfirmDialog dialog = dialog(activity);
        assertEquals(View.VISIBLE, button(dialog, AppResources.ViewIds.btn_dialog_positive).getVisibility());
        // Closing the optional update dialog removes it and leaves the app running, and the terms
        // path from the store info is saved as the server URL plus /files/terms.html.
        button(dialog, AppResources.ViewIds.btn_dialog_close).performClick();
        StartApp.settle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ConfirmDialog"));
        assertFalse(activity.isFinishing());
        assertEquals(server.getUrl() + "/files/terms.html", AssetPreferences.getTermsPath(activity, null));
    }

    @Test
    public void forcedUpdateHasNoCloseAndDismissingEndsTheApp() throws Exception {
        server = StoreServer.start(RuntimeEnvironment.getApplication());
        storeInfo(server, "update", 1);
        storeInfo(server, "force", 1);
        StartApp.startVendor();
        MainActivity activity = StartApp.launch("");
        ConfirmDialog dialog = dialog(activity);
        // A forced update hides the close button, and cancelling the dialog, as back would,
        // finishes the activity.
        assertEquals(View.GONE, button(dialog, AppResources.ViewIds.btn_dialog_close).getVisibility());
        dialog.getDialog().cancel();
        StartApp.settle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noConnectionShowsTheErrorAndRetryBeginsTheSessionAgain() throws Exception {
        server = StoreServer.start(RuntimeEnvironment.getApplication());
        // The server is stopped before launch, so the session cannot connect and the network error
        // view and snackbar appear; the server is then restarted for the retry.
        server.stop();
        StartApp.startVendor();
        MainActivity activity = StartApp.launch("");
        assertEquals(View.VISIBLE, activity.networkErrorView.getVisibility());
        assertEquals(activity.getString(R.string.theme_download_server_connection_error), snackbar(activity));
        server = StoreServer.start(activity);
        ((View) activity.findViewById(android.support.design.R.id.snackbar_action)).performClick();
        StartApp.settle();
        assertEquals(View.GONE, activity.networkErrorView.getVisibility());
        // Store info failed with the connection, so no Recommend entry.
        assertEquals(3, activity.categoryAdapter.getCount());
    }

    @Test
    public void serverErrorShowsADialogThatEndsTheScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server = StoreServer.start(context);
        // Points the API host preference at a "/none" path on the running stub. The server is
        // reachable but the session fails, which brings up a dialog whose positive button finishes
        // the screen.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.api_server_host), server.getUrl() + "/none").commit();
        StartApp.startVendor();
        MainActivity activity = StartApp.launch("");
        ConfirmDialog dialog = dialog(activity);
        button(dialog, AppResources.ViewIds.btn_dialog_positive).performClick();
        StartApp.settle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refreshReloadsTheCategories() throws Exception {
        MainActivity activity = start("");
        // Kept as a reference so the identity check below shows that refresh replaced the category
        // list rather than keeping the old object.
        Object before = activity.categoryAdapter.getCategories();
        activity.onRefresh();
        StartApp.settle();
        assertTrue(before != activity.categoryAdapter.getCategories());
        assertEquals(4, activity.categoryAdapter.getCount());
    }

    @Test
    public void optionsMenuOpensAboutAndManage() throws Exception {
        MainActivity activity = start("");
        // Each clickMenuItem starts one activity, and getNextStartedActivity consumes it, so the
        // second check sees only the Manage screen.
        shadowOf(activity).clickMenuItem(AppResources.ViewIds.action_about);
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(AppResources.ViewIds.action_manage_assets);
        assertEquals(ManageAssetActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(menu(activity).findItem(AppResources.ViewIds.action_manage_assets));

        // the same screen built into a package whose name has "vasset" has no Manage item
        MainActivity vasset = Robolectric.buildActivity(VassetMainActivity.class, activity.getIntent()).setup().get();
        StartApp.settle();
        assertNotNull(menu(vasset).findItem(AppResources.ViewIds.action_about));
        assertNull(menu(vasset).findItem(AppResources.ViewIds.action_manage_assets));
    }

    private static Menu menu(MainActivity activity) {
        return ((Toolbar) activity.findViewById(AppResources.ViewIds.toolbar)).getMenu();
    }

    /**
     * Returns a package name containing "vasset", which is the case under test where the Manage
     * item is not shown.
     */
    public static class VassetMainActivity extends MainActivity {
        @Override
        public String getPackageName() {
            return "com.lanlaza.app.vasset";
        }
    }

    @Test
    public void deepLinksOpenTheDetailScreen() throws Exception {
        // A plain numeric AssetID opens the detail screen with that index as an int extra, and the
        // main screen finishes.
        MainActivity activity = start("AssetID=101");
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(101, detail.getIntExtra("AssetStore.intent.extra.AssetID", 0));
        assertTrue(activity.isFinishing());

        // "FL1" gives an asset object picked from the set 101, 201, 301 and 104, opened with
        // MultiSelect off.
        activity = StartApp.launch("AssetID=FL1");
        detail = shadowOf(activity).getNextStartedActivity();
        StoreAssetInfo asset = detail.getParcelableExtra("AssetStore.intent.extra.AssetObject");
        assertTrue(java.util.Arrays.asList(101, 201, 301, 104).contains(asset.getAssetIndex()));
        assertFalse(detail.getBooleanExtra("AssetStore.intent.extra.MultiSelect", true));
        assertTrue(activity.isFinishing());

        // past 2, the number after FL is the asset itself
        activity = StartApp.launch("AssetID=FL104");
        detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(104, detail.getIntExtra("AssetStore.intent.extra.AssetID", 0));
        assertFalse(detail.getBooleanExtra("AssetStore.intent.extra.MultiSelect", true));

        // an AssetObject is opened as it is, in place of the AssetID beside it
        Intent link = activity.getIntent().putExtra("AssetStore.intent.extra.AssetID", "101")
                .putExtra("AssetStore.intent.extra.AssetObject", asset);
        activity = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        StartApp.settle();
        detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(asset.getAssetIndex(), ((StoreAssetInfo) detail.getParcelableExtra("AssetStore.intent.extra.AssetObject")).getAssetIndex());
        assertFalse(detail.hasExtra("AssetStore.intent.extra.AssetID"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lostConnectionShowsASnackbarAfterTwoSeconds() throws Exception {
        MainActivity activity = start("");
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network and sending the connectivity broadcast starts the delay. No
        // snackbar has appeared at 1.9 seconds, and it shows by 2.1 seconds.
        shadowOf(manager).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(snackbar(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(activity.getString(R.string.theme_download_server_connection_error), snackbar(activity));
    }

    @Test
    public void mobileDownloadAsksFirstSavesDontAskThenGoesToTheService() throws Exception {
        MainActivity activity = start("");
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks the active network as a connected mobile one, so downloads ask for confirmation
        // unless mobile use is saved.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // Download with the box unticked: the pref stays off and the next download asks again
        activity.downloadAsset(download(activity, 101));
        ConfirmDialog dialog = dialog(activity);
        // The don't-ask box starts ticked, so this click unticks it; confirming then leaves the
        // mobile preference off.
        button(dialog, AppResources.ViewIds.cb_dialog_dont_ask).performClick();
        button(dialog, AppResources.ViewIds.btn_dialog_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AssetPreferences.isUseMobileNetwork(activity));
        // The service downloads the package, and the completed download is reported to the store.
        StoreServiceTestHelper.waitFor(() -> server.assetActions.stream().anyMatch(action -> action.startsWith("1:101:")));

        // Download with the box left ticked as shown: the next download starts without the question
        activity.downloadAsset(download(activity, 102));
        // This confirm leaves the box ticked, which saves the preference, so the download of 103
        // shows no dialog and reaches the store.
        button(dialog(activity), AppResources.ViewIds.btn_dialog_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.downloadAsset(download(activity, 103));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ConfirmDialog"));
        StoreServiceTestHelper.waitFor(() -> server.assetActions.stream().anyMatch(action -> action.startsWith("1:103:")));
    }

    private static DownloadInfo download(MainActivity activity, int index) throws Exception {
        // Fetches the asset through the session and waits for its result event. The cast assumes
        // that the session returns StoreAssetInfoImp, the type DownloadInfo takes here.
        ResultTask<StoreAssetInfo> asset = AssetStoreSession.getInstance(activity).getAssetInfo(index, null, true);
        StoreServiceTestHelper.waitFor(() -> asset.didSignalEvent(Task.Event.RESULT_AVAILABLE));
        return new DownloadInfo(activity, (StoreAssetInfoImp) asset.getResult(), ITrackingEvent.From.LIST);
    }

    @Test
    public void theStoreThatTheServiceOpensIsTheVendorsMarketAndUiSet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = StoreServer.start(app);
        // The vendor is bound before the start command. The UiSet extra is a bitmask, Template
        // ORed with Audio, that limits the categories shown.
        StoreServiceTestHelper.bindVendor(StoreServiceTestHelper.VENDOR);
        StoreServiceTestHelper.startStore(StoreServiceTestHelper.vendorIntent(StoreServiceTestHelper.START_APPLICATION, StoreServiceTestHelper.VENDOR)
                .putExtra("AssetStore.intent.extra.UiSet.Categorys", UISet.Template.getValue() | UISet.Audio.getValue()));
        StoreServiceTestHelper.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // Terms are marked accepted before the started intent is used to build MainActivity.
        AssetPreferences.setTermsAccepted(app, true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        StartApp.settle();
        // The stub records one authorization, vendor and market joined by a colon, showing which
        // vendor and market the session used.
        assertEquals(List.of(StoreServiceTestHelper.VENDOR + ":" + StoreServiceTestHelper.MARKET), server.authorizations);
        // Recommended, Templates and Music: no Text effects
        assertEquals(3, activity.categoryAdapter.getCount());
        assertEquals("Audio", activity.categoryAdapter.getCategory(2).getResourceKey());
    }
}

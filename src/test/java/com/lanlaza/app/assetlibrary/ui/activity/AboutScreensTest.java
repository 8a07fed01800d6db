/*
 * Checks the screens around About under Robolectric: the terms prompt on first start, About's
 * version, terms and open-source rows, the licence list and notices, the generic web page screen,
 * the hidden debug settings, and the snackbar shown when the connection is lost. A store is
 * started before each test through StartApp.startStore and stopped after it. Activities are built
 * with Robolectric, and each screen's next started intent is used to build the following screen,
 * so the chain of activities follows the taps. WebView failures are fed straight to the shadow's
 * WebViewClient using the small FailedRequest and LoadError types, to check when a page falls back
 * to the bundled terms file.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlaza.app.assetlibrary.AppResources.StringIds;
import com.lanlaza.app.assetlibrary.AppResources.ViewIds;
import com.lanlaza.app.assetlibrary.network.assetstore.AssetStoreSession;
import com.lanlaza.app.assetlibrary.preference.AssetPreferences;
import com.lanlaza.app.assetlibrary.service.StoreServiceTestHelper;
import com.lanlaza.app.assetlibrary.ui.assetlist.DebugSettingsFragment;
import com.lanlaza.app.assetlibrary.network.AssetNetworkManager;
import com.lanlaza.app.assetlibrary.network.DiskCache;
import com.android.volley.Cache;
import java.security.Permission;
import com.lanlaza.stub.store.StoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AboutScreensTest {
    /**
     * The terms file shipped in the app's assets; the first-start prompt and every fallback load
     * this URL.
     */
    private static final String BUNDLED_TERMS = "file:///android_asset/terms/terms_of_service.html";

    /**
     * Its URL is what the saved terms page and the debug host summary are expected to show.
     */
    private StoreServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    /** The main screen as the vendor opens it, its terms accepted earlier, and About from its menu. */
    private AboutActivity openAbout() throws Exception {
        MainActivity main = StartApp.launch("");
        // Clears the intents started during launch, so next(main) returns the intent from the
        // About menu item.
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).clickMenuItem(ViewIds.action_about);
        return start(AboutActivity.class, next(main));
    }

    @Before
    public void startStore() throws Exception {
        server = StartApp.startStore();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start, resume and the other lifecycle steps up to a visible
        // activity.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent next(Activity activity) {
        // Takes the next started intent off the shadow's queue, or returns null if none was
        // started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String loadedUrl(Activity activity, int webViewId) {
        return shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadedUrl();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper that are due now, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startAsksForTheTermsThenAboutFromTheMenuShowsTheVersionAndTheSavedTerms() throws Exception {
        Intent launch = StoreServiceTestHelper.vendorIntent(Intent.ACTION_MAIN, StoreServiceTestHelper.VENDOR);
        // The vendor's launch intent aimed at MainActivity, with no terms accepted yet.
        MainActivity main = start(MainActivity.class, launch.setClass(RuntimeEnvironment.getApplication(), MainActivity.class));
        StartApp.settle();
        // The terms prompt is started for result with request code 120.
        ShadowActivity.IntentForResult terms = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(120, terms.requestCode);
        // The prompt's intent, built as its own activity, shows the bundled terms file.
        assertEquals(BUNDLED_TERMS, loadedUrl(start(WebViewActivity.class, terms.intent), ViewIds.web_webview));
        // Returning RESULT_OK to the main screen is what records the terms as accepted.
        shadowOf(main).receiveResult(terms.intent, Activity.RESULT_OK, null);
        assertTrue(AssetPreferences.isTermsAccepted(main));

        // Clears the prompt and anything else started so far, so the next intent is About.
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).clickMenuItem(ViewIds.action_about);
        AboutActivity about = start(AboutActivity.class, next(main));
        // "1.0" is the version name the About row shows.
        assertEquals("1.0", ((TextView) about.findViewById(ViewIds.tv_about_version)).getText().toString());
        about.findViewById(ViewIds.layout_about_tos).performClick();
        // the terms page saved from the store info, for the device language
        assertEquals(server.getUrl() + "/files/terms.html",
                loadedUrl(start(TermsOfServiceActivity.class, next(about)), ViewIds.web_terms_of_service));
        about.findViewById(ViewIds.layout_about_opensource).performClick();
        // The open-source row opens the licence list screen.
        assertEquals(OpenSourceListActivity.class.getName(), next(about).getComponent().getClassName());
    }

    @Test
    public void termsShowTheSavedPageElseTheBundledFileAlsoWhenThePageFails() {
        // A null intent and no saved path fall back to the bundled file.
        assertEquals(BUNDLED_TERMS, loadedUrl(start(TermsOfServiceActivity.class, null), ViewIds.web_terms_of_service));

        Context context = RuntimeEnvironment.getApplication();
        // The saved path key ends in the language code; the test's language is English, so the
        // "_en" entry is read.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("terms_of_service_path_en", "http://terms.test/terms_en.html").commit();
        TermsOfServiceActivity terms = start(TermsOfServiceActivity.class, null);
        WebView web = terms.findViewById(ViewIds.web_terms_of_service);
        assertEquals("http://terms.test/terms_en.html", shadowOf(web).getLastLoadedUrl());

        // a failed image of the page leaves it shown
        shadowOf(web).getWebViewClient().onReceivedError(web, new FailedRequest("http://terms.test/logo.png", false), new LoadError());
        // An error that is not for the main frame keeps the page visible and loads nothing else.
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("http://terms.test/terms_en.html", shadowOf(web).getLastLoadedUrl());

        // An error for the main frame replaces the saved page with the bundled file.
        shadowOf(web).getWebViewClient().onReceivedError(web, new FailedRequest("http://terms.test/terms_en.html", true), new LoadError());
        assertEquals(BUNDLED_TERMS, shadowOf(web).getLastLoadedUrl());
        // the bundled file failing too is not loaded again and again
        web.loadUrl("about:blank");
        shadowOf(web).getWebViewClient().onReceivedError(web, new FailedRequest(BUNDLED_TERMS, true), new LoadError());
        // about:blank was loaded only as a marker; if the bundled file had been reloaded after its
        // own failure, that reload would show here instead.
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void licenceListOpensEachNoticeTitledWithItsName() throws Exception {
        AboutActivity about = openAbout();
        about.findViewById(ViewIds.layout_about_opensource).performClick();
        OpenSourceListActivity list = start(OpenSourceListActivity.class, next(about));
        RecyclerView rows = list.findViewById(ViewIds.rv_opensource);
        // The list has seven licence entries.
        assertEquals(7, rows.getAdapter().getItemCount());
        assertNull("a shown row opens nothing by itself", next(list));
        // Row 3 is taken; its shown name is read before the tap, so the notice can be matched
        // against it.
        RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(3);
        String name = ((TextView) row.itemView.findViewById(ViewIds.tv_item_opensource)).getText().toString();
        row.itemView.findViewById(ViewIds.layout_item_opensource).performClick();

        OpenSourceLicenceActivity licence = start(OpenSourceLicenceActivity.class, next(list));
        assertEquals(name, licence.getSupportActionBar().getTitle());
        String text = ((TextView) licence.findViewById(ViewIds.tv_opensource_licence)).getText().toString();
        // The notice text starts with the library name on its own line and contains the licence
        // text.
        assertTrue(text, text.startsWith(name + "\n") && text.contains("License"));
    }

    @Test
    public void webPageLoadsUrlExtraOrDataUriAndTermsCloseReturnsOk() {
        // The "url" extra is loaded as given.
        WebViewActivity page = start(WebViewActivity.class, new Intent().putExtra("url", "http://a.test/page"));
        assertEquals("http://a.test/page", loadedUrl(page, ViewIds.web_webview));
        WebView web = page.findViewById(ViewIds.web_webview);
        // A failed stylesheet, which is not the main frame, leaves the page visible.
        shadowOf(web).getWebViewClient().onReceivedError(web, new FailedRequest("http://a.test/style.css", false), new LoadError());
        assertEquals(View.VISIBLE, web.getVisibility());
        page = start(WebViewActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("store://web?url=http://b.test/")));
        assertEquals("http://b.test/", loadedUrl(page, ViewIds.web_webview));

        // The terms flag loads the bundled file instead of any URL.
        page = start(WebViewActivity.class, new Intent().putExtra("terms_of_service", true));
        assertEquals(BUNDLED_TERMS, loadedUrl(page, ViewIds.web_webview));
        // The close button returns RESULT_OK and finishes, which is what the first-start terms
        // prompt waits for.
        page.findViewById(ViewIds.btn_webview_close).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }

    @Test
    public void quickTapsOnTheVersionOpenDebugSettingsWhoseEditorStoresMillis() throws Exception {
        AboutActivity about = openAbout();
        View versionRow = (View) about.findViewById(ViewIds.tv_about_version).getParent();
        // All 22 down events carry time 0, so there is no gap at all between the taps.
        for (int i = 0; i < 22; i++) {
            versionRow.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        }
        // Lets the fragment transaction that opens debug settings run.
        idle();
        DebugSettingsFragment debug = (DebugSettingsFragment) about.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        // drawn over About: an opaque list that covers its content, so About's texts don't show through
        assertEquals(PixelFormat.OPAQUE, debug.getListView().getBackground().getOpacity());
        // The list fills the whole content area.
        assertEquals(about.findViewById(android.R.id.content).getHeight(), debug.getListView().getHeight());
        // the store host the stand-in was set to
        assertEquals(server.getUrl(), debug.findPreference(about.getString(StringIds.api_server_host)).getSummary());

        Preference device = debug.findPreference(about.getString(StringIds.device_uuid));
        // Tapping the device id row starts a share intent carrying the session's client id.
        debug.onPreferenceClick(device);
        Intent share = next(about);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(AssetStoreSession.getInstance(about).getClientID(), share.getStringExtra(Intent.EXTRA_TEXT));

        String key = about.getString(StringIds.store_cache_retention_time);
        Preference store = debug.findPreference(key);
        // Before any save the editor shows "600"; typing "90" stores 90 × 1000 = 90000
        // milliseconds.
        assertEquals("600", editSeconds(debug, store, "90"));
        assertEquals(90000L, PreferenceManager.getDefaultSharedPreferences(about).getLong(key, 0));
        // The summary shows the saved value back in seconds.
        assertEquals("90 Seconds", store.getSummary());
        // the editor opens on the value saved last, and a non-number saves nothing
        assertEquals("90", editSeconds(debug, store, "ninety"));
        // Still 90000 after "ninety", so the failed parse wrote nothing.
        assertEquals(90000L, PreferenceManager.getDefaultSharedPreferences(about).getLong(key, 0));

        // leaving after the change clears the request cache and ends the process (System.exit, trapped here)
        DiskCache cache = AssetNetworkManager.getInstance(about).getCache();
        Cache.Entry probe = new Cache.Entry();
        probe.data = new byte[0];
        // An entry with empty data, put in the cache so that clearing it can be seen.
        cache.put("probe", probe);
        // Kept so the process-wide security manager can be restored in finally.
        SecurityManager before = System.getSecurityManager();
        // Allows every permission so only exit is refused; checkExit turns System.exit into a
        // SecurityException that carries the status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            about.onBackPressed();
            // Reached only if leaving About did not try to exit.
            fail("the process went on");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // Restored even on failure, so later tests in the JVM can exit normally.
            System.setSecurityManager(before);
        }
        // The request cache was cleared before the exit was attempted.
        assertNull(cache.get("probe"));
    }

    /** Opens the seconds editor of the preference, types the text, presses OK; returns the prefilled text. */
    private static String editSeconds(DebugSettingsFragment debug, Preference preference, String typed) {
        debug.onPreferenceClick(preference);
        // The latest dialog is the seconds editor just opened by the click.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(ViewIds.input);
        String prefilled = input.getText().toString();
        input.setText(typed);
        // OK saves the typed text; the idle lets any work posted by the click run before the
        // caller reads the preferences.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return prefilled;
    }

    @Test
    public void lostConnectionShowsTheErrorAfterTwoSeconds() {
        OpenSourceListActivity list = start(OpenSourceListActivity.class, null);
        ConnectivityManager connectivity = (ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, as after a lost connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The broadcast is what tells the screen the connectivity changed.
        list.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        // No snackbar yet: the error waits for a delay.
        assertEquals(null, list.findViewById(android.support.design.R.id.snackbar_text));
        // Moves the looper clock forward two seconds, running the delayed task that shows the
        // snackbar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TextView message = list.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(list.getString(StringIds.theme_download_server_connection_error), message.getText().toString());
    }

    /**
     * A minimal WebResourceRequest; only the URL and the main-frame flag vary, and the main-frame
     * flag decides whether the page falls back.
     */
    private static class FailedRequest implements WebResourceRequest {
        private final String url;
        private final boolean mainFrame;

        FailedRequest(String url, boolean mainFrame) {
            this.url = url;
            this.mainFrame = mainFrame;
        }

        public Uri getUrl() { return Uri.parse(url); }
        public boolean isForMainFrame() { return mainFrame; }
        public boolean isRedirect() { return false; }
        public boolean hasGesture() { return false; }
        public String getMethod() { return "GET"; }
        /**
         * No headers are needed by the client under test.
         */
        public Map<String, String> getRequestHeaders() { return null; }
    }

    /**
     * A fixed error with a set code and description; the tests vary only the request.
     */
    private static class LoadError extends WebResourceError {
        public int getErrorCode() { return -2; }
        public CharSequence getDescription() { return "host lookup"; }
    }
}

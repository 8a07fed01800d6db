/*
 * Drives the main screen under Robolectric. Each test opens a category page through the toolbar
 * spinner, then reads and taps rows in that page's RecyclerView and checks how the screen, the
 * install service and the audio player respond. Setup starts the local store server, binds the
 * vendor service, starts the store service with a start intent that names that vendor, and builds
 * MainActivity through to resume. Teardown destroys the activity unless a test already did, then
 * stops the server. The helpers find the pager fragment, its ViewPager and the list pages through
 * the activity's fragment manager. Until a pager view exists they return null or fail, so tests go
 * through open first.
 */
package com.lanlaza.app.assetlibrary.ui.assetlist;

import static com.lanlaza.app.assetlibrary.service.StoreServiceTestHelper.START_APPLICATION;
import static com.lanlaza.app.assetlibrary.service.StoreServiceTestHelper.VENDOR;
import static com.lanlaza.app.assetlibrary.service.StoreServiceTestHelper.bindVendor;
import static com.lanlaza.app.assetlibrary.service.StoreServiceTestHelper.startStore;
import static com.lanlaza.app.assetlibrary.service.StoreServiceTestHelper.vendorIntent;
import static com.lanlaza.app.assetlibrary.service.StoreServiceTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.RemoteCallbackList;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanlaza.app.assetlibrary.AppResources;
import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.model.CategoryAssetItem;
import com.lanlaza.app.assetlibrary.model.StoreAssetInfoImp;
import com.lanlaza.app.assetlibrary.network.assetstore.response.data.AssetInfo;
import com.lanlaza.app.assetlibrary.player.AudioPlayerWrapper;
import com.lanlaza.app.assetlibrary.service.AssetManageService;
import com.lanlaza.app.assetlibrary.ui.activity.AssetDetailActivity;
import com.lanlaza.app.assetlibrary.ui.activity.MainActivity;
import com.lanlaza.app.assetlibrary.ui.activity.ScreenTestSupport;
import com.lanlaza.app.assetlibrary.ui.adapter.AudioAssetListAdapter;
import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.audio.AudioAssetHolder;
import com.lanlaza.app.assetlibrary.ui.adapter2.StoreTabPagerAdapter;
import com.lanlaza.app.assetlibrary.ui.dialog.ConfirmDialog;
import com.lanlaza.app.assetlibrary.ui.viewholder.list.AssetListItemViewHolder;
import com.lanlaza.app.assetlibrary.ui.viewholder.theme.ThemeItemViewHolder;
import com.lanlaza.app.assetstore.tinno.global.AssetStoreService;
import com.lanlaza.nexeditorsdk.service.nexAssetService;
import com.lanlaza.stub.store.StoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;

/**
 * The category pages and their lists, as the main screen shows them, against the store and vendor
 * stand-ins. Spinner positions: 0 Recommend, 1 Templates, 2 Music, 3 Text effects.
 */
@RunWith(RobolectricTestRunner.class)
public class AssetListsTest {
    /**
     * Spinner positions passed to open; MUSIC is expected to give an AudioAssetListFragment.
     */
    private static final int TEMPLATES = 1;
    private static final int MUSIC = 2;

    /**
     * Created fresh for each test. downloadFailureShowsItsSnackbar and runningDownloadIsCanceled
     * stop it early, and teardown calls stop on it again.
     */
    private StoreServer server;
    private nexAssetService vendor;
    private ActivityController<MainActivity> controller;
    /**
     * Kept so installListeners can count the callbacks registered on it.
     */
    private AssetStoreService service;

    @Before
    public void start() throws Exception {
        server = StoreServer.start(RuntimeEnvironment.getApplication());
        vendor = bindVendor(VENDOR);
        // The store is started with an intent naming the same VENDOR that was just bound.
        service = startStore(vendorIntent(START_APPLICATION, VENDOR));
        // setup() runs create, start, postCreate, resume and visible, so the activity is on screen
        // when this returns; its launch intent names the same vendor.
        controller = Robolectric.buildActivity(MainActivity.class,
                vendorIntent(Intent.ACTION_MAIN, VENDOR).setClass(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
    }

    @After
    public void stop() throws Exception {
        // audioPreviewPlaysAndPausesWithTheScreen destroys the activity itself, so teardown runs
        // the lifecycle down only when that has not happened.
        if (!controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void categoryPageShowsSubcategoryTabsAndTracksTheSwitch() throws Exception {
        open(TEMPLATES);
        // The tab strip is the first child of the tab view in the pager fragment. Templates is
        // expected to show three subcategory tabs, the third titled Travel.
        ViewGroup strip = (ViewGroup) ((ViewGroup) pager().getView().findViewById(AppResources.ViewIds.tab_fragment_tag_pager)).getChildAt(0);
        assertEquals(View.VISIBLE, ((View) strip.getParent()).getVisibility());
        assertEquals(3, strip.getChildCount());
        assertEquals("Travel", ((TextView) strip.getChildAt(2)).getText().toString());

        strip.getChildAt(2).performClick();
        // The tab click switches the ViewPager asynchronously, so the test waits for the third
        // page to lay out rows before checking.
        waitFor(() -> rows(page(2)) > 0);
        assertEquals(2, viewPager().getCurrentItem());
        assertTrue(strip.getChildAt(2).isSelected());
        assertEquals("Road trip", title(page(2), 0));
        // The switch is also reported as an analytics event, found among the logs Robolectric
        // captured under that tag.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.contains("subcategoryMenuName=Travel")));
    }

    @Test
    public void listPagesOnScrollUntilTheLastPageAndKeepsItsStateAcrossRecreation() throws Exception {
        AssetListFragment page = open(TEMPLATES);
        // hot, then new, then the rest in update order
        assertEquals("Sunrise intro", title(page, 0));
        assertEquals("Road trip", title(page, 1));
        assertEquals("City intro", title(page, 2));
        // Two columns in portrait; after the switch to landscape below, three are expected.
        assertEquals(2, ((GridLayoutManager) list(page).getLayoutManager()).getSpanCount());

        // Setting pageSize to 3 by reflection splits the six Templates items into two pages. The
        // refresh reloads the first three, the first scroll to the end brings in items 4 to 6, and
        // the second scroll finds no more.
        Field pageSize = AssetListFragment.class.getDeclaredField("pageSize");
        pageSize.setAccessible(true);
        pageSize.set(page, 3);
        page.onResumeRefresh();
        waitFor(() -> items(page) == 3);
        scrollToEnd(page);
        waitFor(() -> items(page) == 6);
        assertEquals("Mountain walk", title(page, 5));
        scrollToEnd(page);
        // Once tryLoadExtra clears, another second of looper time shows that no further load
        // starts and the count stays at 6.
        waitFor(() -> !page.tryLoadExtra);
        idleFor(1000);
        assertEquals(6, items(page));

        // kept across recreation: a list the store would not give (one row dropped) comes back
        page.getAdapter().getItems().remove(5);
        page.getAdapter().notifyDataSetChanged();
        // A landscape qualifier plus a configuration change recreates the activity and its
        // fragments, so a new page 0 replaces the old one.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
        waitFor(() -> pager() != null && page(0) != page && page(0).getAdapter() != null);
        // Five items rather than the store's six show that the rows came back from saved state,
        // not from a fresh load.
        assertEquals(5, items(page(0)));
        assertEquals(3, ((GridLayoutManager) list(page(0)).getLayoutManager()).getSpanCount());
    }

    @Test
    public void rowShowsItsStateAndFollowsTheDownloadAndInstall() throws Exception {
        AssetListFragment page = open(TEMPLATES);
        // Row 0 holds the hot item, so its hot tag shows; before install its status reads Free.
        ThemeItemViewHolder row = (ThemeItemViewHolder) holder(page, 0);
        assertEquals(View.VISIBLE, row.hotTag.getVisibility());
        assertEquals("Free", row.statusView.getText().toString());

        row.actionButton.performClick();
        // confirmIfAsked presses the positive button only if a ConfirmDialog is found.
        confirmIfAsked(pager().getActivity().getSupportFragmentManager());
        // The holder is looked up again on each poll rather than kept, so a rebind to another
        // holder is still seen.
        waitFor(() -> "Installed".equals(((ThemeItemViewHolder) holder(page, 0)).statusView.getText().toString()));
        assertEquals(View.GONE, ((ThemeItemViewHolder) holder(page, 0)).actionButton.getVisibility());
    }

    @Test
    public void installedRowIsDeletedOnlyWhenConfirmed() throws Exception {
        AssetListFragment page = open(TEMPLATES);
        ((ThemeItemViewHolder) holder(page, 0)).actionButton.performClick();
        confirmIfAsked(pager().getActivity().getSupportFragmentManager());
        waitFor(() -> "Installed".equals(((ThemeItemViewHolder) holder(page, 0)).statusView.getText().toString()));

        ((ThemeItemViewHolder) holder(page, 0)).actionButton.performClick();
        // Pressing the negative button must leave the asset installed; the looper is idled before
        // the status is read.
        dialog(page.getFragmentManager()).getDialog().findViewById(AppResources.ViewIds.btn_dialog_negative).performClick();
        idle();
        assertEquals("Installed", ((ThemeItemViewHolder) holder(page, 0)).statusView.getText().toString());

        ((ThemeItemViewHolder) holder(page, 0)).actionButton.performClick();
        // Confirming deletes the asset, and the row returns to Free.
        dialog(page.getFragmentManager()).getDialog().findViewById(AppResources.ViewIds.btn_dialog_positive).performClick();
        waitFor(() -> "Free".equals(((ThemeItemViewHolder) holder(page, 0)).statusView.getText().toString()));
    }

    @Test
    public void downloadFailureShowsItsSnackbar() throws Exception {
        AssetListFragment page = open(TEMPLATES);
        // With the server stopped the download cannot connect. The screen is expected to show the
        // connection-error message and keep the action button visible.
        server.stop();
        ((ThemeItemViewHolder) holder(page, 0)).actionButton.performClick();
        confirmIfAsked(controller.get().getSupportFragmentManager());
        waitFor(() -> ScreenTestSupport.shows(controller.get(), R.string.download_failed_connection_error));
        assertEquals(View.VISIBLE, ((ThemeItemViewHolder) holder(page, 0)).actionButton.getVisibility());
    }

    @Test
    public void runningDownloadIsCanceled() throws Exception {
        AssetListFragment page = open(TEMPLATES);
        // The port is read before stopping the server, so the silent socket below listens where
        // the app will connect.
        int port = java.net.URI.create(server.getUrl()).getPort();
        server.stop();
        // a server that takes the connection and never answers holds the download open
        try (ServerSocket silent = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            ((ThemeItemViewHolder) holder(page, 0)).actionButton.performClick();
            confirmIfAsked(controller.get().getSupportFragmentManager());
            // While the download is held open the row shows its cancel button. Cancelling brings
            // back the action button and hides cancel.
            waitFor(() -> ((ThemeItemViewHolder) holder(page, 0)).cancelButton.getVisibility() == View.VISIBLE);
            ((ThemeItemViewHolder) holder(page, 0)).cancelButton.performClick();
            waitFor(() -> ((ThemeItemViewHolder) holder(page, 0)).actionButton.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, ((ThemeItemViewHolder) holder(page, 0)).cancelButton.getVisibility());
        }
    }

    @Test
    public void rowTapOpensTheDetailScreen() throws Exception {
        AssetListFragment page = open(TEMPLATES);
        ((ThemeItemViewHolder) holder(page, 1)).layout.performClick();
        // Robolectric records started activities instead of launching them; the next recorded
        // intent must name the detail screen.
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(AssetDetailActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void audioPreviewPlaysAndPausesWithTheScreen() throws Exception {
        AssetListFragment page = open(MUSIC);
        assertTrue(page instanceof AudioAssetListFragment);
        // the host's audio output takes the first samples and holds them until the row is read,
        // as the host plays the whole preview at once
        CountDownLatch heard = new CountDownLatch(1);
        // The listener blocks each audio write on the latch, so the preview cannot play to its end
        // before the checks run. The finally block opens the latch and removes the listener even
        // when an assertion fails.
        ShadowAudioTrack.OnAudioDataWrittenListener output = (track, data, format) -> {
            try {
                heard.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        };
        ShadowAudioTrack.addAudioDataListener(output);
        try {
            // Item 0 is read from adapter position 1, as audio() shifts by one; the tap must start
            // playback and show the row's play overlay.
            audio(page, 0).playPauseImage.performClick();
            play(() -> controller.get().getAudioPlayer().isPlaying() && overlay(page, 0));
            // Expected to be 0, the item index passed to audio(), not the adapter position 1.
            assertEquals(0, ((AudioAssetListAdapter) page.getAdapter()).getPlayingPosition());
            // Pausing the activity alone must stop playback.
            controller.pause();
            assertFalse(controller.get().getAudioPlayer().isPlaying());
        } finally {
            heard.countDown();
            ShadowAudioTrack.removeAudioDataListener(output);
        }
        // leaving the screen gives back the audio focus that playing takes
        AudioManager audio = (AudioManager) controller.get().getSystemService(Context.AUDIO_SERVICE);
        AudioPlayerWrapper player = controller.get().getAudioPlayer();
        // Abandoning with a null listener first means a later non-null last abandoned listener can
        // only come from the destroy below.
        audio.abandonAudioFocus(null);
        controller.stop().destroy();
        assertSame(player, shadowOf(audio).getLastAbandonedAudioFocusListener());
    }

    @Test
    public void stoppedPagesStopListeningToTheServiceAndListenAgainWhenStarted() throws Exception {
        open(TEMPLATES);
        // Counted with the Templates page open, which must be more than the screen's single
        // listener.
        int listening = installListeners();
        assertTrue(listening > 1);

        controller.pause().stop();
        // the screen's own listener stays until it is destroyed; its pages' are gone
        assertEquals(1, installListeners());

        // Restart, start and resume run again; once the looper idles, the pages must have
        // registered anew and the count must match the first reading.
        controller.restart().start().resume();
        idle();
        assertEquals(listening, installListeners());
    }

    /**
     * Reads the service's installCallbacks RemoteCallbackList by reflection and returns how many
     * callbacks are registered on it.
     */
    private int installListeners() throws ReflectiveOperationException {
        Field field = AssetManageService.class.getDeclaredField("installCallbacks");
        field.setAccessible(true);
        return ((RemoteCallbackList<?>) field.get(service)).getRegisteredCallbackCount();
    }

    @Test
    public void aRecycledRowShowsTheBadgeOfItsOwnItem() {
        // A holder built straight from the activity, with no list, is bound twice to the same
        // asset, as a recycled row would be.
        AssetListItemViewHolder row = AssetListItemViewHolder.create(controller.get(), 0);
        // Both binds use this asset, so the item type is the only thing that changes between them.
        StoreAssetInfoImp asset = new StoreAssetInfoImp(new Gson().fromJson("{\"idx\":1,\"title\":\"asset\"}", AssetInfo.class));
        row.bind(new CategoryAssetItem(asset, "en", CategoryAssetItem.Type.New));
        assertEquals(R.drawable.ic_new, shadowOf(row.badge.getDrawable()).getCreatedFromResId());

        // Rebinding as Hot must swap in the hot drawable and keep the badge visible, not leave the
        // New badge from the first bind.
        row.bind(new CategoryAssetItem(asset, "en", CategoryAssetItem.Type.Hot));
        assertEquals(View.VISIBLE, row.badge.getVisibility());
        assertEquals(R.drawable.ic_hot, shadowOf(row.badge.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void pullToRefreshReloadsEveryOpenPage() throws Exception {
        AssetListFragment page = open(TEMPLATES);
        // Waiting until the second page has an adapter ensures two pages are open before the
        // refresh.
        waitFor(() -> page(1).getAdapter() != null);
        java.util.List<?> first = page.getAdapter().getItems();
        java.util.List<?> second = page(1).getAdapter().getItems();
        page.onRefreshRequested();
        // Each adapter must hold a new list object after the reload, so changed identity shows
        // both pages reloaded; their sizes stay at 6 and 3.
        waitFor(() -> page.getAdapter().getItems() != first && page(1).getAdapter().getItems() != second);
        assertEquals(6, items(page));
        assertEquals(3, items(page(1)));
    }

    // --- helpers

    private AssetListFragment open(int position) throws Exception {
        // the user switches once the first page, Recommend, has shown
        waitFor(() -> spinner().getAdapter() != null && spinner().getCount() > position
                && controller.get().findViewById(AppResources.ViewIds.sv_fragment_recommend).getVisibility() == View.VISIBLE);
        // Selecting a position replaces Recommend with a CategoryPagerFragment. The wait then
        // needs the pager's view, an adapter on its first page and at least one laid-out row.
        spinner().setSelection(position);
        waitFor(() -> pager() != null && page(0).getAdapter() != null && rows(page(0)) > 0);
        // Page 0 is the first subcategory tab of the chosen category.
        return page(0);
    }

    private Spinner spinner() {
        return (Spinner) controller.get().findViewById(AppResources.ViewIds.toolbar_spinner);
    }

    /**
     * Returns the first CategoryPagerFragment that has a view, or null when none does; callers
     * poll it inside waitFor.
     */
    private CategoryPagerFragment pager() {
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof CategoryPagerFragment && f.getView() != null) {
                return (CategoryPagerFragment) f;
            }
        }
        return null;
    }

    private ViewPager viewPager() {
        return (ViewPager) pager().getView().findViewById(AppResources.ViewIds.vp_fragment_tag_pager);
    }

    /**
     * Asks the pager adapter for the fragment at that tab index and casts it to AssetListFragment.
     */
    private AssetListFragment page(int index) {
        return (AssetListFragment) ((StoreTabPagerAdapter) viewPager().getAdapter()).getFragment(index);
    }

    /**
     * Null until the page has a view; rows depends on this while the page is still being built.
     */
    private static RecyclerView list(AssetListFragment page) {
        return page.getView() == null ? null : (RecyclerView) page.getView().findViewById(R.id.rv_fragment_category);
    }

    /**
     * Counts laid-out child views, not adapter items, so it shows that rows are on screen. It
     * gives 0 while the list or its adapter is missing.
     */
    private static int rows(AssetListFragment page) {
        return list(page) == null || list(page).getAdapter() == null ? 0 : list(page).getChildCount();
    }

    /**
     * Counts the adapter's backing list, including rows that are not laid out.
     */
    private static int items(AssetListFragment page) {
        return page.getAdapter().getItems().size();
    }

    /**
     * Null when that position is not laid out.
     */
    private static RecyclerView.ViewHolder holder(AssetListFragment page, int position) {
        return list(page).findViewHolderForAdapterPosition(position);
    }

    /**
     * The item index is shifted by one to get the adapter position, so item 0 is read from
     * position 1.
     */
    private AudioAssetHolder audio(AssetListFragment page, int item) {
        return (AudioAssetHolder) holder(page, item + 1);
    }

    /**
     * False while the row is not laid out, so play can poll it before the holder exists.
     */
    private boolean overlay(AssetListFragment page, int item) {
        AudioAssetHolder row = audio(page, item);
        return row != null && row.playOverlayImage.getVisibility() == View.VISIBLE;
    }

    /**
     * Reads from the adapter's items rather than the views, so it works for rows that are off
     * screen.
     */
    private static String title(AssetListFragment page, int position) {
        return ((CategoryAssetItem) page.getAdapter().getItem(position)).getTitle();
    }

    private static void scrollToEnd(AssetListFragment page) {
        // The smooth scroll runs on the main looper, so callers get a second of looper time before
        // they check for more items.
        list(page).smoothScrollToPosition(page.getAdapter().getItemCount() - 1);
        idleFor(1000);
    }

    /**
     * Idles the looper so a dialog opened by the last click exists. Then it searches depth first
     * through each fragment and, for fragments with a view, their child fragments, returning the
     * first ConfirmDialog found or null.
     */
    private static ConfirmDialog dialog(FragmentManager manager) {
        idle();
        for (Fragment f : manager.getFragments()) {
            if (f instanceof ConfirmDialog) {
                return (ConfirmDialog) f;
            }
            ConfirmDialog inner = f.getView() == null ? null : dialog(f.getChildFragmentManager());
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /**
     * Does nothing when no dialog shows, so a test passes whether or not the action asks for
     * confirmation first.
     */
    private static void confirmIfAsked(FragmentManager manager) {
        ConfirmDialog dialog = dialog(manager);
        if (dialog != null) {
            dialog.getDialog().findViewById(AppResources.ViewIds.btn_dialog_positive).performClick();
        }
    }

    /** Waits with the clock running, as the player's position and state need it. */
    private static void play(java.util.function.BooleanSupplier condition) throws Exception {
        // Allows sixty seconds of real time. Each turn advances the looper 10 ms and sleeps 10 ms,
        // so work off the main looper also moves on.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idleFor(10);
            Thread.sleep(10);
        }
    }

    private static void idle() {
        // Runs what is queued on the main looper and due now, without advancing its clock.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void idleFor(long ms) {
        // Advances the main looper's clock by ms and runs the tasks that fall due.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }
}

/*
 * Checks the recommend page that MainActivity shows first, fed by the store server started in
 * start. The @Before method waits until the popular set exists and has an adapter, so every test
 * begins with loaded sets. Helpers look up a set by view id, list the indexes its adapter holds,
 * fire the swipe's refresh listener through reflection, and replay a vertical drag. The tests
 * cover tab switching and its tracking, the more link, and row updates on download and broadcast.
 * They also cover a refresh that skips the cache, the no_available error and the bottom bar's
 * reaction to scrolling.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanlaza.app.assetlibrary.AppResources.ViewIds;
import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.asset.DownloadInfo;
import com.lanlaza.app.assetlibrary.model.CategoryAssetItem;
import com.lanlaza.app.assetlibrary.model.CategoryItem;
import com.lanlaza.app.assetlibrary.model.StoreAssetInfoImp;
import com.lanlaza.app.assetlibrary.network.AssetNetworkManager;
import com.lanlaza.app.assetlibrary.preference.AssetPreferences;
import com.lanlaza.app.assetlibrary.service.StoreServiceTestHelper;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;
import com.lanlaza.app.assetlibrary.view.RecommendAssetSet;
import com.lanlaza.stub.store.StoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The recommend page, as MainActivity opens it first when store info asks for it. */
@RunWith(RobolectricTestRunner.class)
public class RecommendFragmentTest {
    private StoreServer server;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        server = StartApp.startStore();
        activity = StartApp.launch("");
        // The set is looked up twice because the view can be absent at first, and its adapter is
        // only present once its data has loaded.
        StoreServiceTestHelper.waitFor(() -> set(ViewIds.recommend_set_popular) != null && set(ViewIds.recommend_set_popular).getAdapter() != null);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    private RecommendAssetSet set(int id) {
        // Returns null while no view with that id is in the window; the cast assumes the id
        // belongs to a RecommendAssetSet.
        return (RecommendAssetSet) activity.findViewById(id);
    }

    /**
     * Indexes are kept in adapter order, so the assertions check both content and order.
     */
    private static List<Integer> shown(RecommendAssetSet set) {
        List<Integer> indexes = new ArrayList<>();
        for (CategoryItem item : set.getAdapter().getItems()) {
            indexes.add(item.getIndex());
        }
        return indexes;
    }

    /** The swipe's refresh, as SwipeRefreshLayout calls it when a pull ends past the spinner's distance. */
    private void pullToRefresh() throws Exception {
        // mListener is the private field in which SwipeRefreshLayout keeps its OnRefreshListener.
        // Calling onRefresh directly skips the gesture and its spinner animation.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(ViewIds.refresh_fragment_recommend))).onRefresh();
        // settle waits until no store request is in flight, so the reload's answer is applied
        // before the test reads the sets.
        StartApp.settle();
    }

    private static int visibility(RecommendAssetSet set, int id) {
        return set.findViewById(id).getVisibility();
    }

    /** A finger moving from fromY to toY over the view in 100 ms, then lifted. */
    private static void drag(View view, float fromY, float toY) throws Exception {
        // Every event shares the down time. The ten moves are 10 ms apart, each a tenth nearer
        // toY; for example, 300 to 150 moves in steps of 15.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 100, toY, 0));
        // Idling the main looper for 500 ms lets work posted by the gesture run before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void theSetsOfTheServerShowTheirFirstTab() throws Exception {
        RecommendAssetSet popular = set(ViewIds.recommend_set_popular);
        RecommendAssetSet top = set(ViewIds.recommend_set_top);
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.sv_fragment_recommend).getVisibility());
        assertEquals(activity.getString(R.string.recommend_popular), popular.getTitle());
        // The popular set shows its first tab's four assets in the server's order, and all four
        // rows are laid out as list children.
        assertEquals(List.of(101, 201, 301, 202), shown(popular));
        assertEquals(4, ((RecyclerView) popular.findViewById(ViewIds.rv_recommend_set_list)).getChildCount());
        // The more link is hidden for popular but shown for top, and the featured set is hidden
        // for this server data.
        assertEquals(View.GONE, visibility(popular, ViewIds.tv_recommend_set_more));
        assertEquals(List.of(102, 103, 105, 106, 203), shown(top));
        assertEquals(View.VISIBLE, visibility(top, ViewIds.tv_recommend_set_more));
        assertEquals(View.GONE, set(ViewIds.recommend_set_featured).getVisibility());
        // shown rows open no detail screen by themselves
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertNotEquals(AssetDetailActivity.class.getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void aTabSwapsTheListAndIsTracked() throws Exception {
        RecommendAssetSet popular = set(ViewIds.recommend_set_popular);
        popular.findViewById(ViewIds.tv_recommend_set_second_tab).performClick();
        // The second tab holds three of the four assets, and its selection is logged with its
        // asset type and featured name.
        assertEquals(List.of(101, 201, 301), shown(popular));
        assertEquals(1, popular.getSelectedIndex());
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(log -> log.msg.contains("assetType=Template featuredName=Hot")));
        // Switching back restores the first tab's full list.
        popular.findViewById(ViewIds.tv_recommend_set_first_tab).performClick();
        assertEquals(List.of(101, 201, 301, 202), shown(popular));
    }

    @Test
    public void anEmptySecondTabKeepsTheFirst() throws Exception {
        RecommendAssetSet top = set(ViewIds.recommend_set_top);
        // Here the top set's second tab has nothing to show, so the click leaves index 0 and the
        // first tab's list in place.
        top.findViewById(ViewIds.tv_recommend_set_second_tab).performClick();
        assertEquals(0, top.getSelectedIndex());
        assertEquals(List.of(102, 103, 105, 106, 203), shown(top));
    }

    @Test
    public void moreOpensTheFeaturedListOfTheGroup() throws Exception {
        set(ViewIds.recommend_set_top).findViewById(ViewIds.tv_recommend_set_more).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeaturedDetailActivity.class.getName(), next.getComponent().getClassName());
        // The intent carries the group's featured index, 3 for the top set in this data, and the
        // set's title.
        assertEquals(3, next.getIntExtra("featured_index", 0));
        assertEquals(activity.getString(R.string.recommend_top), next.getStringExtra("title"));
    }

    @Test
    public void rowsFollowTheDownloadAndTheInstalledList() throws Exception {
        RecommendAssetSet popular = set(ViewIds.recommend_set_popular);
        List<String> changes = new ArrayList<>();
        // Records whole-list changes as "all" and row changes by their position.
        popular.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes.add("all");
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                changes.add("row " + positionStart);
            }
        });
        AssetPreferences.setUseMobileNetwork(activity, true);
        // Position 1 of the popular list is asset 201 in this data.
        StoreAssetInfoImp asset = (StoreAssetInfoImp) ((CategoryAssetItem) popular.getAdapter().getItem(1)).getAssetInfo();
        activity.downloadAsset(new DownloadInfo(activity, asset, ITrackingEvent.From.MAIN));
        StartApp.settle();
        // The download must change row 1 by its position; a "row 201" entry would mean the asset
        // index had been used as a position.
        assertTrue(changes.toString(), changes.contains("row 1") && !changes.contains("row 201"));
        changes.clear();
        // The installed-list broadcast makes the adapter refresh as a whole, not row by row.
        activity.sendBroadcast(new Intent("com.lanlaza.app.update.asset.list"));
        StartApp.settle();
        assertTrue(changes.toString(), changes.contains("all"));
    }

    @Test
    public void pullToRefreshReloadsWithoutTheCache() throws Exception {
        // data is the server's private JSON. Removing element 2 of its recommend array drops the
        // group behind the top set, as the assertion after the refresh checks.
        Field data = StoreServer.class.getDeclaredField("data");
        data.setAccessible(true);
        ((JsonObject) data.get(server)).getAsJsonArray("recommend").remove(2);
        // The top set can only disappear if the refresh bypasses the cached answer that still
        // holds that group.
        pullToRefresh();
        assertEquals(View.GONE, set(ViewIds.recommend_set_top).getVisibility());
        assertEquals(View.VISIBLE, set(ViewIds.recommend_set_popular).getVisibility());
    }

    @Test
    public void aFailedReloadWithNothingCachedShowsNoAvailable() throws Exception {
        // With the cache cleared and the server stopped, the refresh has neither a network answer
        // nor a cached one to fall back on.
        AssetNetworkManager.getInstance(activity).getCache().clear();
        server.stop();
        pullToRefresh();
        // The page is hidden once the failed reload is handled; the error layout then shows
        // no_available.
        StoreServiceTestHelper.waitFor(() -> activity.findViewById(ViewIds.sv_fragment_recommend).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.layout_fragment_network_error).getVisibility());
        assertEquals(activity.getString(R.string.no_available),
                ((TextView) activity.findViewById(ViewIds.tv_network_error_message)).getText().toString());
    }

    @Test
    public void scrollingDownHidesTheBottomBarAndUpShowsIt() throws Exception {
        View page = activity.findViewById(ViewIds.sv_fragment_recommend);
        View bar = activity.findViewById(R.id.layout_recommend_bottom_bar);
        // The finger goes down on a set's title: a touch on a list row would start the row's own
        // horizontal nested scroll.
        View title = set(ViewIds.recommend_set_new).findViewById(ViewIds.tv_iv_recommend_set_title);
        int[] titleAt = new int[2];
        int[] pageAt = new int[2];
        title.getLocationInWindow(titleAt);
        page.getLocationInWindow(pageAt);
        // The y of the title's center in the page's coordinates; for example, a title at 400 in a
        // page at 100 with a 40 px height gives 320.
        float y = titleAt[1] - pageAt[1] + title.getHeight() / 2f;
        // A 150 px drag upward slides the bar out by its full height, and the reverse drag brings
        // it back to 0, within half a pixel.
        drag(page, y, y - 150);
        assertEquals(bar.getHeight(), bar.getTranslationY(), 0.5f);
        drag(page, y - 150, y);
        assertEquals(0, bar.getTranslationY(), 0.5f);
    }
}

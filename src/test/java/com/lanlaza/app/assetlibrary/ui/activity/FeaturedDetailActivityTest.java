/*
 * Robolectric tests for FeaturedDetailActivity, opened with the title, category_index and
 * featured_index extras it reads. The open helper waits for the adapter, then measures and lays
 * out the RecyclerView at 480 by 1600 so view holders exist for findViewHolderForAdapterPosition.
 * Category 3, set 2 shows as a grid of two rows whose taps and download buttons are tested.
 * Category 2, set 1 uses AudioAssetListAdapter in a non-grid list, and pull-to-refresh reloads it.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import static com.lanlaza.app.assetlibrary.service.StoreServiceTestHelper.waitFor;
import static com.lanlaza.app.assetlibrary.ui.activity.ScreenTestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.model.CategoryAssetItem;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;
import com.lanlaza.app.assetlibrary.preference.AssetPreferences;
import com.lanlaza.app.assetlibrary.ui.adapter.AudioAssetListAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeaturedDetailActivityTest {
    @Rule
    public final ScreenTestSupport store = new ScreenTestSupport();

    /** Opened with the extras a vendor app gives it. */
    private static FeaturedDetailActivity open(int categoryIndex, int featuredIndex) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeaturedDetailActivity.class)
                .putExtra("title", "Picks").putExtra("category_index", categoryIndex).putExtra("featured_index", featuredIndex);
        FeaturedDetailActivity activity = Robolectric.buildActivity(FeaturedDetailActivity.class, intent).setup().get();
        waitFor(() -> activity.adapter != null);
        // Robolectric does not lay out views on its own, and without this measure and layout
        // findViewHolderForAdapterPosition would return null for every position.
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 480, 1600);
        return activity;
    }

    @Test
    public void aFeaturedSetShowsInAGridAndARowTapOpensTheAssetDetail() throws Exception {
        // Category 3, set 2 gives a grid with two items from the stub store.
        FeaturedDetailActivity activity = open(3, 2);

        assertEquals("Picks", ((TextView) activity.findViewById(R.id.tv_featured_detail_title)).getText().toString());
        assertTrue(activity.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(2, activity.adapter.getItems().size());

        // Tapping the first row starts AssetDetailActivity. The started intent carries the row's
        // asset as the AssetObject parcelable, so the indexes must match.
        activity.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AssetDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(((CategoryAssetItem) activity.adapter.getItems().get(0)).getAssetInfo().getAssetIndex(),
                started.<StoreAssetInfo>getParcelableExtra("AssetStore.intent.extra.AssetObject").getAssetIndex());
    }

    @Test
    public void anAudioSetShowsAsAListWithPreviewsAndPullToRefreshReloadsIt() throws Exception {
        FeaturedDetailActivity activity = open(2, 1);
        assertTrue(activity.adapter instanceof AudioAssetListAdapter);
        assertFalse(activity.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        SwipeRefreshLayout refresh = activity.findViewById(R.id.refresh_featured);

        // setRefreshing(true) and refreshContent stand in for a swipe gesture, and the reload
        // turns the indicator off when it finishes.
        refresh.setRefreshing(true);
        activity.refreshContent();

        waitFor(() -> !refresh.isRefreshing());
        // After the reload the audio set holds one item.
        assertEquals(1, activity.adapter.getItems().size());
    }

    @Test
    public void aRowDownloadThatCannotReachTheServerShowsTheConnectionError() throws Exception {
        AssetPreferences.setUseMobileNetwork(RuntimeEnvironment.getApplication(), true);
        FeaturedDetailActivity activity = open(3, 2);
        // The server stops after the list has loaded, so rows are present and only the row's
        // download request fails.
        store.server.stop();
        RecyclerView.ViewHolder row = activity.recyclerView.findViewHolderForAdapterPosition(0);

        // The row's own download button starts the download, not the row click, which opens the
        // detail screen instead.
        row.itemView.findViewById(R.id.btn_item_asset_list_item).performClick();

        waitFor(() -> shows(activity, R.string.download_failed_connection_error));
    }
}

/*
 * Recommend tab that loads the store's recommend list and fills up to four horizontal asset sets
 * from it. Loading starts when the asset service is ready, allows the cache and reports back
 * through RecommendLoadListener or RecommendFailListener. A swipe refresh reloads through
 * RecommendRefreshListener without the cache. Those listeners reach the package-private view
 * fields set in onViewCreated. After a load, download and install callbacks redraw the affected
 * asset's rows in each built set, and onDataChanged refreshes their adapters.
 */
package com.lanlaza.app.assetlibrary.ui.assetlist;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanlaza.app.assetlibrary.AppResources.ColorIds;
import com.lanlaza.app.assetlibrary.AppResources.LayoutIds;
import com.lanlaza.app.assetlibrary.AppResources.StringIds;
import com.lanlaza.app.assetlibrary.AppResources.ViewIds;
import com.lanlaza.app.assetlibrary.asset.DownloadError;
import com.lanlaza.app.assetlibrary.model.CategoryAssetItem;
import com.lanlaza.app.assetlibrary.model.CategoryItem;
import com.lanlaza.app.assetlibrary.network.assetstore.AssetStoreSession;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreRecommendInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreRecommendListEntry;
import com.lanlaza.app.assetlibrary.service.IAssetManageService;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;
import com.lanlaza.app.assetlibrary.ui.activity.BaseActivity;
import com.lanlaza.app.assetlibrary.ui.activity.FeaturedDetailActivity;
import com.lanlaza.app.assetlibrary.ui.adapter.AssetListAdapter;
import com.lanlaza.app.assetlibrary.utils.LocaleUtils;
import com.lanlaza.app.assetlibrary.view.FlingableNestedScrollView;
import com.lanlaza.app.assetlibrary.view.PagerTabContent;
import com.lanlaza.app.assetlibrary.view.RecommendAssetSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Recommend Fragment.
 */
public class RecommendFragment extends BaseAssetFragment implements PagerTabContent, RecommendAssetSet.RecommendAssetClient {

    /**
     * Null until the first successful load; the callbacks below skip any set that is still null.
     */
    private RecommendAssetSet topSet;
    private RecommendAssetSet newSet;
    private RecommendAssetSet popularSet;
    private RecommendAssetSet featuredSet;

    SwipeRefreshLayout refreshLayout;
    private CoordinatorLayout coordinatorLayout;

    /**
     * Package-private so that the load, fail and refresh listeners in this package can use these
     * views.
     */
    FlingableNestedScrollView scrollView;
    View errorLayout;
    TextView errorMessage;

    private ProgressBar loadingBar;
    /**
     * Last loaded list; groupOf and onMoreClicked read its groups.
     */
    private StoreRecommendListEntry recommendEntry;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_recommend, container, false);
    }

    @Override
    protected void onAssetServiceReady(IAssetManageService service) {
        super.onAssetServiceReady(service);
        loadRecommendList(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The audio preview is paused first. The popular set's adapter is then updated if it
        // exists.
        if(this.getActivity() instanceof BaseActivity) {
            ((BaseActivity) this.getActivity()).getAudioPlayer().pause();
        }
        if( popularSet != null
                && popularSet.getAdapter() != null) {
            popularSet.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Shows the progress bar unless a swipe refresh is running, then requests the list. allowCache
     * is true for the first load and false for swipe refreshes.
     */
    void loadRecommendList(boolean allowCache) {
        showLoading();
        AssetStoreSession.getInstance(getActivity()).getStoreRecommendList(null, allowCache)
                .onResultAvailable(RecommendLoadListener.create(this))
                .onFailure(RecommendFailListener.create(this));
    }

    /**
     * Each set shows the server's group whose alias is the set's tag, and a set without a group
     * is hidden. The first tab lists the group's assets and the second its Hot ones.
     */
    void onRecommendLoaded(StoreRecommendListEntry entry) {
        recommendEntry = entry;
        // Looked up under the scroll view, which the listeners also use, so a result that comes
        // after this fragment was replaced only fills its old views.
        View view = scrollView;
        topSet = view.findViewById(ViewIds.recommend_set_top);
        newSet = view.findViewById(ViewIds.recommend_set_new);
        popularSet = view.findViewById(ViewIds.recommend_set_popular);
        featuredSet = view.findViewById(ViewIds.recommend_set_featured);
        String language = LocaleUtils.getLanguage(view.getContext());
        // Example: if the server's groups match only the top and new sets' tags, those two are
        // shown and the popular and featured sets are hidden.
        for (RecommendAssetSet set : new RecommendAssetSet[]{topSet, newSet, popularSet, featuredSet}) {
            StoreRecommendInfo group = groupOf(set);
            set.setVisibility(group != null ? View.VISIBLE : View.GONE);
            if (group != null) {
                set.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
                // Each load gives a shown set a fresh adapter with an empty list, and
                // setCategoryItems then fills its two tabs.
                set.setAdapter(new AssetListAdapter(getFragmentManager(), getAssetService(),
                        new ArrayList<CategoryItem>(), ITrackingEvent.From.MAIN));
                set.setRecommendAssetClient(this);
                // Example: a group of five assets, two of them hot, gives five items under the New
                // tab and two under the Hot tab. Every item is built with the Normal type.
                set.setCategoryItems(getFirstType(), itemsOf(group, language, false));
                set.setCategoryItems(getSecondType(), itemsOf(group, language, true));
            }
        }
    }

    /**
     * Returns the first group whose alias name equals the set's view tag, or null when none does.
     * It needs recommendEntry, so it works only after a load.
     */
    private StoreRecommendInfo groupOf(RecommendAssetSet set) {
        for (StoreRecommendInfo group : recommendEntry.getStoreRecommendList()) {
            if (group.getRecommendAliasName().equals(set.getTag())) {
                return group;
            }
        }
        return null;
    }

    /**
     * With hotOnly false every asset is kept in server order; with true, only assets flagged hot
     * are kept.
     */
    private static List<CategoryItem> itemsOf(StoreRecommendInfo group, String language, boolean hotOnly) {
        List<CategoryItem> items = new ArrayList<>();
        for (StoreAssetInfo info : group.getAssetList()) {
            if (!hotOnly || info.isHot()) {
                items.add(new CategoryAssetItem(info, language, CategoryAssetItem.Type.Normal));
            }
        }
        return items;
    }

    /**
     * These two types label the two lists that onRecommendLoaded passes to setCategoryItems.
     */
    @Override
    public CategoryAssetItem.Type getFirstType() {
        return CategoryAssetItem.Type.New;
    }

    @Override
    public CategoryAssetItem.Type getSecondType() {
        return CategoryAssetItem.Type.Hot;
    }

    /**
     * Opens the whole list of the set's group: featured list n holds recommend group n.
     */
    @Override
    public void onMoreClicked(RecommendAssetSet view) {
        startActivity(new Intent(getActivity(), FeaturedDetailActivity.class)
                .putExtra("title", view.getTitle())
                .putExtra("featured_index", groupOf(view).getIndex()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        coordinatorLayout = view.findViewById(ViewIds.layout_fragment_recommend);
        refreshLayout = view.findViewById(ViewIds.refresh_fragment_recommend);
        scrollView = view.findViewById(ViewIds.sv_fragment_recommend);
        errorLayout = view.findViewById(ViewIds.layout_fragment_network_error);
        errorMessage = view.findViewById(ViewIds.tv_network_error_message);
        loadingBar = view.findViewById(ViewIds.loading_fragment_category);
        refreshLayout.setColorSchemeResources(ColorIds.colorPrimary, ColorIds.colorPrimaryDark);
        refreshLayout.setOnRefreshListener(RecommendRefreshListener.create(this));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Does nothing before onViewCreated has set the views.
     */
    public void showLoading() {
        // the swipe refresh indicator already shows progress while refreshing
        if(loadingBar != null
                && refreshLayout != null
                && !refreshLayout.isRefreshing()) {
            loadingBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears both indicators, whichever one showLoading or the swipe gesture started.
     */
    public void hideLoading() {
        if(loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
        }
        if( refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(StringIds.recommend);
    }

    @Override
    public String getTabTitle(Context context) {
        return getTitle(context);
    }

    @Override
    public Drawable getTabIcon(Context context) {
        return null;
    }

    @Override
    public TabIcon getTabIconType() {
        return TabIcon.Text;
    }

    /**
     * Each built set refreshes only the rows that show assetId. Sets that do not exist yet are
     * skipped.
     */
    private void propagateScroll(int assetId) {
        if( topSet != null) {
            refreshAssetRows(topSet, assetId);
        }
        if( newSet != null) {
            refreshAssetRows(newSet, assetId);
        }
        if( popularSet != null) {
            refreshAssetRows(popularSet, assetId);
        }
        if( featuredSet != null) {
            refreshAssetRows(featuredSet, assetId);
        }
    }

    /**
     * Compares each item's index with the asset ID and refreshes every matching position, so an
     * asset listed twice in one set has both rows redrawn. A set without an adapter is skipped.
     */
    private static void refreshAssetRows(RecommendAssetSet set, int assetId) {
        if (set.getAdapter() != null) {
            List<CategoryItem> items = set.getAdapter().getItems();
            for (int position = 0; position < items.size(); position++) {
                if (items.get(position).getIndex() == assetId) {
                    set.refreshItem(position);
                }
            }
        }
    }

    /**
     * Refreshes the whole adapter of each set that exists, not only the rows of one asset.
     */
    @Override
    public void onDataChanged() {
        super.onDataChanged();
        if( topSet != null) {
            topSet.refreshAdapter();
        }
        if( newSet != null) {
            newSet.refreshAdapter();
        }
        if( popularSet != null) {
            popularSet.refreshAdapter();
        }
        if( featuredSet != null) {
            featuredSet.refreshAdapter();
        }
    }

    /**
     * Download start, progress, cancel and failure, and install completion each redraw the given
     * asset's rows in every built set.
     */
    @Override
    protected void onDownloadAssetStarted(int assetId) {
        super.onDownloadAssetStarted(assetId);
        propagateScroll(assetId);
    }

    @Override
    protected void onDownloadAssetProgress(int assetId, int progress, int total) {
        super.onDownloadAssetProgress(assetId, progress, total);
        propagateScroll(assetId);
    }

    @Override
    protected void onDownloadAssetCompleted(int assetId) {
        super.onDownloadAssetCompleted(assetId);
    }

    @Override
    protected void onDownloadAssetCanceled(int assetId) {
        super.onDownloadAssetCanceled(assetId);
        propagateScroll(assetId);
    }

    @Override
    protected void onDownloadAssetFailed(int assetId, DownloadError e) {
        super.onDownloadAssetFailed(assetId, e);
        propagateScroll(assetId);
        // A snackbar needs both a non-null error and a non-null activity.
        if( e != null && getActivity() != null) {
            switch (e.code) {
                case 33:
                case 34:
                case 36:
                case 64:
                    Snackbar.make(getActivity().findViewById(ViewIds.activity_main), StringIds.download_failed_connection_error, Snackbar.LENGTH_LONG).setActionTextColor(getResources().getColor(android.R.color.white)).show();
                    break;
                case 32:
                    Snackbar.make(getActivity().findViewById(ViewIds.activity_main), StringIds.fail_enospc, Snackbar.LENGTH_LONG).setActionTextColor(getResources().getColor(android.R.color.white)).show();
                    break;
            }
        }
    }

    @Override
    protected void onInstallAssetCompleted(int assetId) {
        super.onInstallAssetCompleted(assetId);
        propagateScroll(assetId);
    }

    @Override
    protected void onInstallAssetFailed(int assetId, Exception e) {
        super.onInstallAssetFailed(assetId, e);
        // The install-failure snackbar appears only while this fragment is visible.
        if (!isVisible())
            return;
        Snackbar.make(getActivity().findViewById(ViewIds.activity_main), StringIds.asset_install_failed, Snackbar.LENGTH_LONG).setActionTextColor(getResources().getColor(android.R.color.white)).show();
    }

}

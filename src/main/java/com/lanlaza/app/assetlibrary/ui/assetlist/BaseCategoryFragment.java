/*
 * Turns lists of CategoryItem into a sorted, animated RecyclerView and keeps its rows in step with
 * the asset service. onViewCreated looks up the views, asks subclasses for the layout manager,
 * animator and decoration, and wires scroll preloading and swipe refresh. Subclasses load data in
 * setLoading, which runs when the service first connects and again on onResumeRefresh, and pass
 * the result to setItems. setItems creates the adapter once and reuses it afterwards. Download and
 * install hooks then refresh single rows, and some failures show a snackbar through the
 * BaseActivity.
 */
package com.lanlaza.app.assetlibrary.ui.assetlist;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.asset.DownloadError;
import com.lanlaza.app.assetlibrary.model.CategoryAdItem;
import com.lanlaza.app.assetlibrary.model.CategoryItem;
import com.lanlaza.app.assetlibrary.service.IAssetManageService;
import com.lanlaza.app.assetlibrary.ui.adapter.BaseAssetListAdapter;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * Base for list screens. It builds the RecyclerView, swipe refresh, loading and empty views, and
 * calls refreshAssetByIndex on the adapter as download and install events arrive.
 */
public abstract class BaseCategoryFragment extends BaseAssetFragment {

    /**
     * onLoadMore fires when the last visible position exceeds the item count minus this value. For
     * example, with 40 items it fires above 35. The field is static and not final, so changing it
     * affects every instance.
     */
    protected static int preloadThreshold = 5;
    /**
     * Made by createLayoutManager in onViewCreated; the scroll listener reads it to find the last
     * visible row.
     */
    private LinearLayoutManager layoutManager;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Package-private so AdapterSetTask can set the wrapped adapter on it.
     */
    RecyclerView recyclerView;
    /**
     * The inner, unwrapped adapter. It stays null until the first setItems, and showLoading,
     * onDataChanged and every event hook test it.
     */
    private BaseAssetListAdapter adapter;

    /**
     * Used by setItems. ItemComparator casts every element to CategoryAssetItem, so a subclass
     * that sorts other item types must assign its own comparator.
     */
    protected Comparator<CategoryItem> comparator = ItemComparator.getInstance();
    private SwipeRefreshLayout refreshLayout;
    /**
     * The activity seen as a RefreshListener; it stays null when the activity does not implement
     * the interface.
     */
    private RefreshListener listener;
    private ProgressBar loadingView;
    private View networkErrorView;
    private TextView errorMessage;

    /**
     * Adds take 500 ms and changes take 0 ms, so frequent row refreshes swap content without a
     * change animation.
     */
    public static class FixedDurationItemAnimator extends DefaultItemAnimator {
        @Override
        public long getAddDuration() {
            return 500;
        }

        @Override
        public long getChangeDuration() {
            return 0;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // listener is set only when getActivity() implements RefreshListener, and it is cleared in onDetach().
        // Without it, a swipe refresh reaches nobody.
        if (getActivity() != null && getActivity() instanceof RefreshListener) {
            listener = (RefreshListener) getActivity();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category, container, false);
    }

    @Override
    protected void onAssetServiceReady(IAssetManageService service) {
        super.onAssetServiceReady(service);
        // Only a load with no adapter yet shows loading; a reconnect after a later onStart does
        // not reload. The argument is allowCache true.
        if (getAdapter() == null) {
            setLoading(true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        coordinatorLayout = view.findViewById(R.id.layout_fragment_category);
        refreshLayout = view.findViewById(R.id.refresh_fragment_category);
        recyclerView = view.findViewById(R.id.rv_fragment_category);
        networkErrorView = view.findViewById(R.id.layout_fragment_network_error);
        errorMessage = view.findViewById(R.id.tv_network_error_message);
        loadingView = view.findViewById(R.id.loading_fragment_category);
        // Runs every time the view is created, so a recreated view gets a new manager and the old
        // one is dropped.
        layoutManager = createLayoutManager();
        RecyclerView.ItemDecoration itemDecoration = createItemDecoration();
        if ( itemDecoration != null ) {
            recyclerView.addItemDecoration( itemDecoration );
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(createItemAnimator());
        // Horizontal padding from getHorizontalPadding on both sides, none at top or bottom.
        recyclerView.setPadding(getHorizontalPadding(), 0, getHorizontalPadding(), 0);
        // Each view creation adds a new listener, and with it a new scrolledDistance that starts
        // at 0 and adds up every dy.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            int scrolledDistance = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrolledDistance += dy;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Tested on every scroll state change, idle included, so onLoadMore can fire more
                // than once near the end; overrides receive the repeats.
                if (getAdapter() != null && layoutManager.findLastVisibleItemPosition() > getAdapter().getItemCount() - preloadThreshold) {
                    onLoadMore();
                }
                if (scrolledDistance == 0 && newState == 0 && adapter != null && layoutManager != null && layoutManager.findLastVisibleItemPosition() < adapter.getItemCount() - 1) {

                }
            }


        });

        refreshLayout.setColorSchemeResources(R.color.mainColor);
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.FF00FFE4);
        // A pull on the refresh layout goes through RefreshAdapter to onRefreshRequested, and from
        // there to the activity's RefreshListener.
        refreshLayout.setOnRefreshListener(RefreshAdapter.of(this));
    }

    /**
     * A null result means no decoration is added.
     */
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return null;
    }

    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    protected abstract RecyclerView.ItemAnimator createItemAnimator();

    protected abstract LinearLayoutManager createLayoutManager();

    /**
     * Receives the list already sorted by the first setItems call.
     */
    protected abstract BaseAssetListAdapter createAdapter(List<CategoryItem> newDataSet);

    public void showLoading() {
        // Shown only before any adapter exists and only while the swipe refresh is not showing.
        if (loadingView!=null && refreshLayout!=null && !refreshLayout.isRefreshing() && adapter==null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the spinner and stops the swipe refresh indicator. The null checks allow calls before
     * onViewCreated has run.
     */
    public void hideLoading() {
        if (loadingView!=null) {
            loadingView.setVisibility(View.GONE);
        }
        if (refreshLayout!=null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Called with true on the first service connection and with false from onResumeRefresh.
     * Implementations load data and pass it to setItems.
     */
    public abstract void setLoading(boolean allowCache);

    @Override
    public void onDataChanged() {
        super.onDataChanged();

        // Rebinds every row of the inner adapter; before the first setItems there is nothing to
        // rebind.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    protected void setItems(List<CategoryItem> items) {
        // Sorts the caller's list in place, so the caller sees the new order too.
        Collections.sort(items, comparator);
        if (items != null) {
            // The first call creates the adapter and attaches it wrapped in an AlphaInAnimationAdapter. Later calls only
            // replace its items.
            if (adapter == null) {
                adapter = createAdapter(items);
                AlphaInAnimationAdapter wrapperAdapter = new AlphaInAnimationAdapter(adapter);
                wrapperAdapter.setDuration(500);
                // adapter is assigned before the post runs, so event hooks and later setItems
                // calls use it even before the view shows it.
                recyclerView.post(AdapterSetTask.of(this, wrapperAdapter));
            } else {
                // Reusing the adapter keeps the AlphaInAnimationAdapter wrapper attached to the
                // view.
                adapter.setItems(items);

            }

             if (showAds() && adapter.getItemCount() > 0) {
                 // Ad position is Math.abs of a random int modulo the item count, which keeps it
                 // between 0 and the count minus 1. For example, 7 items and nextInt -23 give
                 // -23 % 7 = -2, so position 2. An empty list gets no ad.
                 int insertPosition = Math.abs((new Random(System.currentTimeMillis()).nextInt() % adapter.getItemCount()));
                 // The ad is inserted after sorting, so its place is chosen at random and not by
                 // the comparator.
                 adapter.getItems().add(insertPosition, new CategoryAdItem(1, getString(R.string.admob_express_advanced_ad)));
             }
        }
    }

    protected BaseAssetListAdapter getAdapter() {
        return adapter;
    }


    @Override
    public void onResumeRefresh() {
        super.onResumeRefresh();
        // Reloads with allowCache false, unlike the first load when the service connects.
        setLoading(false);
    }

    /**
     * Without a listener nothing happens, and the swipe indicator keeps spinning until hideLoading
     * clears it.
     */
    public void onRefreshRequested() {
        if (listener != null) {
            listener.onRefresh();
        }
    }protected void updateEmptyState() {
        // A present adapter with an empty list still counts as empty. The views are used without
        // null checks, so this needs onViewCreated to have run.
        if (adapter != null && !adapter.getItems().isEmpty()) {
            recyclerView.setVisibility(View.VISIBLE);
            networkErrorView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            networkErrorView.setVisibility(View.VISIBLE);
            errorMessage.setText(getEmptyMessageId());
        }
    }
    /**
     * Subclasses override this to show a different string resource in the empty view.
     */
    protected int getEmptyMessageId() {
        return R.string.no_available;
    }


    protected void onLoadMore() {
    }

    /**
     * When true, each setItems call adds one CategoryAdItem at a random index.
     */
    protected boolean showAds() {
        return false;
    }

    protected int getHorizontalPadding() {
        return 0;
    }

    public interface RefreshListener {
        void onRefresh();

    }

    /**
     * Returns 3 in landscape and 2 in portrait or an undefined orientation.
     */
    protected int getSpanCount() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 3 : 2;
    }

    @Override
    protected void onDownloadAssetStarted(int assetIndex) {
        super.onDownloadAssetStarted(assetIndex);
        // Each download and install hook calls refreshAssetByIndex with the event's id.
        if (adapter != null) {
            adapter.refreshAssetByIndex(assetIndex);
        }
    }

    @Override
    protected void onDownloadAssetProgress(int assetIndex, int progress, int total) {
        super.onDownloadAssetProgress(assetIndex, progress, total);
        // Every progress tick refreshes the row again, which is why FixedDurationItemAnimator
        // gives changes zero duration.
        if (adapter != null) {
            adapter.refreshAssetByIndex(assetIndex);
        }
    }

    @Override
    protected void onDownloadAssetCanceled(int assetIndex) {
        super.onDownloadAssetCanceled(assetIndex);
        if (adapter != null) {
            adapter.refreshAssetByIndex(assetIndex);
        }
    }

    @Override
    protected void onDownloadAssetFailed(int assetIndex, DownloadError downloadError) {
        super.onDownloadAssetFailed(assetIndex, downloadError);
        // A snackbar appears only when refreshAssetByIndex returned true, the fragment is visible and an error
        // is present. Code 32 shows fail_enospc. Codes 33, 34, 36 and 64 show the connection
        // message. Other codes show nothing.
        if (adapter != null && adapter.refreshAssetByIndex(assetIndex)) {
            if (isVisible() && getBaseActivity() != null && downloadError!=null && getActivity()!=null) {
                switch (downloadError.code) {

                    case 32:
                        getBaseActivity().showSnackbar(getActivity().findViewById(R.id.activity_main), R.string.fail_enospc);
                        break;
                    case 33:
                    case 34:
                    case 36:
                    case 64:
                        getBaseActivity().showSnackbar(getActivity().findViewById(R.id.activity_main), R.string.download_failed_connection_error);
                        break;
                    default:
                        break;
                }
            }

        }
    }

    @Override
    protected void onInstallAssetStarted(int assetId) {
        super.onInstallAssetStarted(assetId);
        if (adapter != null) {
            adapter.refreshAssetByIndex(assetId);
        }
    }

    @Override
    protected void onInstallAssetCompleted(int assetId) {
        super.onInstallAssetCompleted(assetId);
        if (adapter != null) {
            adapter.refreshAssetByIndex(assetId);
        }
    }

    @Override
    protected void onInstallAssetFailed(int assetId, Exception e) {
        super.onInstallAssetFailed(assetId, e);
        // A snackbar appears only when the entry was removed here and the fragment is visible.
        if (adapter != null && adapter.refreshAssetByIndex(assetId)) {
            if (isVisible() && getBaseActivity() != null) {
                // Passes the activity's activity_main view and the install failure message to
                // showSnackbar.
                getBaseActivity().showSnackbar(getActivity().findViewById(R.id.activity_main), R.string.asset_install_failed);
            }

        }
    }
}

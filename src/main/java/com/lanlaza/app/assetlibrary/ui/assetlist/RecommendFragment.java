package com.lanlaza.app.assetlibrary.ui.assetlist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.lanlaza.app.assetlibrary.network.assetstore.AssetStoreSession;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreRecommendListEntry;
import com.lanlaza.app.assetlibrary.service.IAssetManageService;
import com.lanlaza.app.assetlibrary.ui.activity.BaseActivity;
import com.lanlaza.app.assetlibrary.view.FlingableNestedScrollView;
import com.lanlaza.app.assetlibrary.view.PagerTabContent;
import com.lanlaza.app.assetlibrary.view.RecommendAssetSet;

/**
 * Recommend Fragment.
 */
public class RecommendFragment extends BaseAssetFragment implements PagerTabContent {

    /**
     * All four sets stay null until built. Every refresh path checks each one separately.
     */
    private RecommendAssetSet topSet;
    private RecommendAssetSet newSet;
    private RecommendAssetSet popularSet;
    private RecommendAssetSet featuredSet;

    SwipeRefreshLayout refreshLayout;
    private CoordinatorLayout coordinatorLayout;

    FlingableNestedScrollView scrollView;
    View errorLayout;
    TextView errorMessage;

    private ProgressBar loadingBar;
    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_recommend, container, false);
    }

    @Override
    protected void onAssetServiceReady(IAssetManageService service) {
        super.onAssetServiceReady(service);
        // The first load runs once the asset service is ready and allows cached results.
        loadRecommendList(true);
    }

    @Override
    public void D() {
        super.D();
        // The presenter refresh runs first. The popular set's adapter is then updated if it
        // exists.
        if(this.n() instanceof BaseActivity) {
            ((BaseActivity) this.n()).getPresenter().refresh();
        }
        if( popularSet != null
                && popularSet.getAdapter() != null) {
            popularSet.getAdapter().d();
        }
    }

    void loadRecommendList(boolean allowCache) {
        showLoading();
        // Both listeners hold this fragment and change its views directly. Each one ends by hiding
        // the loading indicators.
        AssetStoreSession.getInstance(n()).getStoreRecommendList(null, allowCache)
                .onResultAvailable(RecommendLoadListener.create(this))
                .onFailure(RecommendFailListener.create(this));
    }

    void onRecommendLoaded(StoreRecommendListEntry store_recommend_entry) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        coordinatorLayout = (CoordinatorLayout)view.findViewById(ViewIds.layout_fragment_recommend);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(ViewIds.refresh_fragment_recommend);
        scrollView = (FlingableNestedScrollView)view.findViewById(ViewIds.sv_fragment_recommend);
        errorLayout = view.findViewById(ViewIds.layout_fragment_network_error);
        errorMessage = (TextView)view.findViewById(ViewIds.tv_network_error_message);
        loadingBar = (ProgressBar)view.findViewById(ViewIds.loading_fragment_category);
        refreshLayout.setColorSchemeResources(ColorIds.colorPrimary, ColorIds.colorPrimaryDark);
        // A swipe reloads through RecommendRefreshListener, which bypasses the cache.
        refreshLayout.setOnRefreshListener(RecommendRefreshListener.create(this));
    }

    @Override
    public void C() {
        super.C();
    }

    public void showLoading() {
        // the swipe refresh indicator already shows progress while refreshing
        if(loadingBar != null
                && refreshLayout != null
                && !refreshLayout.b()) {
            loadingBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both indicators are cleared, because either the bar or the swipe spinner may be showing.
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
    public String getDescription(Context context) {
        return getTitle(context);
    }

    @Override
    public Drawable getIcon(Context context) {
        return null;
    }

    @Override
    public TabIcon getTabIcon() {
        return TabIcon.Text;
    }

    /**
     * Each built set refreshes only the item for assetId. Sets that do not exist yet are skipped.
     */
    private void propagateScroll(int assetId) {
        if( topSet != null) {
            topSet.refreshItem(assetId);
        }
        if( newSet != null) {
            newSet.refreshItem(assetId);
        }
        if( popularSet != null) {
            popularSet.refreshItem(assetId);
        }
        if( featuredSet != null) {
            featuredSet.refreshItem(assetId);
        }
    }

    /**
     * A data change rebuilds every set's adapter, not just single items.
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

    @Override
    protected void onDownloadAssetStarted(int assetId) {
        super.onDownloadAssetStarted(assetId);
        // Start, progress, cancel, failure and install completion refresh the item. Download
        // completion alone does not.
        propagateScroll(assetId);
    }

    @Override
    protected void onDownloadAssetProgress(int assetId, int progress, int seq) {
        super.onDownloadAssetProgress(assetId, progress, seq);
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
        // A snackbar needs both a non-null error and a non-null n().
        if( e != null && n() != null) {
            // Codes 33, 34, 36 and 64 share the connection-error message, and 32 shows
            // fail_enospc. Other codes show no snackbar.
            switch (e.errorCode) {
                case 33:
                case 34:
                case 36:
                case 64:
                    Snackbar.make(n().findViewById(ViewIds.activity_main), StringIds.download_failed_connection_error, Snackbar.LENGTH_LONG).e(o().getColor(android.R.color.white)).b();
                    break;
                case 32:
                    Snackbar.make(n().findViewById(ViewIds.activity_main), StringIds.fail_enospc, Snackbar.LENGTH_LONG).e(o().getColor(android.R.color.white)).b();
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
        if (!w())
            return;
        Snackbar.make(n().findViewById(ViewIds.activity_main), StringIds.asset_install_failed, Snackbar.LENGTH_LONG).e(o().getColor(android.R.color.white)).b();
    }

}

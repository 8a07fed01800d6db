/*
 * Shows one page of a featured asset collection and keeps its entries in step with download and
 * install events. onCreate reads the intent extras and builds the views. A store request runs with
 * the cache when the asset service binds, and pull-to-refresh runs it again without the cache.
 * Each result is mapped through RxJava into CategoryItem objects and handed to handleFeaturedList,
 * which creates the adapter on the first non-empty result and later only swaps its items. The
 * download and install callbacks use that shared adapter to redraw the entry whose id they carry,
 * and show a Snackbar for some failures.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanlaza.app.assetlibrary.AppResources;
import com.lanlaza.app.assetlibrary.asset.DownloadError;
import com.lanlaza.app.assetlibrary.asset.DownloadInfo;
import com.lanlaza.app.assetlibrary.config.UISet;
import com.lanlaza.app.assetlibrary.model.CategoryAssetItem;
import com.lanlaza.app.assetlibrary.model.CategoryItem;
import com.lanlaza.app.assetlibrary.network.assetstore.AssetStoreSession;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreFeaturedAssetInfo;
import com.lanlaza.app.assetlibrary.service.IAssetManageService;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;
import com.lanlaza.app.assetlibrary.ui.adapter.AssetListAdapter;
import com.lanlaza.app.assetlibrary.ui.adapter.AudioAssetListAdapter;
import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.AssetHolder;
import com.lanlaza.app.assetlibrary.ui.assetlist.BaseAssetFragment;
import com.lanlaza.app.assetlibrary.utils.LocaleUtils;
import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;

import io.reactivex.Observable;

import java.util.List;

/**
 * Lists the assets of one featured collection and redraws an entry as download and service
 * events name it by id.
 */
public class FeaturedDetailActivity extends BaseActivity {

    /**
     * Gets its adapter and layout manager only once, in handleFeaturedList.
     */
    RecyclerView recyclerView;
    /**
     * Stays null until the first non-empty result arrives, so every event handler checks it and
     * drops events that come in before then.
     */
    AssetListAdapter adapter;

    /**
     * Read from the intent extras. The two indexes default to 0 when absent and are sent with
     * every store request.
     */
    private String title;
    private int categoryIndex;
    private int featuredIndex;

    /**
     * Page number sent with each request. Nothing in this class changes it, so every load asks for
     * the same page of 20.
     */
    private int page = 1;
    private SwipeRefreshLayout refreshLayout;
    private ProgressBar progressBar;

    private TextView networkErrorMessage;
    private View networkErrorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutIds.activity_featured_detail);

        // Must run before setUpViews, which writes title into the header TextView.
        readIntentExtras();
        setUpViews();

        onStoreRefresh();
    }

    @Override
    protected void onAssetServiceBound(IAssetManageService service) {
        super.onAssetServiceBound(service);
        // This load passes true for useCache, while pull-to-refresh passes false.
        loadFeaturedAssets(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        onAssetsChanged();
    }

    private void readIntentExtras() {
        title = getIntent().getStringExtra("title");
        categoryIndex = getIntent().getIntExtra("category_index", 0);
        featuredIndex = getIntent().getIntExtra("featured_index", 0);
    }

    private void setUpViews() {
        Toolbar toolbar = findViewById(AppResources.ViewIds.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Clears the toolbar title so the text appears only once, in the separate title TextView
        // set just below.
        getSupportActionBar().setTitle((CharSequence) null);

        ((TextView) findViewById(AppResources.ViewIds.tv_featured_detail_title)).setText(title);

        refreshLayout = findViewById(AppResources.ViewIds.refresh_featured);
        recyclerView = findViewById(AppResources.ViewIds.rv_featured_list);
        progressBar = findViewById(AppResources.ViewIds.pb_featured);
        // With a change duration of 0, the frequent refreshAssetByIndex updates during downloads
        // redraw an item at once instead of cross-fading it.
        recyclerView.setItemAnimator(new DefaultItemAnimator() {
            @Override
            public long getChangeDuration() {
                return 0;
            }
        });
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Puts a 10 dp gap under every item, converted to pixels and truncated. For
                // example, density 2.0 gives 20 px and density 1.5 gives 15 px.
                outRect.bottom = (int)(10 * getResources().getDisplayMetrics().density);
            }
        });

        networkErrorLayout = findViewById(AppResources.ViewIds.layout_main_network_error);
        networkErrorMessage = findViewById(AppResources.ViewIds.tv_network_error_message);

        refreshLayout.setOnRefreshListener(FeaturedRefreshListener.create(this));
    }

    /**
     * Reloads the current page with useCache false.
     */
    final void refreshContent() {
        loadFeaturedAssets(false);
    }

    private void loadFeaturedAssets(boolean useCache) {
        // Whichever way the request ends, the result handler and the failure handler both hide
        // this indicator again.
        showProgress();
        AssetStoreSession assetStoreSession = AssetStoreSession.getInstance(this);
        // Requests 20 items for the current page, featured index and category index. The listeners
        // attached here route success to handleFeaturedResult and failure to handleFeaturedFail.
        assetStoreSession.getFeaturedAssets(page, 20, featuredIndex, categoryIndex, null, useCache)
                .onResultAvailable(FeaturedResultListener.create(this))
                .onFailure(FeaturedFailListener.create(this));
    }

    final void handleFeaturedResult(ResultTask task, Task.Event event, StoreFeaturedAssetInfo featuredAssetInfo) {
        // hideProgress also stops the swipe spinner, which ends a pull-to-refresh.
        showFeaturedAssets(featuredAssetInfo);
        hideProgress();
    }

    final void handleFeaturedFail(Task task, Task.Event event, Task.TaskError error) {
        // Only stops the spinners. The list keeps whatever it showed before.
        hideProgress();
    }

    private void showFeaturedAssets(StoreFeaturedAssetInfo featuredAssetInfo) {
        // A null or empty result changes nothing: the adapter is neither created nor cleared.
        if(featuredAssetInfo != null && featuredAssetInfo.getFeaturedAssetList() != null
                && featuredAssetInfo.getFeaturedAssetList().size() > 0) {
            // With no scheduler set, this chain runs synchronously on the calling thread. Each
            // StoreAssetInfo is mapped, the results are collected into one list, and that list is
            // passed to handleFeaturedList together with the original info.
            Observable.fromIterable(featuredAssetInfo.getFeaturedAssetList())
                    .map(FeaturedAssetMapper.create(this))
                    .toList()
                    .subscribe(FeaturedListConsumer.create(this, featuredAssetInfo));
        }
    }

    /**
     * Wraps one store asset as a Normal item labelled in the current locale language.
     */
    final CategoryItem convertToAssetItem(StoreAssetInfo assetInfo) {
        return new CategoryAssetItem(assetInfo, LocaleUtils.getLanguage(this),
                CategoryAssetItem.Type.Normal);
    }

    final void handleFeaturedList(StoreFeaturedAssetInfo featuredAssetInfo, List<CategoryItem> items) {
        // The first asset's category alias name picks the UI set for the whole list. The check in
        // showFeaturedAssets guarantees that element exists.
        UISet uiSet = UISet.fromName(
                featuredAssetInfo.getFeaturedAssetList().get(0).getCategoryAliasName());
        int horizontalPadding = (int) getResources().getDimension(
                AppResources.DimenIds.asset_list_horizontal_padding);
        // The audio list has no horizontal padding.
        if (uiSet != UISet.Audio) {
            // Padding is reapplied on every result, not only when the adapter is created.
            recyclerView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        }
        // The adapter type, click listener, item count and layout manager are fixed by the first
        // result. Later results only replace the items, even if their UI set differs.
        if (adapter == null) {
            switch (uiSet) {
                case Audio:
                    adapter = new AudioAssetListAdapter(getAudioPlayer(), getSupportFragmentManager(), getAssetService(),
                            items, ITrackingEvent.From.MORE);
                    break;
                default:
                    adapter = new AssetListAdapter(getSupportFragmentManager(), getAssetService(), items,
                            ITrackingEvent.From.MORE);
                    break;
            }
            adapter.setItemClickListener(FeaturedItemClickListener.create(this));
            // Uses the total count reported by the store, not items.size().
            adapter.setItemCount(featuredAssetInfo.getTotalCount());
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(createLayoutManager(uiSet));
        } else {
            adapter.setItems(items);
        }
    }

    final void onFeaturedItemClick(AssetHolder holder, CategoryAssetItem item, int position) {
        showAssetDetail(item.getAssetInfo());
    }

    public void showProgress() {
        // Skips the centre progress bar while the swipe spinner is already showing, so a
        // pull-to-refresh never shows two indicators.
        if(progressBar != null && refreshLayout != null && !refreshLayout.isRefreshing()) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgress() {
        if(progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if(refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Audio gets a vertical list and every other set a two-column grid. GridLayoutManager extends
     * LinearLayoutManager, so both fit the return type.
     */
    private LinearLayoutManager createLayoutManager(UISet uiSet) {
        LinearLayoutManager defaultLayoutManager;
        switch (uiSet) {
            case Audio:
                defaultLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                break;
            default:
                GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // View types 2, 152, 153 and 4 take the full row
                        boolean singleSpan = adapter.getItemViewType(position) != 2
                                && adapter.getItemViewType(position) != 152
                                && adapter.getItemViewType(position) != 153
                                && adapter.getItemViewType(position) != 4;
                        // For example, a position whose view type is 152 gets span 2 and fills the
                        // row, while any other type gets span 1 and shares the row with a
                        // neighbour.
                        return singleSpan ? 1 : 2;
                    }
                });
                defaultLayoutManager = gridLayoutManager;
                break;
        }
        return defaultLayoutManager;
    }

    @Override
    protected void onAssetListUpdated() {
        super.onAssetListUpdated();
        // Returns early when there is no fragment manager or fragment list to walk.
        if (getSupportFragmentManager() == null
                || getSupportFragmentManager().getFragments() == null)
            return;
        // Tells each attached BaseAssetFragment that the asset data changed.
        for(Fragment f : getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && f instanceof BaseAssetFragment && f.isAdded()) {
                ((BaseAssetFragment)f).onDataChanged();
            }
        }
    }

    @Override
    protected void onConnectivityChanged() {
        super.onConnectivityChanged();
    }

    @Override
    protected void onDownloadStarted(DownloadInfo downloadInfo) {
        super.onDownloadStarted(downloadInfo);
        if (adapter != null) {
            try {
                // Download ids are strings and the adapter is indexed by int. A non-numeric id
                // throws NumberFormatException, which the empty catch swallows, so that event
                // redraws nothing. Exceptions from refreshAssetByIndex are swallowed the same way.
                final int id = Integer.parseInt(downloadInfo.getId());
                adapter.refreshAssetByIndex(id);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void onDownloadProgress(DownloadInfo downloadInfo, int percent, int max) {
        super.onDownloadProgress(downloadInfo, percent, max);
        if (adapter != null) {
            try {
                // Same id conversion as onDownloadStarted. This runs for every progress update.
                final int id = Integer.parseInt(downloadInfo.getId());
                adapter.refreshAssetByIndex(id);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void onDownloadCanceled(DownloadInfo downloadInfo) {
        super.onDownloadCanceled(downloadInfo);
        if (adapter != null) {
            try {
                // Same id conversion as onDownloadStarted, so a canceled entry redraws in its new
                // state.
                final int id = Integer.parseInt(downloadInfo.getId());
                adapter.refreshAssetByIndex(id);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void onDownloadFailed(DownloadInfo downloadInfo, DownloadError downloadError) {
        super.onDownloadFailed(downloadInfo, downloadError);

        if(adapter != null) {
            try {
                final int id = Integer.parseInt(downloadInfo.getId());
                // found is used as the signal that this list holds the asset, so failures for
                // assets not shown here produce no message.
                boolean found = adapter.refreshAssetByIndex(id);
                if(found && downloadError != null) {
                    // Code 32 shows the fail_enospc text, and codes 33, 34, 36 and 64 share the
                    // connection-error text. Any other code, or a null error, only redraws the
                    // entry.
                    switch (downloadError.code) {
                        case 32:
                            Snackbar.make(findViewById(AppResources.ViewIds.activity_main), AppResources.StringIds.fail_enospc, Snackbar.LENGTH_LONG).setActionTextColor(
                                    getResources().getColor(android.R.color.white)).show();
                            break;
                        case 33:
                        case 34:
                        case 36:
                        case 64:
                            Snackbar.make(findViewById(AppResources.ViewIds.activity_main), AppResources.StringIds.download_failed_connection_error, Snackbar.LENGTH_LONG).setActionTextColor(
                                    getResources().getColor(android.R.color.white)).show();
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void onInstallProgress(int id, int progress, int total) {
        super.onInstallProgress(id, progress, total);
        if(adapter != null) {
            // Install events already carry an int id, so no parsing or catch is needed.
            adapter.refreshAssetByIndex(id);
        }
    }

    @Override
    protected void onInstallFailed(int id, String message) {
        super.onInstallFailed(id, message);
        if(adapter != null) {
            boolean found = adapter.refreshAssetByIndex(id);
            // As with downloads, the message appears only when this list contains the asset.
            if(found) {
                Snackbar.make(findViewById(AppResources.ViewIds.activity_main), AppResources.StringIds.asset_install_failed, Snackbar.LENGTH_LONG).setActionTextColor(
                        getResources().getColor(android.R.color.white)).show();
            }
        }
    }
}

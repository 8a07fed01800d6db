/*
 * Shows the store assets of one category, and optionally one subcategory, in a grid that pages by
 * update time. onViewCreated runs initData, which reads the arguments and any saved state.
 * setLoading then either replays a restored list or asks AssetStoreSession for the first page,
 * whose result or failure comes back through listener objects into the static onStoreList methods.
 * onLoadMore uses the last item's update time as the cursor for the next page, and the
 * onStoreDetail callbacks append those items. The tryLoadExtra flag gates load-more so one page
 * request runs at a time, and onSaveInstanceState stores the cursor, flags and shown assets so a
 * recreated fragment can redisplay without a fetch.
 */
package com.lanlaza.app.assetlibrary.ui.assetlist;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.lanlaza.app.assetlibrary.AppResources;
import com.lanlaza.app.assetlibrary.utils.LocaleUtils;
import com.lanlaza.app.assetlibrary.model.CategoryAssetItem;
import com.lanlaza.app.assetlibrary.model.CategoryItem;
import com.lanlaza.app.assetlibrary.network.assetstore.AssetStoreSession;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetListEntry;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreCategoryInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreSubcategoryInfo;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;
import com.lanlaza.app.assetlibrary.ui.adapter.ThemeAssetListAdapter;
import com.lanlaza.app.assetlibrary.ui.adapter.BaseAssetListAdapter;
import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.AssetHolder;
import com.lanlaza.app.assetlibrary.view.PagerTabContent;
import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AssetListFragment extends BaseCategoryFragment implements PagerTabContent {

    /**
     * Total reported with the first page; only onStoreListResult and initData write it.
     */
    int totalAssetCount;
    /**
     * Both infos come from the arguments in initData; a null subcategory sends null as the second
     * index, so the request covers the whole category.
     */
    private StoreCategoryInfo categoryInfo;
    private StoreSubcategoryInfo subcategoryInfo;
    /**
     * Assets restored from saved state; setLoading shows them once and then clears the field.
     */
    private List<StoreAssetInfo> savedAssetList;
    /**
     * Paging cursor: 0 means the first page, otherwise it holds the update time of the last shown
     * item.
     */
    private long currentTime = 0L;
    private int pageSize = 20;
    /**
     * Load-more gate: cleared when a page request goes out and set again by showAssets, by a
     * non-empty page, or by a failure. An empty or null page leaves it false, so paging stops.
     */
    boolean tryLoadExtra = false;
    /**
     * Passed as allowCache for load-more requests; onResumeRefresh turns it off and initData turns
     * it back on when it resets paging.
     */
    private boolean useCache = true;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Two columns in portrait and three in landscape, applied only when the current layout
        // manager is a grid.
        if (getLayoutManager() instanceof GridLayoutManager) {
            int spanCount = 2;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                spanCount = 3;
            }
            ((GridLayoutManager) getLayoutManager()).setSpanCount(spanCount);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putLong("current_time", currentTime);
        bundle.putBoolean("try_load_extra", tryLoadExtra);
        bundle.putInt("total_asset_count", totalAssetCount);
        // The list is written only when non-empty; initData treats a missing or empty list as a
        // signal to reset paging.
        if (getAdapter() != null && !getAdapter().getItems().isEmpty()) {
            // The raw Function gives an untyped stream, so the result is cast to Collection;
            // blockingGet runs the mapping synchronously on the calling thread.
            bundle.putParcelableArrayList("asset_list", new ArrayList<>((Collection)
                    Observable.fromIterable(getAdapter().getItems()).map(AssetInfoExtractor.getInstance()).toList().blockingGet()));
        }
    }

    @Override
    public void onResumeRefresh() {
        // A resume refresh restarts paging from the first page. Later load-more requests then
        // bypass the cache.
        currentTime = 0L;
        useCache = false;
        super.onResumeRefresh();
    }

    @Override
    public void setLoading(boolean allowCache) {
        // A restored list is shown without a network call and then dropped, so the next call
        // fetches from the store.
        if (savedAssetList != null) {
            Log.e("ThemeAssetListFragment", "loadAssetListData: ");
            showAssets(savedAssetList);
            updateEmptyState();
            savedAssetList = null;
        } else {
            // The request asks for pageSize items after currentTime, passing the category index
            // and the subcategory index or null.
            showLoading();
            if (getActivity() != null) {
                AssetStoreSession.getInstance(getActivity()).getAssetsInCategory(currentTime, pageSize, null, allowCache, new Integer[]{categoryInfo.getCategoryIdx(),
                        subcategoryInfo != null ? subcategoryInfo.getSubcategoryIdx() : null}).onResultAvailable(StoreListResultListener.create(this))
                        .onFailure(StoreListFailListener.create(this));
            }
        }
    }

    /**
     * First-page result: showAssets hands the whole page to setItems and re-opens the load-more
     * gate.
     */
    static void onStoreListResult(AssetListFragment fragment, ResultTask task, Task.Event event, StoreAssetListEntry entry) {
        fragment.hideLoading();
        fragment.totalAssetCount = entry.getTotalCount();
        fragment.showAssets(entry.getAssetList());
        fragment.updateEmptyState();
    }

    /**
     * A failed first page only ends the loading state; tryLoadExtra keeps its value.
     */
    static void onStoreListFailed(AssetListFragment fragment, Task task, Task.Event event, Task.TaskError error) {
        fragment.hideLoading();
        fragment.updateEmptyState();
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        if (getActivity() == null || !tryLoadExtra) {
            return;
        }
        if (getActivity() != null) {
            getAdapter().setLoading(true);
            // Cleared before the request goes out, so scroll events during the request do not
            // start a second one.
            tryLoadExtra = false;
            // Index of the last item; an empty list gives -1 and takes the else branch, which
            // re-opens the gate.
            int updateTimeIndex = getAdapter().getItems().size() - 1;
            if (getAdapter().getItems().size() > updateTimeIndex && updateTimeIndex >= 0) {
                CategoryItem categoryAssetItem = getAdapter().getItems().get(updateTimeIndex);
                if (categoryAssetItem != null) {
                    // Example: with 20 items shown, item 19's update time becomes the cursor for
                    // the next page.
                    currentTime = ((CategoryAssetItem) categoryAssetItem).getAssetInfo().getUpdateTime();
                    AssetStoreSession.getInstance(getActivity()).getAssetsInCategory(currentTime, pageSize, null, useCache, new Integer[]{categoryInfo.getCategoryIdx(),
                            subcategoryInfo != null ? subcategoryInfo.getSubcategoryIdx() : null}).onResultAvailable(StoreDetailResultListener.create(this))
                            .onFailure(StoreDetailFailListener.create(this));
                }
            } else {
                Log.i("ThemeAssetListFragment", "onScrollToPreLoading: list empty ");
                getAdapter().setLoading(false);
                tryLoadExtra = true;
            }
        }
    }

    /**
     * Load-more result: each asset becomes a CategoryAssetItem in the current language, and the
     * list is passed to ResultListConsumer; with no scheduler given, this runs synchronously.
     */
    static void onStoreDetailResult(AssetListFragment fragment, ResultTask task, Task.Event event, StoreAssetListEntry entry) {
        fragment.getAdapter().setLoading(false);
        if (entry != null && entry.getAssetList() != null && entry.getAssetList().size() > 0) {
            if (fragment.getActivity() != null) {
                String language = LocaleUtils.getLanguage(fragment.getActivity());
                Observable.fromIterable(entry.getAssetList())
                        .map(AssetInfoLinkMapper.create(language))
                        .map(AssetDetailMapper.getInstance())
                        .toList()
                        .subscribe(ResultListConsumer.create(fragment));
            }
            // Re-opened whenever the page had items, even if the fragment is no longer attached.
            fragment.tryLoadExtra = true;
        }
    }

    /**
     * Mapping steps for load-more; toAssetDetail only upcasts, so the item built here is what
     * reaches the adapter.
     */
    static CategoryItem toAssetInfoLink(String language, StoreAssetInfo info) {
        return new CategoryAssetItem(info, language, CategoryAssetItem.Type.Normal);
    }

    static CategoryItem toAssetDetail(CategoryAssetItem item) {
        return (CategoryItem) item;
    }

    /**
     * Appends to the adapter's own list in place and refreshes every row with
     * notifyDataSetChanged.
     */
    static void setResultItems(AssetListFragment fragment, List list) {
        fragment.getAdapter().getItems().addAll(list);
        fragment.getAdapter().notifyDataSetChanged();
    }

    /**
     * A failed page re-opens the gate with currentTime unchanged, so the next scroll retries the
     * same cursor.
     */
    static void onStoreDetailFailed(AssetListFragment fragment, Task task, Task.Event event, Task.TaskError error) {
        fragment.tryLoadExtra = true;
        fragment.getAdapter().setLoading(false);
    }

    /**
     * 重新填充RecyclerView所需要的LayoutManager
     */
    @Override
    protected LinearLayoutManager createLayoutManager() {
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), getSpanCount());
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // Example: with 3 spans, an item of view type 2, 4, 152 or 153 fills a row alone,
            // while normal items sit three to a row.
            @Override
            public int getSpanSize(int position) {
                // These view types take the whole row
                return (getAdapter().getItemViewType(position) == 2 || getAdapter().getItemViewType(position) == 152
                        || getAdapter().getItemViewType(position) == 153
                        || getAdapter().getItemViewType(position) == 4
                ) ? layoutManager.getSpanCount() : 1;
            }
        });
        return layoutManager;
    }

    private void initData(Bundle savedInstanceState) {
        // Expects the arguments built by createArguments; the subcategory entry may be null.
        categoryInfo = getArguments().getParcelable("category_object");
        subcategoryInfo = getArguments().getParcelable("subcategory_object");

        // Restores the paging cursor, gate, total and shown assets written by onSaveInstanceState.
        if (savedInstanceState != null) {
            Log.i("ThemeAssetListFragment", "initData: has savedInstance");
            currentTime = savedInstanceState.getLong("current_time");
            tryLoadExtra = savedInstanceState.getBoolean("try_load_extra");
            totalAssetCount = savedInstanceState.getInt("total_asset_count");
            savedAssetList = savedInstanceState.getParcelableArrayList("asset_list");
            Log.i("ThemeAssetListFragment", "current time [" + currentTime + "]");
            Log.i("ThemeAssetListFragment", "try load extra [" + tryLoadExtra + "]");
            Log.i("ThemeAssetListFragment", "total count [" + totalAssetCount + "]");
            Log.i("ThemeAssetListFragment", "temp list [" + (savedAssetList != null ? savedAssetList.size() : null) + "]");
            // A missing or empty saved list resets paging, so setLoading fetches the first page
            // and may answer from the cache.
            if (savedAssetList == null || savedAssetList.isEmpty()) {
                Log.i("ThemeAssetListFragment", "saved data is null, try to reset data");
                savedAssetList = null;
                currentTime = 0L;
                totalAssetCount = 0;
                tryLoadExtra = false;
                useCache = true;
            }
        }

    }

    /**
     * Maps each StoreAssetInfo to a CategoryAssetItem in the current language and passes the list
     * synchronously to setItems. When the fragment is detached, nothing is shown and the gate
     * stays as it was.
     */
    private void showAssets(List<StoreAssetInfo> assetList) {
        if (getActivity() != null) {
            String language = LocaleUtils.getLanguage(getActivity());
            setItems((List) Observable.fromIterable(assetList)
                    .map(AssetInfoMapper.create(language))
                    .map(AssetKeyMapper.getInstance())
                    .toList()
                    .blockingGet());
            tryLoadExtra = true;
        }
    }

    /**
     * Mapping steps for the first page; toAssetKey only upcasts the item built by toAssetInfo.
     */
    static CategoryItem toAssetInfo(String language, StoreAssetInfo info) {
        return new CategoryAssetItem(info, language, CategoryAssetItem.Type.Normal);
    }

    static CategoryItem toAssetKey(CategoryAssetItem item) {
        return (CategoryItem) item;
    }

    /**
     * The keys match those read by initData and getTitle; subcategoryInfo may be null for a
     * whole-category list.
     */
    public static Bundle createArguments(Context context, StoreCategoryInfo info, StoreSubcategoryInfo subcategoryInfo) {
        Bundle args = new Bundle();
        args.putParcelable("category_object", info);
        args.putParcelable("subcategory_object", subcategoryInfo);
        return args;
    }

    @Override
    public String getTabTitle(Context context) {
        return getTitle(context);
    }

    @Override
    public Drawable getTabIcon(Context context) {
        return context.getResources().getDrawable(getIconResId());
    }

    @Override
    public TabIcon getTabIconType() {
        return TabIcon.Text;
    }

    @Override
    protected BaseAssetListAdapter createAdapter(List<CategoryItem> items) {
        ThemeAssetListAdapter adapter = new ThemeAssetListAdapter(getFragmentManager(), getAssetService(), items, ITrackingEvent.From.LIST);
        adapter.setItemClickListener(ItemClickListener.create(this));
        return adapter;
    }

    /**
     * Opens the asset through openAssetItem; the position is not used.
     */
    static void handleAssetItemClick(AssetListFragment fragment, AssetHolder holder, CategoryAssetItem item, int position) {
        fragment.openAssetItem(holder, item);
    }

    @Override
    protected RecyclerView.ItemAnimator createItemAnimator() {
        return new FixedDurationItemAnimator();
    }

    /**
     * Returns "" for a null context and the platform "select all" string when there is no
     * subcategory. Otherwise it returns the subcategory name for the current language, falling
     * back to the alias when that name is null or empty.
     */
    @Override
    public String getTitle(Context context) {
        String categoryName = "";
        if (context == null) {
            return categoryName;
        }
        // Reads the argument directly and overwrites the field, so a title request before
        // onViewCreated still sees the subcategory.
        subcategoryInfo = getArguments().getParcelable("subcategory_object");

        categoryName = context.getString(android.R.string.selectAll);
        if (subcategoryInfo != null) {
            categoryName = subcategoryInfo.getSubcategoryName().get(LocaleUtils.getLanguage(context));
            if (TextUtils.isEmpty(categoryName)) {
                categoryName = subcategoryInfo.getSubcategoryAliasName();
            }
        }
        return categoryName;
    }

    public int getIconResId() {
        return 0;
    }

    @Override
    protected int getHorizontalPadding() {
        // The resource dimension is used only while attached; otherwise the base padding applies.
        if (getActivity() != null) {
            return (int) getResources().getDimension(AppResources.DimenIds.asset_list_horizontal_padding);
        } else {
            return super.getHorizontalPadding();
        }
    }

    /**
     * 重新指定RecyclerView的Divider属性
     */
    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new RecyclerView.ItemDecoration() {

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Gives each item a 10dp bottom gap in pixels; for example, density 2.0 gives
                // 20px.
                outRect.bottom = (int) (10 * getResources().getDisplayMetrics().density);
            }
        };
    }
}

/*
 * Compound view for a recommended-asset block that inflates its own layout, binds a header, two
 * tab labels, a list and a more link, and applies styled attributes. A client names the category
 * type behind each tab. setCategoryItems stores one list per type in categoryMap, and the
 * package-private listener classes read that map, the adapter and moreView to swap lists when a
 * tab is tapped. The client and adapter must be set before setCategoryItems runs, since it calls
 * both. Refresh requests are posted to the view's queue, so the adapter is notified on a later
 * pass, not inside the caller.
 */
package com.lanlaza.app.assetlibrary.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlaza.app.assetlibrary.AppResources.ColorIds;
import com.lanlaza.app.assetlibrary.AppResources.LayoutIds;
import com.lanlaza.app.assetlibrary.AppResources.StyleableIds;
import com.lanlaza.app.assetlibrary.AppResources.ViewIds;
import com.lanlaza.app.assetlibrary.model.CategoryAssetItem;
import com.lanlaza.app.assetlibrary.model.CategoryItem;
import com.lanlaza.app.assetlibrary.ui.adapter.BaseAssetListAdapter;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 추천 에셋 아이템용 뷰
 */
public class RecommendAssetSet extends LinearLayout {
    private View tabLayout;
    private View dividerTab;
    private RecyclerView recyclerView;
    private ImageView iconView;
    private TextView titleView;
    private TextView firstTab;
    private TextView secondTab;
    /**
     * Package-private, like client, adapter, categoryMap and selectedIndex, so the tab and more
     * listeners in this package can use them directly.
     */
    TextView moreView;
    private View divider;

    RecommendAssetClient client;
    BaseAssetListAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Holds one list per category type; a second call with the same type replaces the earlier
     * list.
     */
    Map<CategoryAssetItem.Type, List<CategoryItem>> categoryMap = new HashMap<>();

    /**
     * 0 for the first tab and 1 for the second; it starts at 0 before any tab is selected.
     */
    int selectedIndex;

    public RecommendAssetSet(Context context) {
        super(context);
        initView(context, null);
    }

    public RecommendAssetSet(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public RecommendAssetSet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(LayoutIds.recommend_asset_set, this);
        tabLayout = findViewById(ViewIds.layout_recommend_set_tab);
        dividerTab = findViewById(ViewIds.divider_recommend_set_tab);
        recyclerView = findViewById(ViewIds.rv_recommend_set_list);
        iconView = findViewById(ViewIds.iv_recommend_set_icon);
        titleView = findViewById(ViewIds.tv_iv_recommend_set_title);
        firstTab = findViewById(ViewIds.tv_recommend_set_first_tab);
        secondTab = findViewById(ViewIds.tv_recommend_set_second_tab);
        moreView = findViewById(ViewIds.tv_recommend_set_more);
        divider = findViewById(ViewIds.divider_recommend_set);

        // Installed once here; RecommendItemAnimator sets the add and change durations.
        recyclerView.setItemAnimator(new RecommendItemAnimator());

        // Without attributes, as with the one-argument constructor, no text is customised and no
        // click listeners are attached, so the tabs and more view do not respond to taps.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.RecommendAssetSet);
            Drawable icon = a.getDrawable(StyleableIds.RecommendAssetSet_icon);
            String title = a.getString(StyleableIds.RecommendAssetSet_title);
            String firstTabName = a.getString(StyleableIds.RecommendAssetSet_firstTabName);
            String secondTabName = a.getString(StyleableIds.RecommendAssetSet_secondTabName);
            String moreName = a.getString(StyleableIds.RecommendAssetSet_moreName);
            // Defaults: the tab row is hidden unless showTab is true, and the divider is shown
            // unless rectDivider is false.
            boolean visibleTabLayout = a.getBoolean(StyleableIds.RecommendAssetSet_showTab, false);
            boolean showRectDivider = a.getBoolean(StyleableIds.RecommendAssetSet_rectDivider, true);

            // Every value is read before recycling, because the TypedArray must not be used
            // afterwards.
            a.recycle();

            if (icon != null) {
                iconView.setImageDrawable(icon);
            }
            // The title is applied even when the attribute is absent, unlike the tab and more
            // labels, which keep their layout text when the attribute is empty.
            titleView.setText(title);
            if (!TextUtils.isEmpty(firstTabName)) {
                firstTab.setText(firstTabName);
            }
            if (!TextUtils.isEmpty(secondTabName)) {
                secondTab.setText(secondTabName);
            }
            if (!TextUtils.isEmpty(moreName)) {
                moreView.setText(moreName);
            }
            tabLayout.setVisibility(visibleTabLayout ? VISIBLE : GONE);
            divider.setVisibility(showRectDivider ? VISIBLE : GONE);

            firstTab.setOnClickListener(FirstTabClickListener.create(this));

            secondTab.setOnClickListener(SecondTabClickListener.create(this));

            moreView.setOnClickListener(MoreClickListener.create(this));
        }
    }

    /**
     * Marks the first tab as selected: bold with the main text colour, while the second tab goes
     * back to normal weight and the sub text colour.
     */
    final void selectFirstTab() {
        selectedIndex = 0;
        firstTab.setTypeface(null, Typeface.BOLD);
        firstTab.setTextColor(getResources().getColor(ColorIds.assetTextColor));
        secondTab.setTypeface(null, Typeface.NORMAL);
        secondTab.setTextColor(getResources().getColor(ColorIds.assetSubTextColor));
    }

    /**
     * Mirror of selectFirstTab with the two tabs swapped and selectedIndex set to 1.
     */
    final void selectSecondTab() {
        selectedIndex = 1;
        secondTab.setTypeface(null, Typeface.BOLD);
        secondTab.setTextColor(getResources().getColor(ColorIds.assetTextColor));
        firstTab.setTypeface(null, Typeface.NORMAL);
        firstTab.setTextColor(getResources().getColor(ColorIds.assetSubTextColor));
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public String getTitle() {
        return titleView!=null?titleView.getText().toString():"";
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(BaseAssetListAdapter adapter) {
        this.adapter = adapter;
        // The list shows the adapter wrapped for alpha-in animation, while the field keeps the
        // inner adapter, which the listeners and refresh tasks work with.
        recyclerView.setAdapter(new AlphaInAnimationAdapter(adapter));
    }

    public BaseAssetListAdapter getAdapter() {
        return this.adapter;
    }

    /**
     * Posting defers notifyDataSetChanged to the view's message queue; with no adapter nothing is
     * posted.
     */
    public void refreshAdapter() {
        if (adapter != null) {
            post(AdapterRefreshRunnable.create(this));
        }
    }

    /**
     * Same deferral for a single position through notifyItemChanged.
     */
    public void refreshItem(int position) {
        if (adapter != null) {
            post(ItemUpdateRunnable.create(this, position));
        }
    }

    public void setRecommendAssetClient(RecommendAssetClient client) {
        this.client = client;
    }

    /**
     * Keeps the list behind a tab type for the tab listeners. The client's first type is shown at
     * once in the first tab, with the more view as a first-tab click leaves it.
     */
    public void setCategoryItems(CategoryAssetItem.Type type, List<CategoryItem> items) {
        categoryMap.put(type, items);
        if (type == client.getFirstType()) {
            selectFirstTab();
            adapter.setItems(items);
            moreView.setVisibility(items.size() >= 5 ? VISIBLE : GONE);
        }
    }

    /**
     * Supplies the category type behind each tab and handles taps on the more view.
     */
    public interface RecommendAssetClient {
        CategoryAssetItem.Type getFirstType();
        CategoryAssetItem.Type getSecondType();

        void onMoreClicked(RecommendAssetSet view);
    }

    /**
     * Fades added rows in over 500 ms and applies item changes with zero duration, so per-item
     * refreshes skip the change cross-fade.
     */
    public static class RecommendItemAnimator extends DefaultItemAnimator {

        @Override
        public long getAddDuration() {
            return 500;
        }

        @Override
        public long getChangeDuration() {
            return 0;
        }
    }
}

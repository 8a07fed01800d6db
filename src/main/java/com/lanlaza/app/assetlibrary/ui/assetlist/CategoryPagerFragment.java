/*
 * Shows one store category as swipeable pages with a tab strip. Page 0 lists the whole category,
 * and when the store info enables subcategories, one more page follows for each subcategory. The
 * category arrives as a parcelable argument and is read in onCreate. onViewCreated then builds the
 * pager through updateTabs, which creates the adapter and page list once and reattaches them when
 * the view is created again. Selecting a page sends a subcategory tracking event and pauses the
 * audio preview, and resume refreshes are forwarded to the child asset fragments.
 */
package com.lanlaza.app.assetlibrary.ui.assetlist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanlaza.app.assetlibrary.AppResources.LayoutIds;
import com.lanlaza.app.assetlibrary.AppResources.ViewIds;
import com.lanlaza.app.assetlibrary.utils.LocaleUtils;
import com.lanlaza.app.assetlibrary.model.StoreInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.AssetStoreSession;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreCategoryInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreSubcategoryInfo;
import com.lanlaza.app.assetlibrary.ui.activity.BaseActivity;
import com.lanlaza.app.assetlibrary.ui.activity.BaseAssetActivity;
import com.lanlaza.app.assetlibrary.ui.adapter2.StoreTabPagerAdapter;
import com.lanlaza.app.assetlibrary.view.PagerSlidingTabStrip;
import com.lanlaza.app.assetlibrary.view.PagerTabContent;
import com.lanlaza.app.general.task.Task;

import java.util.ArrayList;

/**
 * A fragment that contains content pages for the given category.
 */
public class CategoryPagerFragment extends AssetFragmentBase
        implements ViewPager.OnPageChangeListener, PagerTabContent {

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private StoreTabPagerAdapter adapter;
    /**
     * Page descriptions handed to the adapter. The list is created empty in readArguments and
     * filled only when the adapter is first built.
     */
    private ArrayList<StoreTabPagerAdapter.TabInfo> pageItems;
    /**
     * Category this pager shows, read from the "category_object" argument; resolveTitle overwrites
     * it with a fresh read of the same argument.
     */
    private StoreCategoryInfo categoryInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onViewCreated, since updateTabs adds to pageItems and reads
        // categoryInfo.
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_category_tag_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabStrip = view.findViewById(ViewIds.tab_fragment_tag_pager);
        viewPager = view.findViewById(ViewIds.vp_fragment_tag_pager);
        // This fragment is its own page listener, so onPageSelected runs on each page change.
        viewPager.addOnPageChangeListener(this);
        updateTabs();
    }

    /**
     * Builds the pager content or reattaches it. The subcategory flag stays false until the store
     * info task has signalled a result, so while the store info is still loading the first build
     * gets a single page and a hidden tab strip.
     */
    public void updateTabs() {
        boolean isShowingSubCategory = false;
        if (AssetStoreSession.getInstance(getActivity()).getStoreInfo().didSignalEvent(Task.Event.RESULT_AVAILABLE)) {
            StoreInfo storeInfo = AssetStoreSession.getInstance(getActivity()).getStoreInfo().getResult();
            isShowingSubCategory = storeInfo.isShowingSubCategory();
        }
        if(categoryInfo != null && getActivity() != null) {
            // The adapter outlives the view, so pages are added only on the first call. Later
            // calls reattach the same adapter and page list to the new pager and tab strip, which
            // keeps pages from being added twice.
            if( adapter == null) {
                // Keeps one page on each side of the current one alive.
                viewPager.setOffscreenPageLimit(1);
                // Page 0 always covers the whole category, with a null subcategory. onPageSelected relies on
                // this offset of one.
                pageItems.add(new StoreTabPagerAdapter.TabInfo(ContentFragmentFactory.getFragmentClass(categoryInfo),
                        ContentFragmentFactory.createArguments(getActivity(), categoryInfo, null), categoryInfo ));
                if(isShowingSubCategory) {
                    // Example: a category with three subcategories and the flag on gives four
                    // pages, 0 for the whole category and 1 to 3 for the subcategories in list
                    // order. Every page uses the same fragment class, chosen from the category;
                    // only the arguments differ.
                    for (StoreSubcategoryInfo store_info : categoryInfo.getSubCategories()) {
                        pageItems.add(new StoreTabPagerAdapter.TabInfo(ContentFragmentFactory.getFragmentClass(categoryInfo),
                                ContentFragmentFactory.createArguments(getActivity(), categoryInfo, store_info), categoryInfo ));
                    }
                }
                // The adapter tag joins this class's simple name with the category alias, so
                // pagers for different categories get different tags.
                adapter =
                        new StoreTabPagerAdapter(
                                getChildFragmentManager(),pageItems, CategoryPagerFragment.class.getSimpleName() + categoryInfo.getCategoryAliasName());
                viewPager.setAdapter(adapter);
                tabStrip.setViewPager(viewPager);
            }
            else{
                viewPager.setAdapter(adapter);
                tabStrip.setViewPager(viewPager);
            }
        }
        // Tabs show only when the category has at least one subcategory and the store info enables
        // subcategories.
        tabStrip.setVisibility(
                (categoryInfo.getSubCategories() == null
                        || categoryInfo.getSubCategories().size() == 0
                        || !isShowingSubCategory)?
                        View.GONE:
                        View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResumeRefresh() {
        super.onResumeRefresh();
        // Forwards the resume refresh to every child page that is a BaseAssetFragment and skips
        // null entries in the child fragment list.
        for(Fragment each : getChildFragmentManager().getFragments() ) {
            if( each !=null
                    && each instanceof BaseAssetFragment) {
                ((BaseAssetFragment)each).onResumeRefresh();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Gives each fragment instance a fresh, empty page list and reads the category that
     * newArguments stored under "category_object".
     */
    private void readArguments() {
        pageItems = new ArrayList<>();
        categoryInfo = getArguments().getParcelable("category_object");
    }

    @Override
    public String getTitle(Context context) {
        return resolveTitle(context);
    }

    /**
     * Tries the category name for the context's language code first, then the alias name, then the
     * platform's "select all" string when both are empty. Returns null when the arguments hold no
     * category. Because it rereads the argument itself, it works even before onCreate.
     */
    private String resolveTitle(Context context) {
        categoryInfo = getArguments().getParcelable("category_object");
        String title = null;
        if( categoryInfo != null) {
            title = categoryInfo.getCategoryName().get(LocaleUtils.getLanguageCode(context));
            if (TextUtils.isEmpty(title)) {
                title = categoryInfo.getCategoryAliasName();
                if( TextUtils.isEmpty(title)) {
                    title = context.getString(android.R.string.selectAll);
                }
            }
        }
        return title;
    }

    /**
     * Builds the bundle that readArguments and resolveTitle read; its key must match theirs.
     */
    public static Bundle newArguments(Context context, StoreCategoryInfo categoryInfo) {
        Bundle args = new Bundle();
        args.putParcelable("category_object", categoryInfo);
        return args;
    }

    @Override
    public String getTabTitle(Context context) {
        return resolveTitle(context);
    }

    /**
     * Tabs for this fragment are text only, so no icon is returned.
     */
    @Override
    public Drawable getTabIcon(Context context) {
        return null;
    }

    @Override
    public TabIcon getTabIconType() {
        return TabIcon.Text;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Nothing to do here.
    }

    /**
     * Example: with pages 0 to 3, selecting page 2 gives subcategoryIndex 1 and tracks the second
     * subcategory, while selecting page 0 sends no event. The size check skips tracking when the
     * position has no matching subcategory.
     */
    @Override
    public void onPageSelected(int position) {
        if (getActivity() != null && getActivity() instanceof BaseAssetActivity) {
            // the first page shows the whole category, the following ones its subcategories
            int subcategoryIndex = position - 1;
            if (subcategoryIndex >= 0 && categoryInfo != null) {
                // --- send category tracking event
                if (categoryInfo.getSubCategories().size() > subcategoryIndex)
                    ((BaseAssetActivity)getActivity()).getTrackingEvent().trackSubcategoryView(categoryInfo, categoryInfo.getSubCategories().get(subcategoryIndex));
            }
            // The preview player pauses on every page selection, whether or not a tracking event was
            // sent.
            if(getActivity() != null
                    && getActivity() instanceof BaseActivity) {
                ((BaseActivity)getActivity()).getAudioPlayer().pause();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Nothing to do here.
    }
}

/*
 * Builds one text tab per page of a ViewPager and keeps the strip in step with that pager.
 * setViewPager registers the strip as the pager's page listener, then rebuilds every tab from the
 * adapter. A tab tap calls setCurrentItem, the pager reports the change through onPageSelected,
 * and that marks the matching tab selected and scrolls it into view. The tab views in
 * tabsContainer and the pager field are the only state, and both are replaced on each setViewPager
 * call.
 */
package com.lanlaza.app.assetlibrary.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlaza.app.assetlibrary.ui.adapter2.BasePagerAdapter;

/**
 * A row of tabs over a ViewPager: one tab per page, labelled by the page's PagerTabContent (else
 * the adapter's page title); a tap selects the page and the current page's tab is shown selected.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /**
     * The single child of this scroll view; tab i is child i, so a page position indexes the tab
     * directly.
     */
    private final LinearLayout tabsContainer;
    /**
     * The pager now attached; null until setViewPager runs, and the click listeners read it when
     * they fire.
     */
    private ViewPager pager;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer);
    }

    public void setViewPager(ViewPager pager) {
        if (this.pager != null) {
            // Detaches from the previous pager so its page changes no longer move this strip's
            // selection.
            this.pager.removeOnPageChangeListener(this);
        }
        this.pager = pager;
        pager.addOnPageChangeListener(this);
        // Old tabs are dropped first so a pager with fewer pages leaves no stale tabs behind.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // 16 dp in pixels; at density 2.0 that is 32 px of side padding and 16 px above and below
        // each tab.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Only a BasePagerAdapter exposes its page objects; for any other adapter page stays
            // null and the title comes from getPageTitle.
            Object page = adapter instanceof BasePagerAdapter ? ((BasePagerAdapter) adapter).getItem(i) : null;
            CharSequence title = page instanceof PagerTabContent
                    ? ((PagerTabContent) page).getTabTitle(getContext()) : adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            tab.setText(title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding / 2, padding, padding / 2);
            tab.setTextColor(getResources().getColorStateList(com.lanlaza.app.assetlibrary.R.color.tab_text));
            // A final copy of the index, so each anonymous listener keeps its own position rather
            // than the loop's last value.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the field at click time, so the tab drives whichever pager is attached
                    // now.
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            // All tabs share one touch listener instance.
            tab.setOnTouchListener(TabStripTouchListener.getInstance());
            tabsContainer.addView(tab);
        }
        // Syncs the selection with the pager's current page right away, because the listener only
        // hears later changes.
        onPageSelected(pager.getCurrentItem());
    }

    /**
     * Pressed feedback of a tab; the touch goes on to its click.
     */
    static boolean onTabTouch(View tab, MotionEvent event) {
        // Masked action, so pointer index bits do not hide a down event.
        int action = event.getActionMasked();
        // Half opacity on a down; every other action, a move included, restores full opacity.
        tab.setAlpha(action == MotionEvent.ACTION_DOWN ? 0.5f : 1f);
        // Returning false leaves the event unconsumed, so the tab still runs its own touch
        // handling and fires its click.
        return false;
    }

    /**
     * Scroll offsets are ignored; the strip only updates once a page is selected.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Every tab is updated, so at most one stays selected; a position outside the tab range
        // leaves none selected.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setSelected(i == position);
        }
        // getChildAt returns null for a position with no tab, for example position 0 when the
        // adapter has no pages.
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Scrolls so the tab's left edge lines up with the strip's left edge;
            // HorizontalScrollView clamps this near the end of the row.
            smoothScrollTo(tab.getLeft(), 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

/*
 * Single shared touch listener with no state of its own; it hands every touch on a tab to
 * PagerSlidingTabStrip.onTabTouch and returns that result as whether the event was consumed.
 */
package com.lanlaza.app.assetlibrary.view;

import android.view.MotionEvent;
import android.view.View;

final class TabStripTouchListener implements View.OnTouchListener {
    private static final TabStripTouchListener INSTANCE = new TabStripTouchListener();

    private TabStripTouchListener() {
    }

    public static View.OnTouchListener getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return PagerSlidingTabStrip.onTabTouch(v, event);
    }
}

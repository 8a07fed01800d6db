package com.lanlaza.app.assetlibrary.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * A page of a tab pager: PagerSlidingTabStrip labels its tab from these.
 */
public interface PagerTabContent {

    enum TabIcon {
        Text
    }

    String getTabTitle(Context context);

    Drawable getTabIcon(Context context);

    TabIcon getTabIconType();
}

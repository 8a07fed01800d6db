/*
 * Pager adapter base that adds item lookup, plus a real position and real count kept apart from
 * getCount.
 */
package com.lanlaza.app.assetlibrary.ui.adapter2;

import android.support.v4.view.PagerAdapter;

public abstract class BasePagerAdapter extends PagerAdapter {
        
    abstract public Object getItem(int position);
    
    abstract public int getRealPosition(int position);

    abstract public int getRealCount();
}

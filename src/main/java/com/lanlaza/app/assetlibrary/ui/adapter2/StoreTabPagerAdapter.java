/*
 * Serves one fragment page per tab with no looping, building each page lazily from its TabInfo and
 * naming it with a fixed tag instead of the container id. destroyItem never detaches a page once
 * it is added, because isDataPrimary always makes it return early.
 */
package com.lanlaza.app.assetlibrary.ui.adapter2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.lanlaza.app.assetlibrary.network.assetstore.StoreCategoryInfo;
import com.lanlaza.app.assetlibrary.ui.assetlist.AssetFragmentBase;

import java.util.List;

public class StoreTabPagerAdapter extends FragmentTabPagerAdapter {

    public static class TabInfo {
        public final Class<? extends AssetFragmentBase> fragmentClass;
        public final Bundle args;
        public final StoreCategoryInfo categoryInfo;
        private AssetFragmentBase fragment;

        public TabInfo(Class<? extends AssetFragmentBase> fragmentClass, Bundle args, StoreCategoryInfo categoryInfo) {
            this.fragmentClass = fragmentClass;
            this.args = args;
            this.categoryInfo = categoryInfo;
        }

        public AssetFragmentBase getFragment() {
            // Caches the first instance; if reflection fails, the stack trace is printed, null is
            // returned and the next call tries again.
            if (fragment == null) {
                try {
                    fragment = fragmentClass.newInstance();
                    fragment.setArguments(args);
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            return fragment;
        }
    }

    private List<TabInfo> tabs;
    private String tag;

    public StoreTabPagerAdapter(FragmentManager fm, List<TabInfo> tabs, String tag) {
        super(fm);
        this.tabs = tabs;
        this.tag = tag;
    }

    @Override
    public Object getItem(int position) {
        return getFragment(position);
    }


    public Fragment getFragment(int position) {
        // Looks for a fragment the manager already holds under this page's name; the 0 view id
        // does no harm because makeFragmentName drops it.
        Fragment f = getFragmentManager().findFragmentByTag(makeFragmentName(0, getItemId(position)));
        return f == null ? tabs.get(position).getFragment() : f;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so fragment names follow the order of the tab list.
        return super.getItemId(position);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public int getRealCount() {
        return tabs.size();
    }

    @Override
    public int getRealPosition(int position) {
        return position;
    }

    /**
     * With tag "store" and position 2 the name is "android:switcher:store:2", so instantiateItem
     * and getFragment agree whatever container id they pass.
     */
    @Override
    protected String makeFragmentName(int viewId, long id) {
        // Do not include viewId
        return "android:switcher:" + tag + ":" + id;
    }

    @Override
    protected boolean isDataPrimary(int position, Object object) {
        return true;
    }

}

package com.lanlaza.app.assetlibrary.ui.adapter2;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager adapter whose pages are fragments; it manages the fragment transactions itself.
 */
public abstract class FragmentTabPagerAdapter extends BasePagerAdapter {


    private final FragmentManager fragmentManager;
    /**
     * Opened lazily by the first instantiateItem call that needs it and shared by later calls until
     * finishUpdate ends it and sets it back to null.
     */
    private FragmentTransaction curTransaction = null;

    private Fragment currentFragment = null;


    public FragmentTabPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }

        // Fragments are found by the id of the real position, so pager positions that map to one
        // real position share one fragment.
        final int realPosition = getRealPosition(position);
        final long itemId = getItemId(realPosition);

        // Do we already have this fragment?
        String name = makeFragmentName(container.getId(), itemId);
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            // A fragment already in the manager goes through attach instead of being added a second
            // time under the same name.
            curTransaction.attach(fragment);
        } else {
            fragment = (Fragment) getItem(realPosition);
            curTransaction.add(container.getId(),
                    fragment, makeFragmentName(container.getId(), itemId));
        }
        // Every page except the current one gets false here; setPrimaryItem sets
        // true on the new current page.
        if (fragment != currentFragment) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // When isDataPrimary is true the fragment is kept and no transaction is opened.
        if (isDataPrimary(position, object)) {
            return;
        }
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        curTransaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Flags change only when the current fragment changes: the old one gets false, the new one
        // true, and either may be null.
        if (fragment != currentFragment) {
            if (currentFragment != null) {
                currentFragment.setMenuVisibility(false);
                currentFragment.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentFragment = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // Nothing to end when no instantiateItem or destroyItem call opened a transaction.
        if (curTransaction != null) {
            curTransaction.commitAllowingStateLoss();
            curTransaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        // No state is saved, so restoring does nothing.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Return a unique identifier for the item at the given position.
     * <p/>
     * <p>The default implementation returns the given position.</p>
     *
     * @param position Position within this adapter
     * @return Unique identifier for the item at position
     */
    public long getItemId(int position) {
        return position;
    }

    protected String makeFragmentName(int viewId, long id) {
        // Container id 42 and item id 3 give "android:switcher:42:3"; lookups must build the same
        // name.
        return "android:switcher:" + viewId + ":" + id;
    }

    protected FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    protected boolean isDataPrimary(int position, Object object) {
        return false;
    }

}

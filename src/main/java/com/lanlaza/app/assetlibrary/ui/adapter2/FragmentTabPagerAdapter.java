package com.lanlaza.app.assetlibrary.ui.adapter2;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.t;
import android.support.v4.app.y;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager adapter whose pages are fragments; it manages the fragment transactions itself.
 */
public abstract class FragmentTabPagerAdapter extends BasePagerAdapter {


    private final t fragmentManager;
    /**
     * Opened lazily by the first a(...) call that needs it and shared by later calls until
     * b(container) ends it and sets it back to null.
     */
    private y curTransaction = null;

    private Fragment currentFragment = null;


    public FragmentTabPagerAdapter(t fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void a(ViewGroup container) {
    }

    @Override
    public Object a(ViewGroup container, int position) {
        if (curTransaction == null) {
            curTransaction = fragmentManager.a();
        }

        // Fragments are found by the id of the real position, so pager positions that map to one
        // real position share one fragment.
        final int realPosition = getRealPosition(position);
        final long itemId = getItemId(realPosition);

        // Do we already have this fragment?
        String name = makeFragmentName(container.getId(), itemId);
        Fragment fragment = fragmentManager.a(name);
        if (fragment != null) {
            // A fragment already in the manager goes through c instead of being added a second
            // time under the same name.
            curTransaction.c(fragment);
        } else {
            fragment = (Fragment) getItem(realPosition);
            curTransaction.a(container.getId(),
                    fragment, makeFragmentName(container.getId(), itemId));
        }
        // Every page except the current one gets false here; b(container, position, object) sets
        // true on the new current page.
        if (fragment != currentFragment) {
            fragment.e(false);
            fragment.f(false);
        }

        return fragment;
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        // When isDataPrimary is true the fragment is kept and no transaction is opened.
        if (isDataPrimary(position, object)) {
            return;
        }
        if (curTransaction == null) {
            curTransaction = fragmentManager.a();
        }
        curTransaction.b((Fragment) object);
    }

    @Override
    public void b(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Flags change only when the current fragment changes: the old one gets false, the new one
        // true, and either may be null.
        if (fragment != currentFragment) {
            if (currentFragment != null) {
                currentFragment.e(false);
                currentFragment.f(false);
            }
            if (fragment != null) {
                fragment.e(true);
                fragment.f(true);
            }
            currentFragment = fragment;
        }
    }

    @Override
    public void b(ViewGroup container) {
        // Nothing to end when no a(...) call opened a transaction.
        if (curTransaction != null) {
            curTransaction.c();
            curTransaction = null;
            fragmentManager.b();
        }
    }

    @Override
    public boolean a(View view, Object object) {
        return ((Fragment) object).B() == view;
    }

    @Override
    public Parcelable b() {
        // No state is saved, so restoring does nothing.
        return null;
    }

    @Override
    public void a(Parcelable state, ClassLoader loader) {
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

    protected t getFragmentManager() {
        return fragmentManager;
    }

    protected boolean isDataPrimary(int position, Object object) {
        return false;
    }

}

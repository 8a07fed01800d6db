package com.lanlaza.app.assetlibrary.ui.assetlist;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Root fragment type. Subclasses must supply getTitle.
 */
public abstract class AssetFragmentBase extends Fragment {

    @Override
    public void C() {
        super.C();
    }

    @Override
    public void D() {
        super.D();
    }

    public abstract String getTitle(Context context);

    /**
     * Empty by default. BaseCategoryFragment calls setLoading(false) after it.
     */
    public void onResumeRefresh() {
    }
}

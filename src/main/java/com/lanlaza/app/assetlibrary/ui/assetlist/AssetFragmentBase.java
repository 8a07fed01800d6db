/*
 * Abstract Fragment whose subclasses supply a title for a given Context; onResumeRefresh is an
 * empty hook that BaseCategoryFragment overrides to reload its data.
 */
package com.lanlaza.app.assetlibrary.ui.assetlist;

import android.content.Context;
import android.support.v4.app.Fragment;

public abstract class AssetFragmentBase extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public abstract String getTitle(Context context);

    public void onResumeRefresh() {
    }
}

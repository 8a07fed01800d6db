/*
 * Connects list item clicks from AssetListAdapter to FeaturedDetailActivity; create builds one
 * listener bound to a given screen, and each click is relayed to that screen's
 * onFeaturedItemClick.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import com.lanlaza.app.assetlibrary.model.CategoryAssetItem;
import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.AssetHolder;
import com.lanlaza.app.assetlibrary.ui.adapter.AssetListAdapter;

final class FeaturedItemClickListener implements AssetListAdapter.AssetItemClickListener {
    /**
     * This is a strong reference, so the screen stays reachable for as long as the adapter keeps
     * this listener.
     */
    private final FeaturedDetailActivity activity;

    private FeaturedItemClickListener(final FeaturedDetailActivity activity) {
        this.activity = activity;
    }

    public static AssetListAdapter.AssetItemClickListener create(final FeaturedDetailActivity activity) {
        return new FeaturedItemClickListener(activity);
    }

    @Override
    public void onItemClick(final AssetHolder holder, final CategoryAssetItem item, final int position) {
        // Passes holder, item and position unchanged; the screen opens the detail of the item.
        activity.onFeaturedItemClick(holder, item, position);
    }
}

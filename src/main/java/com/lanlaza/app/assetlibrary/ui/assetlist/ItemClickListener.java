/*
 * Adapter click callback for any AssetListFragment: each click passes its holder, item and
 * position, together with the fragment given to create, to the static
 * AssetListFragment.handleAssetItemClick, which decides what the click does.
 */
package com.lanlaza.app.assetlibrary.ui.assetlist;

import com.lanlaza.app.assetlibrary.model.CategoryAssetItem;
import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.AssetHolder;
import com.lanlaza.app.assetlibrary.ui.adapter.AssetListAdapter.AssetItemClickListener;

final class ItemClickListener implements AssetItemClickListener {
    private final AssetListFragment fragment;

    private ItemClickListener(AssetListFragment fragment) {
        this.fragment = fragment;
    }

    public static AssetItemClickListener create(AssetListFragment fragment) {
        return new ItemClickListener(fragment);
    }

    @Override
    public void onItemClick(AssetHolder holder, CategoryAssetItem itemData, int position) {
        AssetListFragment.handleAssetItemClick(fragment, holder, itemData, position);
    }
}

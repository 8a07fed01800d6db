/*
 * Adapter click callback tied to one AudioAssetListFragment: each tap on an asset row passes the
 * holder and item to the fragment's openAssetItem, and the position is dropped.
 * AudioAssetListFragment.createAdapter installs one on every adapter it builds.
 */
package com.lanlaza.app.assetlibrary.ui.assetlist;

import com.lanlaza.app.assetlibrary.model.CategoryAssetItem;
import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.AssetHolder;
import com.lanlaza.app.assetlibrary.ui.adapter.AssetListAdapter.AssetItemClickListener;

final class FragmentItemClickListener implements AssetItemClickListener {
    private final AudioAssetListFragment fragment;

    private FragmentItemClickListener(AudioAssetListFragment fragment) {
        this.fragment = fragment;
    }

    public static AssetItemClickListener create(AudioAssetListFragment fragment) {
        return new FragmentItemClickListener(fragment);
    }

    @Override
    public void onItemClick(AssetHolder holder, CategoryAssetItem itemData, int position) {
        fragment.openAssetItem(holder, itemData);
    }
}

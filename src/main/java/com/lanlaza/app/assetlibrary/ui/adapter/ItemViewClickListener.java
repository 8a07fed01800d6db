/*
 * Whole-row listener created by bindAssetHolder with the holder, position and item of one bind.
 * These values stay fixed until the row is bound again and a new listener replaces this one.
 */
package com.lanlaza.app.assetlibrary.ui.adapter;

import android.view.View;

import com.lanlaza.app.assetlibrary.model.CategoryAssetItem;
import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.AssetHolder;

/**
 * Whole-row click handler. Forwards the content position captured at bind time to the adapter's
 * onItemClick.
 */
final class ItemViewClickListener implements View.OnClickListener
    {
    private final BaseAssetListAdapter adapter;
    private final AssetHolder holder;
    private final int position;
    private final CategoryAssetItem item;

    private ItemViewClickListener(BaseAssetListAdapter adapter, AssetHolder holder, int position, CategoryAssetItem item) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
        this.item = item;
        }

    public static View.OnClickListener create(BaseAssetListAdapter adapter, AssetHolder holder, int position, CategoryAssetItem item) {
        return new ItemViewClickListener(adapter, holder, position, item);
        }

    @Override
    public void onClick(View v) {
        // In the base class, onItemClick passes these to dispatchRowClick, which adds one to the
        // position only when a header is shown. BaseAssetListAdapter has no header, so the
        // position arrives unchanged.
        adapter.onItemClick(holder, position, item);
        }
    }

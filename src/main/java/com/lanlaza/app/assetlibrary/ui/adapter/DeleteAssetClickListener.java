/*
 * Lock-view listener attached in bindAssetHolder. A click does not delete anything by itself: it
 * calls onAssetItemClicked, which is empty in BaseAssetListAdapter, so the outcome depends on
 * whether a subclass overrides that method.
 */
package com.lanlaza.app.assetlibrary.ui.adapter;

import android.view.View;

import com.lanlaza.app.assetlibrary.model.CategoryAssetItem;
import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.AssetHolder;

final class DeleteAssetClickListener implements View.OnClickListener
{
	private final BaseAssetListAdapter adapter;
	private final AssetHolder holder;
	private final CategoryAssetItem item;

	private DeleteAssetClickListener(BaseAssetListAdapter adapter, AssetHolder holder, CategoryAssetItem item)
	{
		this.adapter = adapter;
		this.holder = holder;
		this.item = item;
	}

	public static View.OnClickListener create(BaseAssetListAdapter adapter, AssetHolder holder, CategoryAssetItem item)
	{
		return new DeleteAssetClickListener(adapter, holder, item);
	}

	@Override
	public void onClick(View v)
	{
		adapter.onAssetItemClicked(v.getContext(), holder, item);
	}
}

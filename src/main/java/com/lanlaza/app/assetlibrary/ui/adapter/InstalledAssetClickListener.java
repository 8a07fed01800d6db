package com.lanlaza.app.assetlibrary.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanlaza.app.assetlibrary.model.NexInstalledAssetItem;

/**
 * Row click handler. Forwards the content position captured at bind time. Any response to the
 * click, selection included, is left to the RowClickListener.
 */
final class InstalledAssetClickListener implements View.OnClickListener
{
	private final InstalledAssetAdapter adapter;
	private final RecyclerView.ViewHolder holder;
	private final int position;
	private final NexInstalledAssetItem item;

	private InstalledAssetClickListener(InstalledAssetAdapter adapter, RecyclerView.ViewHolder holder, int position,
	                                    NexInstalledAssetItem item)
	{
		this.adapter = adapter;
		this.holder = holder;
		this.position = position;
		this.item = item;
	}

	public static View.OnClickListener create(InstalledAssetAdapter adapter, RecyclerView.ViewHolder holder, int position,
	                                          NexInstalledAssetItem item)
	{
		return new InstalledAssetClickListener(adapter, holder, position, item);
	}

	@Override
	public void onClick(View v)
	{
		adapter.dispatchRowClick(holder, position, item);
	}
}

/*
 * Cancel-button listener attached in bindAssetHolder. Each click calls cancelDownloadAsset with
 * the clicked view's context and the bound item; the download is cancelled only if the service
 * still reports it as downloading.
 */
package com.lanlaza.app.assetlibrary.ui.adapter;

import android.view.View;

import com.lanlaza.app.assetlibrary.model.CategoryAssetItem;

final class CancelDownloadClickListener implements View.OnClickListener
{
	private final BaseAssetListAdapter adapter;
	private final CategoryAssetItem item;

	private CancelDownloadClickListener(BaseAssetListAdapter adapter, CategoryAssetItem item)
	{
		this.adapter = adapter;
		this.item = item;
	}

	public static View.OnClickListener create(BaseAssetListAdapter adapter, CategoryAssetItem item)
	{
		return new CancelDownloadClickListener(adapter, item);
	}

	@Override
	public void onClick(View v)
	{
		adapter.cancelDownloadAsset(v.getContext(), item);
	}
}

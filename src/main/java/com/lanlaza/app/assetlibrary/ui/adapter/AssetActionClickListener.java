package com.lanlaza.app.assetlibrary.ui.adapter;

import android.os.RemoteException;
import android.util.Log;
import android.view.View;

import com.lanlaza.app.assetlibrary.model.CategoryAssetItem;
import com.lanlaza.app.assetlibrary.model.StoreAssetInfoImp;
import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.AssetHolder;

/**
 * Action-button handler. If isUpdateAvailable returns true, it opens the detail. Otherwise it deletes an
 * installed asset, or else opens the detail. A RemoteException is logged and the click has no
 * effect.
 */
final class AssetActionClickListener implements View.OnClickListener
{
	private final BaseAssetListAdapter adapter;
	private final CategoryAssetItem item;
	private final AssetHolder holder;

	private AssetActionClickListener(BaseAssetListAdapter adapter, CategoryAssetItem item, AssetHolder holder)
	{
		this.adapter = adapter;
		this.item = item;
		this.holder = holder;
	}

	public static View.OnClickListener create(BaseAssetListAdapter adapter, CategoryAssetItem item, AssetHolder holder)
	{
		return new AssetActionClickListener(adapter, item, holder);
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			if (adapter.assetService.isUpdateAvailable((StoreAssetInfoImp) item.getAssetInfo()))
			{
				adapter.openAssetDetail(v.getContext(), holder, item);
			}
			else if (adapter.assetService.isInstalled(item.getAssetInfo()
					.getAssetIndex()))
			{
				adapter.deleteAsset(v.getContext(), holder, item);
			}
            else
            {
                adapter.openAssetDetail(holder.getItemView().getContext(), holder, item);
            }
		}
		catch (RemoteException e)
		{
			Log.e("BaseAssetListAdapter", "onClick: ", e);
		}

	}
}

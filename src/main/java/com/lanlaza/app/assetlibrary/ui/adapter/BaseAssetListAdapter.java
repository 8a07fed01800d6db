/*
 * Binds a category list of banner sets, ad items and asset items. It picks a row type for each
 * item and draws each asset row's download or install state from the asset service. Binding
 * attaches small listener objects that call back into this adapter: the action button goes to
 * deleteAsset or openAssetDetail, the cancel button to cancelDownloadAsset, the whole row to
 * onItemClick and the lock view to onAssetItemClicked. Every service call can throw
 * RemoteException, which is logged and otherwise ignored. The footer row holds a progress bar that
 * setLoading shows or hides once that footer has been bound.
 */
package com.lanlaza.app.assetlibrary.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.lanlaza.app.assetlibrary.asset.DownloadInfo;
import com.lanlaza.app.assetlibrary.manager.BaseAssetManager;
import com.lanlaza.app.assetlibrary.model.CategoryAdItem;
import com.lanlaza.app.assetlibrary.model.CategoryAssetItem;
import com.lanlaza.app.assetlibrary.model.CategoryBannerSet;
import com.lanlaza.app.assetlibrary.model.CategoryItem;
import com.lanlaza.app.assetlibrary.model.StoreAssetInfoImp;
import com.lanlaza.app.assetlibrary.service.IAssetManageService;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;
import com.lanlaza.app.assetlibrary.ui.activity.BaseActivity;
import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.AdHolder;
import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.AssetHolder;
import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.BannerHolder;
import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.BaseHolder;
import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.BlankHolder;
import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.HeaderHolder;
import com.lanlaza.asset.ipc.AssetUninstallCallback;

import java.util.List;

public abstract class BaseAssetListAdapter extends SelectableListAdapter<CategoryItem>
{
	private int itemCount;
	/**
	 * Package-private so the click listeners in this package can query install and update state
	 * directly.
	 */
	IAssetManageService assetService;
    /**
     * openAssetDetail and deleteAsset return without acting while this is null; its name() is
     * passed to uninstallAsset as a string.
     */
    private ITrackingEvent.From trackingFrom;
	/**
	 * Taken from the footer when it is bound; until then setLoading has nothing to show or hide.
	 */
	private ProgressBar progressBar;


    public BaseAssetListAdapter(IAssetManageService assetService, List<CategoryItem> items, ITrackingEvent.From trackingFrom)
    {
        super(items);
        this.assetService = assetService;
		this.trackingFrom = trackingFrom;
    }

	/**
	 * position is a content index. A banner set maps to 2. An ad item maps to 4 when its index is
	 * 0 and to 3 when it is 1 or 2. Any other ad index, and every other item, gets the base type
	 * 154.
	 */
	@Override
	protected int getBaseItemViewType(int position)
	{
		int viewType;
		CategoryItem item = getItem(position);
		if(item instanceof CategoryBannerSet) {
			viewType = 2;
		} else if(item instanceof CategoryAdItem) {
			switch (((CategoryAdItem) item).getIndex()){
				case 0:
					viewType = 4;
					break;
				case 1:
				case 2:
					viewType = 3;
					break;
				default:
					viewType = super.getBaseItemViewType(position);
					break;

			}
		} else {
			viewType = super.getBaseItemViewType(position);
		}
		return viewType;
	}

	@Override
	protected RecyclerView.ViewHolder createContentHolder(Context context, int viewType)
	{
		// Types 152 and 153 are handled by onCreateViewHolder before this is called, so anything
		// other than 2, 3 or 4 here, normally 154, becomes an asset row.
		return 3 == viewType ? createAdHolder(context, viewType)
				: 4 == viewType ? createPromoHolder(context, viewType)
				: 2 == viewType ? createBannerHolder(context, viewType)
				: createAssetHolder(context, viewType);
	}

	@Override
	protected RecyclerView.ViewHolder createHeaderHolder(Context context, int viewType)
	{
		return HeaderHolder.create(context);
	}

	@Override
	protected void onBindHeaderHolder(RecyclerView.ViewHolder holder, int position)
	{
		super.onBindHeaderHolder(holder, position);
	}

	@Override
	protected RecyclerView.ViewHolder createFooterHolder(Context context, int viewType)
	{
		return BlankHolder.create(context);
	}

	/**
	 * With recycling, the field keeps the bar of whichever footer holder was bound last.
	 */
	@Override
	protected void onBindFooterHolder(RecyclerView.ViewHolder holder, int position)
	{
		super.onBindFooterHolder(holder, position);
		if (holder instanceof BlankHolder)
		{
			progressBar = ((BlankHolder) holder).progressBar;
		}
	}

	@Override
	protected void onBindContentHolder(RecyclerView.ViewHolder holder, int position) {
		if(holder == null) return;
		CategoryItem item = getItem(position);

		// Dispatches on the holder's view type rather than the item's class; the casts line up
		// because getBaseItemViewType and createContentHolder use the same numbers for the same
		// kinds.
		if(holder.getItemViewType()==2){
			bindBannerHolder((BannerHolder) holder, position, (CategoryBannerSet) item);
		}else if(holder.getItemViewType()==3) {
			bindAdHolder((BaseHolder) holder, position, (CategoryAdItem) item);
		}else if(holder.getItemViewType()==4) {
			bindPromoHolder((AdHolder) holder, position, (CategoryAdItem) item);
		}else{
			bindAssetHolder((AssetHolder) holder, position, (CategoryAssetItem) item);
		}
	}

    public void setItemCount(int itemCount)
    {
        this.itemCount = itemCount;
    }

    /**
     * Redraws every row of the asset with this index; false when none matches.
     */
    public boolean refreshAssetByIndex(int index)
    {
        // count becomes the number of content items: with 10 items and the footer, getItemCount is
        // 11 and count ends at 10.
        int count = getItemCount();
        if (hasFooter())
        {
            count--;
        }

        if (hasHeader())
        {
            count--;
        }
        boolean found = false;
        for (int i = 0; i < count; i++)
        {
            // Every matching item is reported, not just the first. notifyItemChanged receives the adapter
            // position, which is the content index plus one when there is a header. Returns false
            // when nothing matches.
            if (i < getItemCount() && getItem(i).getIndex() == index)
            {
                found = true;
                notifyItemChanged(i + (hasHeader() ? 1 : 0));
            }
        }
        return found;
    }

	/**
	 * A banner set without an adapter is not bound at all, so holder.bind only sees sets that have
	 * one.
	 */
	protected void bindBannerHolder(BannerHolder holder, int position, CategoryBannerSet item) {
		if(holder==null) return;
		if(item==null) return;
		if(item.getAdapter() == null) return;
		holder.bind(item);
	}

	/**
	 * Empty here; a type-3 row shows what createAdHolder built unless a subclass binds it.
	 */
	protected void bindAdHolder(BaseHolder holder, int position, CategoryAdItem item) {
	}

	protected void bindPromoHolder(AdHolder holder, int position, CategoryAdItem item) {
		holder.bind(item);
	}

    protected void bindAssetHolder(final AssetHolder holder, int position, final CategoryAssetItem item)
    {
        if (holder == null || item == null)
        {
            return;
        }

        // Re-enabled on every bind so a recycled row starts clickable.
        holder.bind(item);
        holder.getItemView()
                .setEnabled(true);


        // bind asset status
        try
        {
            // States are checked in priority order and the first match wins: downloading shows
            // progress, then installing, then update available, then installed. Download state is
            // looked up by the file path built from the item index, install state by the asset
            // index. When none matches, the row keeps what bind drew.
            if (assetService.isDownloading(BaseAssetManager.getAssetFilePath(holder.getItemView().getContext(), item.getIndex())))
            {
                holder.setProgress(assetService.getDownloadProgress(BaseAssetManager.getAssetFilePath(holder.getItemView()
                        .getContext(), item.getIndex())));
            }
            else if (assetService.isInstalling(item.getAssetInfo()
                    .getAssetIndex()))
            {
                holder.showInstalling();
            }
            else if (assetService.isUpdateAvailable((StoreAssetInfoImp) item.getAssetInfo()))
            {
                holder.showUpdate();
            }
            else if (assetService.isInstalled(item.getAssetInfo()
                    .getAssetIndex()))
            {
                holder.showInstalled();
            }
        }
        catch (RemoteException e)
        {
            // After a RemoteException the row keeps the state drawn by bind, and the listeners
            // below are still attached.
            Log.e("BaseAssetListAdapter", "onBindListItemHolder: ", e);
        }

        // Fresh listeners are built on every bind so each click uses the item and position of the
        // current bind, replacing those left on a recycled row.
        if (holder.getActionButton() != null)
        {
            holder.getActionButton()
                    .setOnClickListener(AssetActionClickListener.create(this, item, holder));
        }

        if (holder.getCancelButton() != null)
        {
            holder.getCancelButton()
                    .setOnClickListener(CancelDownloadClickListener.create(this, item));
        }

        if(holder.getItemView() != null) {
            holder.getItemView().setOnClickListener(ItemViewClickListener.create(this, holder, position, item));
        }

        if (holder.getLockView() != null)
        {
            // The lock view reaches onAssetItemClicked, which does nothing in this class.
            holder.getLockView()
                    .setOnClickListener(DeleteAssetClickListener.create(this, holder, item));
        }

    }

    /**
     * Each subclass builds the holder for one row type: 2 banner, 3 ad, 4 promo, everything else
     * asset.
     */
    protected abstract BannerHolder createBannerHolder(Context context, int viewType);
	protected abstract AssetHolder createAssetHolder(Context context, int viewType);
	protected abstract BaseHolder createAdHolder(Context context, int viewType);
	protected abstract AdHolder createPromoHolder(Context context, int viewType);

	/***
	 * Asset의 세부정보창 열기
	 *
	 * @param context Context
	 * @param item asset item
	 */
	protected void openAssetDetail(Context context, AssetHolder holder , CategoryAssetItem item)
	{
		// Any null argument, or a null trackingFrom, ends the call without feedback.
		if (context == null || item == null || trackingFrom == null || holder == null)
			return;

        // Only a BaseActivity context acts: the asset info goes into a DownloadInfo that is handed
        // to the activity's downloadAsset. Any other context does nothing.
        if (context instanceof BaseActivity) {
            DownloadInfo downloadInfo = new DownloadInfo(context, (StoreAssetInfoImp) item.getAssetInfo(), trackingFrom);
            ((BaseActivity) context).downloadAsset(downloadInfo);
        }
	}

	/***
	 * asset item 클릭시
	 */
	protected void onAssetItemClicked(Context context, AssetHolder holder, CategoryAssetItem item)
	{
	}

	/***
	 * asset 삭제
	 */
	protected void deleteAsset(final Context context, RecyclerView.ViewHolder holder, CategoryAssetItem item)
	{
		// Returns silently when the context, item, trackingFrom or service is missing.
		if (context == null || item == null || trackingFrom == null || assetService == null)
			return;

        try
        {
            // The result arrives through the stub rather than as a return value; a binder callback
            // may run on a binder thread instead of the main thread.
            assetService.uninstallAsset(item.getIndex(), item.getAssetInfo()
                    .getAssetTitle(), item.getAssetInfo()
                    .getCategoryAliasName(), trackingFrom.name(), new AssetUninstallCallback.Stub()
            {
                @Override
                public void onComplete(int assetIndex) throws RemoteException
                {
                    // On success only this broadcast is sent; this method does not refresh the row
                    // itself.
                    Intent intent = new Intent("com.lanlaza.app.update.asset.list");
                    context.sendBroadcast(intent);
                }

                @Override
                public void onError(int assetIndex, String message) throws RemoteException
                {
                    // Failure is only logged, with the service's message wrapped in an Exception
                    // so it carries a stack trace.
                    Log.e("BaseAssetListAdapter", "onUninstallFailed: assetIndex : " + assetIndex, new Exception(message));
                }
            });
        }
        catch (RemoteException e)
        {
            Log.e("BaseAssetListAdapter", "deleteAsset: ", e);
        }

    }

    /***
     * asset 다운로드 취소
     */
    protected void cancelDownloadAsset(Context context, CategoryAssetItem item)
    {
        try
        {
            // Cancels only while the service still reports a download at the same path that
            // bindAssetHolder checks; a finished or never-started download is left alone.
            if (assetService.isDownloading(BaseAssetManager.getAssetFilePath(context, item.getIndex())))
            {
                DownloadInfo downloadInfo = new DownloadInfo(context, (StoreAssetInfoImp) item.getAssetInfo(), trackingFrom);
                assetService.cancelDownload(downloadInfo);
            }
        }
        catch (RemoteException e)
        {
            Log.e("BaseAssetListAdapter", "cancelDownloadAsset: ", e);
        }
    }

	/**
	 * A footer and no header: the content index equals the adapter position, and the footer is the
	 * row at items.size().
	 */
	@Override
	protected boolean hasFooter()
	{
		return true;
	}

	@Override
	protected boolean hasHeader()
	{
		return false;
	}

	public ITrackingEvent.From getTrackingFrom()
	{
		return trackingFrom;
	}

	public void setLoading(boolean loading)
	{
		if (progressBar != null)
		{
			progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
		}
	}
}

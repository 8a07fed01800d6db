/*
 * Lists installed assets with a thumbnail, name and install date, shows each row's selected state,
 * and sends row taps to the RowClickListener given at construction. Selection lives in
 * SelectableListAdapter, keyed by content index. With no header, the content index equals the
 * adapter position, so the position bound here, the one the click listener forwards and the one
 * isSelected reads are all the same number. A 100 dp footer row ends the list.
 */
package com.lanlaza.app.assetlibrary.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.lanlaza.app.assetlibrary.AppResources;
import com.lanlaza.app.assetlibrary.model.NexInstalledAssetItem;
import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.BlankHolder;
import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.HeaderHolder;
import com.lanlaza.app.assetlibrary.utils.LocaleUtils;

import java.util.List;

public class InstalledAssetAdapter extends SelectableListAdapter<NexInstalledAssetItem>
{
	/**
	 * Holds the constructor's list; setItems replaces only the base class's reference, not this
	 * one.
	 */
	private List<NexInstalledAssetItem> installedItems;

	public InstalledAssetAdapter(List<NexInstalledAssetItem> items, RowClickListener listener)
	{
		super(items);
		// The listener receives row clicks through dispatchRowClick.
		setOnRowClickListener(listener);
		this.installedItems = items;
	}

	@Override
	protected RecyclerView.ViewHolder createFooterHolder(Context context, int viewType)
	{
		return BlankHolder.create(context);
	}

	@Override
	protected RecyclerView.ViewHolder createHeaderHolder(Context context, int viewType)
	{
		return HeaderHolder.create(context);
	}

	@Override
	protected RecyclerView.ViewHolder createContentHolder(Context context, int viewType)
	{
		View view = LayoutInflater.from(context)
				.inflate(AppResources.LayoutIds.item_manage_asset_list_item, null);
		return new InstalledAssetViewHolder(view);
	}

	@Override
	protected void onBindFooterHolder(RecyclerView.ViewHolder holder, int position)
	{
		super.onBindFooterHolder(holder, position);
		BlankHolder blankHolder = (BlankHolder) holder;
		// Converts 100 dp to pixels: at density 2.0 the footer is 200 px tall. The cast relies on
		// createFooterHolder returning a BlankHolder.
		blankHolder.layout.getLayoutParams().height = (int) (100f * blankHolder.layout.getResources()
				.getDisplayMetrics().density);
	}

	@Override
	protected void onBindContentHolder(RecyclerView.ViewHolder holder, int position)
	{
		NexInstalledAssetItem item = getItem(position);
		if (holder == null || item == null)
		{
			return;
		}

		InstalledAssetViewHolder viewHolder = (InstalledAssetViewHolder) holder;

		String thumb = item.thumbUrl;
		// Thumbnail URLs get a "_s" suffix once: "abc" becomes "abc_s", while "abc_s" is kept as
		// is.
		if (!thumb.endsWith("_s"))
		{
			thumb += "_s";
		}

		// Center-cropped and shown without a fade; the placeholder shows until the load finishes.
		Glide.with(viewHolder.thumbnailView.getContext()).load(thumb).dontAnimate().bitmapTransform(new CenterCrop(
				viewHolder.thumbnailView.getContext())
		)
				.placeholder(AppResources.DrawableIds.bg_thumbnail)
				.into(viewHolder.thumbnailView);
		viewHolder.titleView.setText(item.assetName);
		viewHolder.subtitleView.setText(LocaleUtils.formatDate(holder.itemView.getContext(), item.installedTime));

		// All three views share one selected flag from isSelected, read with the content index
		// passed in.
		viewHolder.checkView.setSelected(isSelected(position));
		viewHolder.layoutView.setSelected(isSelected(position));
		viewHolder.rectView.setSelected(isSelected(position));

		// The listener captures position at bind time and is rebuilt on each bind, so it follows
		// recycling.
		viewHolder.layoutView.setOnClickListener(
				InstalledAssetClickListener.create(this, holder, position, item));
	}

	public static final class InstalledAssetViewHolder extends RecyclerView.ViewHolder
	{
		public View layoutView;
		public final View rectView;
		public View checkView;
		public ImageView thumbnailView;
		public TextView titleView;
		public TextView subtitleView;

		public InstalledAssetViewHolder(View itemView)
		{
			super(itemView);

			// findViewById returns null when an id is missing from the inflated layout, and the
			// field then stays null.
			layoutView = itemView.findViewById(AppResources.ViewIds.layout_item_manage_asset_list);
			rectView = itemView.findViewById(AppResources.ViewIds.rect_item_manage_asset_list);
			checkView = itemView.findViewById(AppResources.ViewIds.view_item_manage_asset_list_check);
			thumbnailView = itemView.findViewById(AppResources.ViewIds.iv_item_manage_asset_list);
			titleView = itemView.findViewById(AppResources.ViewIds.tv_item_manage_asset_list_title);
			subtitleView = itemView.findViewById(AppResources.ViewIds.tv_item_manage_asset_list_subtitle);
		}
	}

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

	public void selectAll()
	{
		// The loop also covers the footer, but setSelected skips it by its view type, so only
		// content rows get selected. notifyDataSetChanged then redraws every row after the per-row
		// notifications.
		for (int i = 0; i < getItemCount(); i++)
		{
			setSelected(i, true);
		}
		notifyDataSetChanged();
	}
}

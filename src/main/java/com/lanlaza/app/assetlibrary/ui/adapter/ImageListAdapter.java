/*
 * Shows a row of image URLs loaded through Glide with a thumbnail placeholder, followed by a blank
 * footer row and no header. In landscape it sets margins by position: the first and last images
 * get the detail layout's edge margins and the rest get item margins. In portrait, margins are
 * left as the layout gave them.
 */
package com.lanlaza.app.assetlibrary.ui.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.lanlaza.app.assetlibrary.AppResources;
import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.BlankHolder;
import com.lanlaza.app.assetlibrary.ui.viewholder.image.ImageViewHolder;

import java.util.List;

public class ImageListAdapter extends SelectableListAdapter<String>
{
	public ImageListAdapter(List<String> list)
	{
		super(list);
	}

	@Override
	protected RecyclerView.ViewHolder createFooterHolder(Context context, int viewType)
	{
		return BlankHolder.create(context);
	}

	@Override
	protected RecyclerView.ViewHolder createHeaderHolder(Context context, int viewType)
	{
		// Never called, since hasHeader is false and no position gets type 152.
		return null;
	}

	@Override
	protected RecyclerView.ViewHolder createContentHolder(Context context, int viewType)
	{
		return ImageViewHolder.create(context);
	}

	@Override
	protected void onBindHeaderHolder(RecyclerView.ViewHolder holder, int position)
	{
		super.onBindHeaderHolder(holder, position);

	}

	@Override
	protected void onBindContentHolder(RecyclerView.ViewHolder holder, int position)
	{
		String url = getItem(position);

		ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
		Glide.with(imageViewHolder.image.getContext())
				.load(url)
				.placeholder(AppResources.DrawableIds.bg_thumbnail)
				.into(imageViewHolder.image);

		if (imageViewHolder.layout.getResources()
				.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			// Position 0 is the first image. The last image is getItemCount minus the footer,
			// minus one, minus the header: with 5 URLs getItemCount is 6, so 6 - (1 + 1 + 0) = 4.
			// A lone image matches 0 first and gets only the left margin. Each branch writes only
			// the margins it names; the others keep the values the layout params already held.
			if (position == 0)
			{
				//첫번째 아이템 : detail layout에 margin left 적용
				((ViewGroup.MarginLayoutParams) imageViewHolder.layout.getLayoutParams())
						.leftMargin = (int) imageViewHolder.layout.getResources().getDimension(AppResources.DimenIds.detail_top_margin_left);
			}
			else if(position == getItemCount()-((hasFooter()?1:0)+(1+(hasHeader()?1:0)))){    //마지막 아이템
				((ViewGroup.MarginLayoutParams) imageViewHolder.layout.getLayoutParams())
						.rightMargin = (int) imageViewHolder.layout.getResources().getDimension(AppResources.DimenIds.detail_top_margin_right);
			} else {
				//그 외
				((ViewGroup.MarginLayoutParams) imageViewHolder.layout.getLayoutParams()).leftMargin = (int) imageViewHolder.layout.getResources().getDimension(AppResources.DimenIds.detail_images_item_left_margin);
				((ViewGroup.MarginLayoutParams) imageViewHolder.layout.getLayoutParams()).rightMargin = (int) imageViewHolder.layout.getResources().getDimension(AppResources.DimenIds.detail_images_item_right_margin);
			}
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
}

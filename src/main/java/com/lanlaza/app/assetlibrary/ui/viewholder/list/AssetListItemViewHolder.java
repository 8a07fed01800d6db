/*
 * Shows one asset row in a list: bind loads the thumbnail, picks a badge from the item type and
 * sets the title. The install methods then switch the same views between an action button and a
 * download progress area, and that area also serves as the cancel target. Because holders are
 * reused across rows, bind first restores the button's visibility and enabled state and hides the
 * progress area before it fills in the new item.
 */
package com.lanlaza.app.assetlibrary.ui.viewholder.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanlaza.app.assetlibrary.AppResources.DrawableIds;
import com.lanlaza.app.assetlibrary.AppResources.LayoutIds;
import com.lanlaza.app.assetlibrary.AppResources.ViewIds;
import com.lanlaza.app.assetlibrary.model.CategoryAssetItem;
import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.AssetHolder;

public class AssetListItemViewHolder extends AssetHolder {

    public View layout;
    public ImageView thumbnail;
    public ImageView badge;
    public TextView title;
    public ImageView actionButton;
    public ViewGroup downloadingLayout;
    public ImageView downloadPercent;
    public ProgressBar progressBar;

    public AssetListItemViewHolder(View itemView) {
        super(itemView);
        layout = itemView.findViewById(ViewIds.layout_item_asset_list);
        thumbnail = itemView.findViewById(ViewIds.iv_item_asset_list_item);
        badge = itemView.findViewById(ViewIds.iv_item_asset_image_list_badge);
        title = itemView.findViewById(ViewIds.tv_item_asset_list_item_title);
        actionButton = itemView.findViewById(ViewIds.btn_item_asset_list_item);
        downloadingLayout = itemView.findViewById(ViewIds.layout_item_asset_list_downloading);
        downloadPercent = itemView.findViewById(ViewIds.iv_item_asset_list_item_download_percent);
        progressBar = itemView.findViewById(ViewIds.pb_item_asset_list_item_download);
    }

    @Override
    public void bind(CategoryAssetItem item) {
        // A null item returns before any view changes, so the row keeps whatever the previous item
        // showed.
        if (item == null) {
            return;
        }
        // Glide's into replaces any earlier request on this view, so a recycled row does not
        // receive the previous item's image; the placeholder shows until loading ends.
        Glide.with(thumbnail.getContext())
                .load(item.getImageUrl())
                .dontAnimate()
                .dontTransform()
                .placeholder(DrawableIds.bg_thumbnail)
                .into(thumbnail);

        // Undoes what setProgress and showInstalling leave behind: a hidden or disabled button and
        // a visible progress area.
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setEnabled(true);
        downloadingLayout.setVisibility(View.GONE);
        // Only Normal hides the badge; the other types show it with their own image.
        switch (item.getType()) {
            case Normal:
                badge.setVisibility(View.GONE);
                break;
            case Hot:
                badge.setVisibility(View.VISIBLE);
                badge.setImageResource(DrawableIds.ic_hot);
                break;
            case ImmediateUse:
                badge.setVisibility(View.VISIBLE);
                badge.setImageResource(DrawableIds.immediate_use);
                break;
            case New:
                badge.setVisibility(View.VISIBLE);
                badge.setImageResource(DrawableIds.ic_new);
                break;
            // Any other type leaves the badge as the previous item left it.
            default:
        }
        title.setText(item.getTitle());
    }

    @Override
    public View getItemView() {
        return layout;
    }

    // List items have no lock view.
    @Override
    public View getLockView() {
        return null;
    }

    @Override
    public View getActionButton() {
        return actionButton;
    }

    @Override
    public View getCancelButton() {
        // The whole downloading area is handed out as the cancel target.
        return downloadingLayout;
    }

    @Override
    public void showInstalled() {
        actionButton.setImageResource(DrawableIds.selector_delete_button);
        actionButton.setEnabled(true);
        actionButton.setVisibility(View.VISIBLE);
        downloadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void showInstalling() {
        // Keeps the current button image but disables the button, so a tap does nothing while
        // installing.
        actionButton.setEnabled(false);
        actionButton.setVisibility(View.VISIBLE);
        downloadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void setProgress(int percent) {
        actionButton.setEnabled(false);
        actionButton.setVisibility(View.GONE);
        downloadingLayout.setVisibility(View.VISIBLE);
        // ProgressBar clamps values outside 0 to its maximum, so the percent needs no check here.
        progressBar.setProgress(percent);
    }

    @Override
    public void showUpdate() {
        /* Do not show here. Not have UpdateButton */
    }

    /**
     * viewType is not used; the same layout serves every row.
     */
    public static AssetListItemViewHolder create(Context context, int viewType) {
        // Inflated without a parent, so the root's layout attributes are not applied here.
        View view = LayoutInflater.from(context).inflate(LayoutIds.item_asset_list_item, null);
        return new AssetListItemViewHolder(view);
    }
}

/*
 * Shows one theme as a grid item with an image, title, status text, hot or new tag and download
 * controls. bind resets the controls to the downloadable state and fills in the item. The state
 * methods then switch the action button, cancel button, progress bar and status text to show
 * progress, installing, installed or update. Since holders are reused, bind's resets undo what
 * those methods change, such as the button background and the disabled status text.
 */
package com.lanlaza.app.assetlibrary.ui.viewholder.theme;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.lanlaza.app.assetlibrary.AppResources.DrawableIds;
import com.lanlaza.app.assetlibrary.AppResources.IntegerIds;
import com.lanlaza.app.assetlibrary.AppResources.LayoutIds;
import com.lanlaza.app.assetlibrary.AppResources.StringIds;
import com.lanlaza.app.assetlibrary.AppResources.ViewIds;
import com.lanlaza.app.assetlibrary.model.CategoryAssetItem;
import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.AssetHolder;

public class ThemeItemViewHolder extends AssetHolder {

    public final View layout;
    public final ImageView image;
    public final View itemLayout;
    public final View tagLayout;
    public final TextView hotTag;
    public final TextView newTag;
    public final View actionButton;
    public final View cancelButton;
    public final ProgressBar progressBar;
    public final TextView titleView;
    public final TextView statusView;

    public ThemeItemViewHolder(View itemView) {
        super(itemView);
        layout = itemView.findViewById(ViewIds.layout_theme_item_asset_list);
        image = itemView.findViewById(ViewIds.iv_theme_item_asset_list_item);
        itemLayout = itemView.findViewById(ViewIds.layout_theme_item_asset_list_item);
        tagLayout = itemView.findViewById(ViewIds.layout_theme_item_asset_list_item_tag);
        hotTag = itemView.findViewById(ViewIds.tv_theme_item_asset_list_item_tag_hot);
        newTag = itemView.findViewById(ViewIds.tv_theme_item_asset_list_item_tag_new);
        actionButton = itemView.findViewById(ViewIds.btn_theme_item_asset_list_item_action);
        cancelButton = itemView.findViewById(ViewIds.btn_theme_item_asset_list_item_cancel);
        progressBar = itemView.findViewById(ViewIds.pb_theme_item_asset_list_item);
        titleView = itemView.findViewById(ViewIds.tv_theme_item_asset_list_item_title);
        statusView = itemView.findViewById(ViewIds.tv_theme_item_asset_list_item_status);
    }

    @Override
    public void bind(CategoryAssetItem item) {
        // CenterCrop fills the image view and crops the overflow; the placeholder shows until the
        // load finishes.
        Glide.with(image.getContext()).load(item.getImageUrl()).placeholder(DrawableIds.bg_thumbnail).bitmapTransform(new CenterCrop(image.getContext())).into(image);

        // itemLayout, which is returned as the lock view, starts hidden on each bind.
        itemLayout.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        String title = item.getTitle();
        // Long titles are cut and given an ellipsis: with a maximum of 10, "Autumn Leaves Theme"
        // becomes "Autumn Lea...". A title exactly at the maximum stays whole.
        int max = titleView.getResources().getInteger(IntegerIds.theme_title_max_length);
        if(title.length() > max) {
            title = title.substring(0, max) + "...";
        }
        titleView.setText(title);
        statusView.setVisibility(View.VISIBLE);
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setEnabled(true);
        // Restores the download background that showInstalling and showInstalled replace.
        actionButton.setBackgroundResource(DrawableIds.btn_theme_download);
        cancelButton.setEnabled(true);
        // Re-enables the status text, which showInstalled disables.
        statusView.setEnabled(true);
        // Items with an ad are labelled premium and others free; showInstalled and showUpdate
        // overwrite this text.
        statusView.setText(item.hasAd() ? StringIds.premium : StringIds.free);

        // Hot takes priority: a hot and new item shows only the hot tag, and a new-only item shows
        // only the new tag.
        if (item.isHot() || item.isNew()) {
            tagLayout.setVisibility(View.VISIBLE);
            hotTag.setVisibility(item.isHot() ? View.VISIBLE : View.GONE);
            if (!item.isHot() && item.isNew()) {
                newTag.setVisibility(View.VISIBLE);
            } else {
                newTag.setVisibility(View.GONE);
            }
        } else {
            tagLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public View getItemView() {
        return layout;
    }

    @Override
    public View getLockView() {
        return itemLayout;
    }

    @Override
    public View getActionButton() {
        return actionButton;
    }

    @Override
    public View getCancelButton() {
        return cancelButton;
    }

    @Override
    public void setProgress(int percent) {
        actionButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(percent);
        // The status text is hidden while downloading, and the cancel button takes the action
        // button's place.
        statusView.setVisibility(View.GONE);
    }

    @Override
    public void showInstalling() {
        actionButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        statusView.setVisibility(View.GONE);
        actionButton.setBackgroundResource(DrawableIds.btn_theme_install);
        actionButton.setEnabled(false);
        // During install the bar is shown full at 100 rather than following a percent.
        progressBar.setProgress(100);
    }

    @Override
    public void showInstalled() {
        actionButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        actionButton.setBackgroundResource(DrawableIds.btn_theme_installed);
        actionButton.setEnabled(false);
        // The status text reads installed and is disabled; its visibility is not changed here.
        statusView.setText(StringIds.installed);
        statusView.setEnabled(false);
    }

    @Override
    public void showUpdate() {
        actionButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
        statusView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        actionButton.setEnabled(true);
        // Shows the action button enabled with its current background and labels the status as
        // update.
        statusView.setText(StringIds.update);
    }

    public static ThemeItemViewHolder create(Context context, int viewType) {
        return new ThemeItemViewHolder(LayoutInflater.from(context).inflate(LayoutIds.item_theme_asset_list_item, null));
    }
}

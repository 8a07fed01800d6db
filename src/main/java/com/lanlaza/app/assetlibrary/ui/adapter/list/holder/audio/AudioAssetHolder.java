/*
 * Row holder for an audio asset that shows a thumbnail, title, duration, a free or premium label,
 * hot and new tags, and an action button that changes with download state. bind resets every
 * state-dependent view to the downloadable look, so a recycled holder carries nothing over from
 * its last item. After that, setProgress, showInstalling, showInstalled and showUpdate each set
 * the action, cancel, progress and status views for one state. They can be called in any order,
 * and each changes only the views it names.
 */
package com.lanlaza.app.assetlibrary.ui.adapter.list.holder.audio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.lanlaza.app.assetlibrary.AppResources;
import com.lanlaza.app.assetlibrary.model.CategoryAssetItem;
import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.AssetHolder;

public class AudioAssetHolder extends AssetHolder {

    public final View itemLayout;
    public final View lockView;
    public final ImageView thumbnailImage;
    public final ImageView playOverlayImage;
    public final View tagLayout;
    public final View hotTag;
    public final View newTag;
    public final ImageView playPauseImage;
    public final ProgressBar playPauseProgress;
    public final View actionButton;
    public final View cancelButton;
    public final ProgressBar downloadProgress;
    public final TextView titleText;
    public final TextView durationText;
    public final TextView statusText;

    public AudioAssetHolder(View itemView) {
        super(itemView);
        this.itemLayout = itemView.findViewById(AppResources.ViewIds.layout_audio_item_asset_list_item);
        this.lockView = itemView.findViewById(AppResources.ViewIds.layout_audio_item_asset_list_item_lock);
        this.thumbnailImage = itemView.findViewById(AppResources.ViewIds.iv_audio_item_asset_list_item);
        this.playOverlayImage = itemView.findViewById(AppResources.ViewIds.iv_audio_item_asset_list_item_play_overlay);
        this.tagLayout = itemView.findViewById(AppResources.ViewIds.layout_audio_item_asset_list_item_tag);
        this.hotTag = itemView.findViewById(AppResources.ViewIds.tv_audio_item_asset_list_item_tag_hot);
        this.newTag = itemView.findViewById(AppResources.ViewIds.tv_audio_item_asset_list_item_tag_new);
        this.playPauseImage = itemView.findViewById(AppResources.ViewIds.iv_audio_item_asset_list_item_play_pause);
        this.playPauseProgress = itemView.findViewById(AppResources.ViewIds.pb_audio_item_asset_list_item_play_pause);
        this.actionButton = itemView.findViewById(AppResources.ViewIds.btn_audio_item_asset_list_item_action);
        this.cancelButton = itemView.findViewById(AppResources.ViewIds.btn_audio_item_asset_list_item_cancel);
        this.downloadProgress = itemView.findViewById(AppResources.ViewIds.pb_audio_item_asset_list_item);
        this.titleText = itemView.findViewById(AppResources.ViewIds.tv_audio_item_asset_list_item_title);
        this.durationText = itemView.findViewById(AppResources.ViewIds.tv_audio_item_asset_list_item_duration);
        this.statusText = itemView.findViewById(AppResources.ViewIds.tv_audio_item_asset_list_item_status);
    }

    /**
     * Context of the inflated row, taken from the action button.
     */
    public Context getContext() {
        return actionButton.getContext();
    }

    @Override
    public void bind(CategoryAssetItem item) {

        // The thumbnail shows bg_thumbnail until the image loads and is center-cropped to fill its
        // view.
        Glide.with(thumbnailImage.getContext()).load(item.getImageUrl())
                .placeholder(AppResources.DrawableIds.bg_thumbnail)
                .bitmapTransform(new CenterCrop(thumbnailImage.getContext())).into(thumbnailImage);

        String title = item.getTitle();
        // Titles longer than the integer resource are cut and given an ellipsis. With a limit of
        // 20, a 25-character title becomes its first 20 characters plus three dots, 23 in all,
        // while a title of exactly 20 is left whole.
        int maxLength = titleText.getResources().getInteger(AppResources.IntegerIds.audio_title_max_length);
        if (title.length() > maxLength) {
            title = title.substring(0, maxLength) + "...";
        }
        this.titleText.setText(title);

        // Resets to the default downloadable state: lock and cancel hidden, action enabled with
        // the download drawable, and progress invisible but still taking up space.
        this.lockView.setVisibility(View.GONE);
        this.cancelButton.setVisibility(View.GONE);

        this.actionButton.setVisibility(View.VISIBLE);
        this.actionButton.setEnabled(true);
        this.actionButton.setBackgroundResource(AppResources.DrawableIds.btn_bgm_download);

        this.downloadProgress.setVisibility(View.INVISIBLE);
        this.cancelButton.setEnabled(true);

        this.statusText.setVisibility(View.VISIBLE);
        this.statusText.setEnabled(true);
        // Items with an ad are labeled premium; the rest are labeled free.
        this.statusText.setText(item.hasAd() ? AppResources.StringIds.premium : AppResources.StringIds.free);
        this.durationText.setText(item.getAssetInfo().getDuration());

        // Tag cases: a hot item shows only the hot tag, even if it is also new; an item that is
        // only new shows the new tag; an item that is neither hides the whole tag layout.
        if (item.isHot() || item.isNew()) {
            this.tagLayout.setVisibility(View.VISIBLE);
            this.hotTag.setVisibility(item.isHot() ? View.VISIBLE : View.GONE);
            if (item.isHot() || !item.isNew()) {
                this.newTag.setVisibility(View.GONE);
            }
            else {
                this.newTag.setVisibility(View.VISIBLE);
            }
        }
        else {
            this.tagLayout.setVisibility(View.GONE);
        }

        // The play/pause spinner starts hidden on every bind.
        this.playPauseProgress.setVisibility(View.GONE);
    }

    @Override
    public View getItemView() {
        return itemLayout;
    }

    @Override
    public View getLockView() {
        return lockView;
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
    public void showInstalled() {
        // Installed state: a disabled action button with the installed drawable and a disabled
        // status reading installed, with cancel and progress hidden.
        this.actionButton.setVisibility(View.VISIBLE);
        this.cancelButton.setVisibility(View.GONE);
        this.downloadProgress.setVisibility(View.INVISIBLE);
        this.actionButton.setBackgroundResource(AppResources.DrawableIds.btn_bgm_installed);
        this.actionButton.setEnabled(false);
        this.statusText.setEnabled(false);
        this.statusText.setText(AppResources.StringIds.installed);
    }

    @Override
    public void setProgress(int percent) {
        // During a download the cancel button takes the action button's place and the status text
        // gives up its room to the progress bar. percent goes straight to the bar, so a value of
        // 40 shows 40 out of the bar's maximum.
        actionButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
        downloadProgress.setVisibility(View.VISIBLE);
        downloadProgress.setProgress(percent);
        statusText.setVisibility(View.GONE);
    }

    @Override
    public void showInstalling() {
        // Installing state: the download is done, so the bar is pinned at 100 and stays visible
        // under a disabled action button with the install drawable.
        this.actionButton.setVisibility(View.VISIBLE);
        this.cancelButton.setVisibility(View.GONE);
        this.downloadProgress.setVisibility(View.VISIBLE);
        this.statusText.setVisibility(View.GONE);
        this.actionButton.setBackgroundResource(AppResources.DrawableIds.btn_bgm_install);
        this.actionButton.setEnabled(false);
        this.downloadProgress.setProgress(100);
    }

    @Override
    public void showUpdate() {
        // Update state: the action button is enabled and the status reads update, while the action
        // background and the status text's enabled state stay as an earlier call set them.
        this.actionButton.setVisibility(View.VISIBLE);
        this.cancelButton.setVisibility(View.GONE);
        this.statusText.setVisibility(View.VISIBLE);
        this.downloadProgress.setVisibility(View.INVISIBLE);
        this.actionButton.setEnabled(true);
        this.statusText.setText(AppResources.StringIds.update);
    }

    public static AudioAssetHolder create(Context context, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(AppResources.LayoutIds.item_audio_asset_list_item, null);
        return new AudioAssetHolder(view);
    }
}

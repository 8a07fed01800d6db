/*
 * Adds audio preview playback to the theme asset list. Each row has a play/pause button that
 * drives a shared AudioPlayerWrapper, and the adapter registers itself as that player's playback
 * listener so rows can be redrawn when its state changes. The player's play id is compared with
 * this adapter's hashCode to tell whether the current playback started from this list.
 * playingPosition holds the item index last played, without the header offset, which is added only
 * when a single row is refreshed.
 */
package com.lanlaza.app.assetlibrary.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lanlaza.app.assetlibrary.AppResources;
import com.lanlaza.app.assetlibrary.model.CategoryAssetItem;
import com.lanlaza.app.assetlibrary.model.CategoryItem;
import com.lanlaza.app.assetlibrary.player.AudioPlayerWrapper;
import com.lanlaza.app.assetlibrary.service.IAssetManageService;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;
import com.lanlaza.app.assetlibrary.ui.activity.BaseAssetActivity;
import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.AssetHolder;
import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.HeaderHolder;
import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.audio.AudioAssetHolder;

import java.util.List;

public class AudioAssetListAdapter extends ThemeAssetListAdapter implements AudioPlayerWrapper.PlaybackListener {
    AudioPlayerWrapper player;
    /**
     * An item index, -1 until something has been played; setItems leaves it unchanged.
     */
    int playingPosition = -1;

    public AudioAssetListAdapter(AudioPlayerWrapper player, FragmentManager fragmentManager, IAssetManageService assetService, List<CategoryItem> items, ITrackingEvent.From from) {
        super(fragmentManager, assetService, items, from);
        this.player = player;
    }

    @Override
    protected boolean hasHeader() {
        // A header is always shown, and its blank area is indented to line up with the audio rows.
        return true;
    }

    @Override
    protected AssetHolder createAssetHolder(Context context, int viewType) {
        return AudioAssetHolder.create(context, viewType);
    }

    @Override
    protected void onBindHeaderHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindHeaderHolder(holder, position);

        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) ((HeaderHolder) holder).blankLayout.getLayoutParams();
        // getDimension returns pixels as a float, and the cast drops the fraction, so 16.5 becomes
        // a margin of 16.
        param.leftMargin = (int) holder.itemView.getResources().getDimension(AppResources.DimenIds.audio_asset_list_item_padding_left);
    }

    @Override
    protected void bindAssetHolder(AssetHolder baseHolder, final int position, final CategoryAssetItem item) {
        super.bindAssetHolder(baseHolder, position, item);

        final AudioAssetHolder assetHolder = (AudioAssetHolder) baseHolder;

        // Every bind resets the button first, because holders are recycled and would otherwise
        // keep a spinner or pause icon left over from another item.
        assetHolder.playPauseProgress.setVisibility(View.GONE);
        // Rows with no audio URL hide the button with INVISIBLE, which keeps its space, rather
        // than GONE.
        assetHolder.playPauseImage.setVisibility(TextUtils.isEmpty(item.getAssetInfo().getAssetVideoURL()) ? View.INVISIBLE : View.VISIBLE);
        assetHolder.playPauseImage.setImageResource(AppResources.DrawableIds.btn_bgm_play);
        assetHolder.playOverlayImage.setVisibility(View.GONE);
        // For the current track, a playing player shows the pause icon plus the overlay, while a
        // paused one shows only the play icon.
        if (isPlayingAsset(assetHolder.getContext(), item)) {
            if (player.isPlaying()) {
                assetHolder.playOverlayImage.setVisibility(View.VISIBLE);
                assetHolder.playPauseImage.setImageResource(AppResources.DrawableIds.btn_bgm_pause);
            } else {
                assetHolder.playPauseImage.setImageResource(AppResources.DrawableIds.btn_bgm_play);
            }
        }

        assetHolder.playPauseImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the current track toggles pause and resume without loading it again.
                if (isPlayingAsset(v.getContext(), item)) {
                    if (player.isPlaying()) {
                        player.pause();
                    } else {
                        player.start();
                    }
                } else {
                    // For any other item, a spinner replaces the button until the next rebind;
                    // player callbacks such as onReady and onError call notifyDataSetChanged,
                    // which resets it.
                    assetHolder.playPauseProgress.setVisibility(View.VISIBLE);
                    assetHolder.playPauseImage.setVisibility(View.GONE);

                    if (v.getContext() instanceof BaseAssetActivity) {
                        ((BaseAssetActivity) v.getContext()).getTrackingEvent()
                                .trackAssetFrom(item.getAssetInfo(), getTrackingFrom());
                    }
                    player.addListener(AudioAssetListAdapter.this);
                    // The adapter's hashCode is the play id, which isPlayingAsset and onProgress
                    // later compare to recognise playback started here.
                    player.play(AudioAssetListAdapter.this.hashCode(), item.getAssetInfo().getAssetVideoURL());
                }
                playingPosition = position;
                // refresh the list shortly after the click
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AudioAssetListAdapter.this.notifyDataSetChanged();
                    }
                }, 500);
            }
        });
    }

    /**
     * True while the player holds this adapter's play id and its URI equals the item's URL
     * exactly, whether it is playing or paused.
     */
    private boolean isPlayingAsset(Context context, CategoryAssetItem item) {
        // A null context or item never counts as playing.
        if (context == null || item == null)
            return false;

        final Uri uri = player.getUri();
        if (uri != null && uri.toString().equals(item.getAssetInfo().getAssetVideoURL())
                && AudioAssetListAdapter.this.hashCode() == player.getPlayId()) {
            return true;
        }

        return false;
    }

    @Override
    public void onReady(Uri uri, boolean playWhenReady) {
        // If the URI that became ready differs, ignoring case, from the URL of the item at
        // playingPosition, it is handled as a completion; for example, item URL a.mp3 against
        // ready URI b.mp3 goes to onCompletion. Either path redraws the list.
        if (playingPosition >= 0 && getItemCount() > 0 && uri != null && getItem(playingPosition) != null
                && getItem(playingPosition) instanceof CategoryAssetItem) {
            String url = ((CategoryAssetItem) getItem(playingPosition)).getAssetInfo().getAssetVideoURL();
            if (url != null && !url.equalsIgnoreCase(uri.toString())) {
                onCompletion();
                return;
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public void onCompletion() {
        notifyDataSetChanged();
    }

    @Override
    public void onPlayingChanged(boolean isPlaying) {
    }

    @Override
    public void onProgress(long position, long duration) {
        // Progress from playback started elsewhere is ignored; otherwise only the playing row is
        // refreshed, shifted one down for the header, so playingPosition 3 refreshes adapter
        // position 4.
        if (player.getPlayId() == this.hashCode()) {
            notifyItemChanged(playingPosition + (hasHeader() ? 1 : 0));
        }
    }

    @Override
    public void onError(Exception e) {
        notifyDataSetChanged();
    }

    @Override
    public void setItems(List<CategoryItem> items) {
        super.setItems(items);
        // Replacing the list pauses any playback.
        player.pause();
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    public void playAt(int currPosition) {
        // Out-of-range indexes or a missing player do nothing; with 5 items, playAt(5) is ignored
        // and playAt(4) plays the last item.
        if (getItems().size() > currPosition && currPosition >= 0 && player != null) {
            this.playingPosition = currPosition;
            // The cast assumes the entry at that index is an asset item.
            CategoryAssetItem item = (CategoryAssetItem) getItem(currPosition);

            player.addListener(AudioAssetListAdapter.this);
            // Unlike the row button, this path shows no spinner and sends no tracking event; rows
            // redraw when the player reports back through the listener.
            player.play(this.hashCode(), item.getAssetInfo().getAssetVideoURL());
        }
    }
}

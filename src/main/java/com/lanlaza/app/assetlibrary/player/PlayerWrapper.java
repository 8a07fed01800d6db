/*
 * Plays a progressive video onto a SurfaceView or TextureView through a SimpleExoPlayer and passes
 * every player event to the one Player.EventListener given at construction. setVideo stores the
 * URI and flags and calls prepare. prepare builds a new player only the first time, or after a
 * preparation that failed for lack of network; otherwise it resumes the existing one. Audio focus
 * is requested when playback becomes ready and running, and losing focus pauses it. The player
 * field is package-private so PlayerErrorHandler can stop it.
 */
package com.lanlaza.app.assetlibrary.player;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;
import android.view.TextureView;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.utils.LocaleUtils;

import java.io.IOException;

public class PlayerWrapper implements AudioManager.OnAudioFocusChangeListener, Player.EventListener {
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();

    private Context context;
    private Player.EventListener listener;

    /**
     * Null until prepare builds it and again after release().
     */
    SimpleExoPlayer player;
    private SurfaceView surfaceView;
    private TextureView textureView;

    private AudioManager audioManager;
    private Uri uri;
    private boolean playWhenReady;
    private boolean looping;

    /**
     * Set when prepare found no network, so the next prepare builds a fresh player.
     */
    private boolean networkUnavailable;

    private DataSource.Factory mediaDataSourceFactory;
    private DefaultTrackSelector trackSelector;
    private Handler handler = new Handler();

    public PlayerWrapper(Context context, Player.EventListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * A surface or texture view must already be set, or prepare throws.
     */
    public void setVideo(Uri uri, boolean autoPlay, boolean looping) {
        this.uri = uri;
        this.playWhenReady = autoPlay;
        this.looping = looping;

        prepare();
    }

    /**
     * Takes precedence over a texture view when prepare attaches the output.
     */
    public void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    private void prepare() {
        if (uri == null) {
            throw new NullPointerException("Video Uri is null");
        }

        if (surfaceView == null && textureView == null) {
            throw new NullPointerException("VideoView is null");
        }

        if (LocaleUtils.isNetworkAvailable(context)) {
            mediaDataSourceFactory = new DefaultDataSourceFactory(context, context.getString(R.string.app_name));

            // An existing, working player is reused with its current source, and it starts playing
            // whatever autoPlay was; the stored URI is not loaded into it.
            if (player != null && !networkUnavailable) {
                player.setPlayWhenReady(true);
            } else {
                networkUnavailable = false;

                AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
                trackSelector = new DefaultTrackSelector(context, adaptiveTrackSelectionFactory);

                DefaultLoadControl loadControl = new DefaultLoadControl();
                // A fresh Handler per player; source load errors are delivered on it.
                handler = new Handler();

                player = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector)
                        .setLoadControl(loadControl).setBandwidthMeter(BANDWIDTH_METER).build();
                player.addListener(this);
                if (surfaceView != null) {
                    player.setVideoSurfaceView(surfaceView);
                } else {
                    player.setVideoTextureView(textureView);
                }

                MediaSource mediaSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory,
                        new DefaultExtractorsFactory()).createMediaSource(uri);
                mediaSource.addEventListener(handler, PlayerErrorHandler.create(this));

                // LoopingMediaSource repeats the source without end.
                if (looping) {
                    player.prepare(new LoopingMediaSource(mediaSource));
                } else {
                    player.prepare(mediaSource);
                }

                player.setPlayWhenReady(playWhenReady);
            }

            // Both branches place playback at 1000 ms, including a resume of an existing player.
            player.seekTo(1000L);

            // The AudioManager is fetched only here, so before a network-backed prepare the focus
            // request in onPlayerStateChanged is skipped.
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.abandonAudioFocus(this);
        } else {
            // No player is built; the listener gets a source error carrying the localized playback
            // message.
            networkUnavailable = true;
            onPlayerError(ExoPlaybackException.createForSource(new IOException(context.getString(R.string.error_video_playback))));
        }
    }

    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    public void play() {
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    /**
     * The listener is removed before stop(), so no final state events reach the caller's listener.
     */
    public void release() {
        if (player != null) {
            player.setPlayWhenReady(false);
            player.removeListener(this);
            player.stop();
            player.release();

            audioManager.abandonAudioFocus(this);
            audioManager = null;
            player = null;
            handler = null;
            mediaDataSourceFactory = null;
            trackSelector = null;
        }
    }

    /**
     * Null before the first successful prepare and after release().
     */
    public ExoPlayer getPlayer() {
        return player;
    }

    public boolean isPlaying() {
        return player != null ? player.getPlayWhenReady() : false;
    }

    /**
     * This and the other callbacks below forward to the caller's listener unchanged.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        listener.onTimelineChanged(timeline, manifest, reason);
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        listener.onTracksChanged(trackGroups, trackSelections);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        listener.onLoadingChanged(isLoading);
    }

    /**
     * Focus is requested before the event is forwarded, and only when playback is ready and
     * running.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case ExoPlayer.STATE_READY:
                if (playWhenReady && audioManager != null) {
                    audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                }
                break;
        }

        listener.onPlayerStateChanged(playWhenReady, playbackState);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Log.e("PlayerWrapper", "onPlayerError: ", error);

        listener.onPlayerError(error);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        listener.onPositionDiscontinuity(reason);
    }

    /**
     * On loss of focus, pausing and then replaying the ready state with playWhenReady false lets
     * the listener see a paused, ready player; focus is not requested again.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS:
                pause();
                onPlayerStateChanged(false, ExoPlayer.STATE_READY);
                break;
        }

    }

}

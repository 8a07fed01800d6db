package com.lanlaza.app.assetlibrary.player;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;
import android.view.TextureView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.c_2;
import com.google.android.exoplayer2.d_2;
import com.google.android.exoplayer2.o;
import com.google.android.exoplayer2.p;
import com.google.android.exoplayer2.source.j;
import com.google.android.exoplayer2.upstream.g;
import com.google.android.exoplayer2.upstream.i;
import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.utils.LocaleUtils;

import java.io.IOException;

/**
 * Forwards every player callback to the listener given at construction, which must not be null.
 */
public class PlayerWrapper implements AudioManager.OnAudioFocusChangeListener, d_2.a_2 {
    private static final g BANDWIDTH_METER = new g();

    private Context context;
    private d_2.a_2 listener;

    /**
     * Package-private so PlayerErrorHandler can reach the player before reporting an error.
     */
    o player;
    private SurfaceView surfaceView;
    private TextureView textureView;

    private AudioManager audioManager;
    private Uri uri;
    private boolean playWhenReady;
    private boolean looping;

    private boolean networkUnavailable;

    private com.google.android.exoplayer2.upstream.d.a_2 mediaDataSourceFactory;
    private com.google.android.exoplayer2.b.c trackSelector;
    private Handler handler = new Handler();

    public PlayerWrapper(Context context, d_2.a_2 listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setVideo(Uri uri, boolean autoPlay, boolean looping) {
        this.uri = uri;
        this.playWhenReady = autoPlay;
        this.looping = looping;

        prepare();
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    private void prepare() {
        // A uri and a surface or texture view must be set before setVideo, or this throws.
        if (uri == null) {
            throw new NullPointerException("Video Uri is null");
        }

        if (surfaceView == null && textureView == null) {
            throw new NullPointerException("VideoView is null");
        }

        if (LocaleUtils.isNetworkAvailable(context)) {
            mediaDataSourceFactory = new i(context, context.getString(R.string.app_name));

            // An existing player is reused as is; the uri and looping passed to setVideo take
            // effect only when a new player is built.
            if (player != null && !networkUnavailable) {
                player.a(true);
            } else {
                // Reaching this branch after a network failure builds a fresh player and clears
                // the flag.
                networkUnavailable = false;

                com.google.android.exoplayer2.b.a_2.a_3 adaptiveTrackSelectionFactory =
                        new com.google.android.exoplayer2.b.a_2.a_3(BANDWIDTH_METER);
                trackSelector = new com.google.android.exoplayer2.b.c(adaptiveTrackSelectionFactory);

                c_2 loadControl = new c_2();
                // A new handler is needed because release() sets it to null.
                handler = new Handler();

                player = com.google.android.exoplayer2.e.a(context, trackSelector, loadControl);
                player.a(this);
                if (surfaceView != null) {
                    player.a(surfaceView);
                } else {
                    player.a(textureView);
                }

                com.google.android.exoplayer2.source.b mediaSource = new com.google.android.exoplayer2.source.b(uri,
                        mediaDataSourceFactory, new com.google.android.exoplayer2.extractor.c_2(), handler,
                        PlayerErrorHandler.create(this));

                // When looping, the source is wrapped before it is set.
                if (looping) {
                    player.a(new com.google.android.exoplayer2.source.c(mediaSource));
                } else {
                    player.a(mediaSource);
                }

                player.a(playWhenReady);
            }

            player.a(1000L);

            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.abandonAudioFocus(this);
        } else {
            // No player is built; the error goes through the same callback as playback errors, and
            // the next prepare builds a new player.
            networkUnavailable = true;
            a(ExoPlaybackException.a(new IOException(context.getString(R.string.error_video_playback))));
        }
    }

    public void pause() {
        if (player != null) {
            player.a(false);
        }
    }

    public void play() {
        if (player != null) {
            player.a(true);
        }
    }

    /**
     * After this the guarded methods do nothing, and setVideo builds a new player.
     */
    public void release() {
        if (player != null) {
            player.a(false);
            player.b(this);
            player.c();
            player.d();

            audioManager = null;
            player = null;
            handler = null;
            mediaDataSourceFactory = null;
            trackSelector = null;
        }
    }

    public d_2 getPlayer() {
        return player;
    }

    public boolean isPlaying() {
        return player != null ? player.b() : false;
    }

    @Override
    public void a(p timeline, Object manifest) {
        listener.a(timeline, manifest);
    }

    @Override
    public void a(j trackGroups, com.google.android.exoplayer2.b.g trackSelections) {
        listener.a(trackGroups, trackSelections);
    }

    @Override
    public void a_(boolean isLoading) {
        listener.a_(isLoading);
    }

    @Override
    public void a(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case 3:
                // Focus is requested only when playback should proceed; the state still reaches
                // the listener afterwards.
                if (playWhenReady && audioManager != null) {
                    audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                }
                break;
        }

        listener.a(playWhenReady, playbackState);
    }

    @Override
    public void a(ExoPlaybackException error) {
        Log.e("PlayerWrapper", "onPlayerError: ", error);

        listener.a(error);
    }

    @Override
    public void a() {
        listener.a();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS:
                pause();
                // Replays state 3 with playWhenReady false, so focus is not requested and the
                // listener sees the paused state.
                a(false, 3);
                break;
        }

    }

}

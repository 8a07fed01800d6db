/*
 * Plays audio previews through one SimpleExoPlayer and reports progress, readiness, errors and
 * completion to a set of PlaybackListener. playUri builds a progressive source for a URI and
 * prepares it. updatePosition is run by PositionUpdater through the Handler and keeps re-posting
 * itself about once a second while the player is ready and playing; the ready-state callback and
 * start() restart that loop. Audio focus is requested when playback starts and dropped on release.
 * release() nulls the player, handler and listener map, after which the null-guarded methods do
 * nothing.
 */
package com.lanlaza.app.assetlibrary.player;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.lanlaza.app.assetlibrary.R;

import java.util.HashMap;
import java.util.Map;

public class AudioPlayerWrapper implements AudioManager.OnAudioFocusChangeListener, Player.EventListener {
    /**
     * Static, so every instance shares one bandwidth meter.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    private Context context;
    private SimpleExoPlayer player;
    /**
     * Keyed by the listener itself, so the map works as a set of distinct listeners; it is null
     * after release().
     */
    private Map<Object, PlaybackListener> listeners;
    /**
     * Bound to the Looper of the thread that builds the wrapper; it runs the position loop and
     * source error events.
     */
    private Handler handler = new Handler();
    /**
     * One shared Runnable that calls updatePosition; posting it again can queue it more than once.
     */
    private final Runnable updateRunnable = PositionUpdater.create(this);

    private AudioManager audioManager;
    private Uri uri;
    private long duration;
    /**
     * Stays 0 while the duration is unknown; playUri seeks back to it when the same URI is played
     * again.
     */
    private long currentPosition;
    private long bufferedPosition;
    private int playId;

    public AudioPlayerWrapper(Context context) {
        this.context = context;
        this.listeners = new HashMap<>();

        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        // No focus is held from construction; start() or the ready callback requests it.
        audioManager.abandonAudioFocus(this);

        initPlayer();
    }

    private void initPlayer() {
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(context,
                new AdaptiveTrackSelection.Factory());
        DefaultLoadControl loadControl = new DefaultLoadControl();
        player = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector)
                .setLoadControl(loadControl).setBandwidthMeter(BANDWIDTH_METER).build();
        player.addListener(this);
    }

    public void addListener(PlaybackListener listener) {
        if (listeners != null) {
            // A null listener also lands in the else branch and is logged as already added.
            if (listener != null && !listeners.containsKey(listener)) {
                listeners.put(listener, listener);
            } else {
                Log.d("AudioPlayerWrapper", "addListener: already added listener");
            }
        }
    }

    public void removeListener(PlaybackListener listener) {
        if (listener != null && listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Reports playWhenReady, the intent to play, so a buffering player counts as playing.
     */
    public boolean isPlaying() {
        return player != null ? player.getPlayWhenReady() : false;
    }

    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    public void start() {
        if (player != null) {
            player.setPlayWhenReady(true);

            // Focus is requested on every start, and the post restarts the position loop in case
            // it had ended.
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

            handler.post(updateRunnable);
        }
    }

    /**
     * The listener is removed before stop(), so stop and release send no callbacks back into this
     * wrapper.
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
        }

        if (listeners != null) {
            listeners.clear();
            listeners = null;
        }
    }

    public Uri getUri() {
        return uri;
    }

    public int getPlayId() {
        return playId;
    }

    /**
     * Replaying the URI already held keeps duration and position, so playback resumes there: with
     * 4500 ms saved, the player seeks to 4500 after prepare. A different URI resets all three
     * values to 0 and starts from the beginning.
     */
    public void playUri(int playId, Uri uri) throws Exception {
        this.playId = playId;
        if (this.uri != null && this.uri.equals(uri)) {
            this.uri = uri;
            Log.i("AudioPlayerWrapper", "play: same uri previous");
        } else {
            this.uri = uri;
            duration = 0;
            currentPosition = 0;
            bufferedPosition = 0;
        }

        // A null URI is stored, and the old position reset, before this throws.
        if (this.uri == null) {
            throw new NullPointerException("play Uri is null");
        }

        if (player.getPlayWhenReady()) {
            player.setPlayWhenReady(false);
        }

        // The app name string serves as the user agent for the data source.
        DefaultDataSourceFactory mediaDataSourceFactory = new DefaultDataSourceFactory(context, context.getString(R.string.app_name));
        MediaSource mediaSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory,
                new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(this.uri));
        // Load failures come back through AudioErrorHandler on this wrapper's Handler.
        mediaSource.addEventListener(handler, AudioErrorHandler.create(this));

        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        // Only a position kept from the same URI, or one restored by restoreState, causes a seek.
        if (currentPosition > 0) {
            player.seekTo(currentPosition);
        }
    }

    /**
     * Nothing is thrown to the caller: any exception from playUri is logged and sent to each
     * non-null listener's onError.
     */
    public void play(int playId, String uriString) {
        try {
            playUri(playId, Uri.parse(uriString));
        } catch (Exception e) {
            Log.e("AudioPlayerWrapper", "play: ", e);

            if (listeners != null) {
                for (PlaybackListener listener : listeners.values()) {
                    if (listener != null) {
                        listener.onError(e);
                    }
                }
            }
        }
    }

    /**
     * A negative duration (unknown) becomes 0, and the position is reported as 0 until the
     * duration is known.
     */
    final void updatePosition() {
        duration = player == null ? 0 : (player.getDuration() >= 0) ? player.getDuration() : 0;
        currentPosition = (duration > 0) ? (player == null ? 0 : player.getCurrentPosition()) : 0;
        bufferedPosition = player == null ? 0 : player.getBufferedPosition();

        // A missing player is treated as state 1, so the short-circuit below never calls
        // getPlayWhenReady on null.
        int state = player == null ? 1 : player.getPlaybackState();
        // Only state 3 with getPlayWhenReady() true reschedules; otherwise the loop ends until start() or
        // the state-3 callback posts it again.
        if (state != 1 && state != 4 && player.getPlayWhenReady()
                && state == 3) {
            // Schedule the next update shortly after the next whole second
            long delayMs;
            // With currentPosition 4300, mod is 300 and gap 700, so the next run comes at 5000.
            // With 4850, gap is 150, below 200, so the delay grows to 1150 and skips to about
            // 6000.
            long mod = currentPosition % 1000;
            long gap = 1000 - mod;
            if (gap < 200) {
                delayMs = 1000 + gap;
            } else {
                delayMs = gap;
            }
            handler.postDelayed(updateRunnable, delayMs);
        }

        // Each listener gets onProgress while the position is within the duration; 0 of 0 also
        // counts. Past the end, each gets onCompletion and playback is paused.
        if (listeners != null) {
            for (PlaybackListener listener : listeners.values()) {
                if (currentPosition <= duration) {
                    listener.onProgress(currentPosition, duration);
                } else if (currentPosition > 0) {
                    listener.onCompletion();
                    pause();
                }
            }
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // Do nothing.
    }

    /**
     * The loading flag itself is forwarded as onPlayingChanged, so listeners get true while data
     * loads, not while audio plays.
     */
    @Override
    public void onIsLoadingChanged(boolean isLoading) {
        if (listeners != null) {
            for (PlaybackListener listener : listeners.values()) {
                listener.onPlayingChanged(isLoading);
            }
        }
    }

    /**
     * State 3 is Player.STATE_READY; other states, apart from ENDED, are ignored.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case 3:
                // Start updating
                if (handler != null) {
                    // The null check skips re-posting after release() has cleared the handler.
                    handler.post(updateRunnable);
                }

                if (listeners != null) {
                    for (PlaybackListener listener : listeners.values()) {
                        // Listeners receive the current URI and whether playback is meant to run,
                        // which a paused but ready player reports as false.
                        listener.onReady(uri, playWhenReady);
                    }
                }

                if (playWhenReady && audioManager != null) {
                    audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                }
                break;
            // The preview ended: listeners are told, and it is paused at its start so a tap plays it again.
            case Player.STATE_ENDED:
                // Completion is reported only if playback was running when the end was reached.
                if (listeners != null && playWhenReady) {
                    for (PlaybackListener listener : listeners.values()) {
                        listener.onCompletion();
                    }
                }
                pause();
                player.seekTo(0L);
                break;
        }
    }

    /**
     * Reached both from ExoPlayer and from AudioErrorHandler for source load errors.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Log.e("AudioPlayerWrapper", "onPlayerError: ", error);

        if (listeners != null) {
            for (PlaybackListener listener : listeners.values()) {
                listener.onError(error);
            }
        }

        // Listeners are told first, then stop() runs on the same player.
        if (player != null) {
            player.stop();
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        // Do nothing.
    }

    /**
     * Losing focus, whether for good or for a while, pauses the player and replays the ready-state
     * handling with playWhenReady false. This restarts the update loop once and sends onReady(uri,
     * false), and focus is not re-requested. Ducking and gain events are ignored.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS:
                pause();
                onPlayerStateChanged(false, Player.STATE_READY);
                break;
        }
    }

    /**
     * Stores only the plain fields, not the player, so a new instance can resume the same URI.
     */
    public void saveState(Bundle outState) {
        outState.putLong("duration", duration);
        outState.putLong("current_position", currentPosition);
        outState.putLong("buffered_position", bufferedPosition);
        outState.putInt("play_id", playId);
        outState.putParcelable("uri", uri);
    }

    /**
     * A null bundle leaves state unchanged. A restored URI and position let a later playUri with
     * that URI seek back to where it was.
     */
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            duration = savedInstanceState.getLong("duration");
            currentPosition = savedInstanceState.getLong("current_position");
            bufferedPosition = savedInstanceState.getLong("buffered_position");
            playId = savedInstanceState.getInt("play_id");
            uri = savedInstanceState.getParcelable("uri");
        }
    }

    /**
     * Callbacks the wrapper sends, on the Handler thread for player events and on the caller's
     * thread for play() errors.
     */
    public interface PlaybackListener {
        void onProgress(long current, long duration);

        void onReady(Uri uri, boolean play);

        void onError(Exception e);

        void onPlayingChanged(boolean isLoading);

        void onCompletion();
    }
}

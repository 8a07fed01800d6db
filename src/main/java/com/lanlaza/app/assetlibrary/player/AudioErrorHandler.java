/*
 * Turns a failed media load into a playback error for an AudioPlayerWrapper. The wrapper attaches
 * one of these to each source it builds in playUri. Any load IOException, canceled or not, is
 * wrapped with ExoPlaybackException.createForSource and passed to the wrapper's onPlayerError,
 * which notifies listeners and stops the player.
 */
package com.lanlaza.app.assetlibrary.player;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;

import java.io.IOException;

final class AudioErrorHandler implements MediaSourceEventListener {
    private final AudioPlayerWrapper player;

    private AudioErrorHandler(AudioPlayerWrapper player) {
        this.player = player;
    }

    /**
     * Returned as the plain listener type, so callers can only register it on a source.
     */
    public static MediaSourceEventListener create(AudioPlayerWrapper player) {
        return new AudioErrorHandler(player);
    }

    @Override
    public void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo,
                            MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
        this.player.onPlayerError(ExoPlaybackException.createForSource(error));
    }
}

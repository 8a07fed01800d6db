/*
 * Turns video source load failures into player errors for a PlayerWrapper. The wrapper attaches
 * one to each source it builds in prepare. On an IOException it first stops the wrapper's player,
 * reading the package-private field directly, and then passes the wrapped error to the wrapper's
 * onPlayerError, which logs it and forwards it to the wrapper's listener.
 */
package com.lanlaza.app.assetlibrary.player;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;

import java.io.IOException;

final class PlayerErrorHandler implements MediaSourceEventListener {
    private final PlayerWrapper player;

    private PlayerErrorHandler(PlayerWrapper player) {
        this.player = player;
    }

    /**
     * Returned as the plain listener type for registration on a source.
     */
    public static MediaSourceEventListener create(PlayerWrapper videoPlayer) {
        return new PlayerErrorHandler(videoPlayer);
    }

    @Override
    public void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo,
                            MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {

        // The player is null once release() has run, so stop() is called only while it still exists.
        if (player.player != null) {
            player.player.stop();
        }
        player.onPlayerError(ExoPlaybackException.createForSource(error));
    }
}

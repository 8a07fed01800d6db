package com.lanlaza.app.assetlibrary.player;

import com.google.android.exoplayer2.ExoPlaybackException;

import java.io.IOException;

/**
 * Routes media source load errors into the wrapper's player-error callback, so listeners see them
 * through onError.
 */
final class AudioErrorHandler implements com.google.android.exoplayer2.source.b.a_2 {
    private final AudioPlayerWrapper player;

    private AudioErrorHandler(AudioPlayerWrapper player) {
        this.player = player;
    }

    public static com.google.android.exoplayer2.source.b.a_2 create(AudioPlayerWrapper player) {
        return new AudioErrorHandler(player);
    }

    @Override
    public void a(IOException error) {
        // Wrapping the IOException lets one error path handle both source and player failures.
        this.player.a(ExoPlaybackException.a(error));
    }
}

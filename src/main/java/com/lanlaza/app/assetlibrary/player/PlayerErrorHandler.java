package com.lanlaza.app.assetlibrary.player;

import com.google.android.exoplayer2.ExoPlaybackException;

import java.io.IOException;

final class PlayerErrorHandler implements com.google.android.exoplayer2.source.b.a_2 {
    private final PlayerWrapper player;

    private PlayerErrorHandler(PlayerWrapper player) {
        this.player = player;
    }

    public static com.google.android.exoplayer2.source.b.a_2 create(PlayerWrapper videoPlayer) {
        return new PlayerErrorHandler(videoPlayer);
    }

    @Override
    public void a(IOException error) {

        // The player is null once release() has run, so c() is called only while it still exists.
        if (player.player != null) {
            player.player.c();
        }
        // Wrapped the same way as other errors, so the listener gets one kind of failure.
        player.a(ExoPlaybackException.a(error));
    }
}

/*
 * Runnable that calls AudioPlayerWrapper.updatePosition; the wrapper posts one instance, which
 * re-posts itself while playing.
 */
package com.lanlaza.app.assetlibrary.player;

final class PositionUpdater implements Runnable {
    private final AudioPlayerWrapper player;

    private PositionUpdater(AudioPlayerWrapper player) {
        this.player = player;
    }

    public static Runnable create(AudioPlayerWrapper player) {
        return new PositionUpdater(player);
    }

    @Override
    public void run() {
        player.updatePosition();
    }
}

/*
 * Runnable posted by InstallListener.notifyFailed that reports an install failure to
 * onInstallAssetFailed on the UI thread.
 */
package com.lanlaza.app.assetlibrary.ui.assetlist;

final class InstallFailedTask implements Runnable {

    public static Runnable of(InstallListener owner, int assetId, String msg) {
        return new InstallFailedTask(owner, assetId, msg);
    }

    private final InstallListener owner;
    private final int assetId;
    private final String message;

    private InstallFailedTask(InstallListener owner, int assetId, String msg) {
        this.owner = owner;
        this.assetId = assetId;
        this.message = msg;
    }


    @Override
    public void run() {
        // The service sends only a message string, so a new Exception wraps it; a null message
        // gives an Exception whose message is null.
        owner.fragment.onInstallAssetFailed(assetId, new Exception(message));
    }
}

/*
 * Runnable that holds one install progress update, with id, progress and total captured at
 * creation, and passes it to onInstallAssetProgress on the UI thread.
 */
package com.lanlaza.app.assetlibrary.ui.assetlist;

final class InstallProgressTask implements Runnable {

    public static Runnable of(InstallListener owner, int assetId, int progress, int total) {
        return new InstallProgressTask(owner, assetId, progress, total);
    }

    private final InstallListener owner;
    private final int assetId;
    private final int progress;
    private final int total;

    private InstallProgressTask(InstallListener owner, int assetId, int progress, int total) {
        this.owner = owner;
        this.assetId = assetId;
        this.progress = progress;
        this.total = total;
    }


    @Override
    public void run() {
        owner.fragment.onInstallAssetProgress(assetId, progress, total);
    }
}

/*
 * Runnable posted by InstallListener.notifyFinished that calls onInstallAssetCompleted with the
 * asset id on the UI thread.
 */
package com.lanlaza.app.assetlibrary.ui.assetlist;

final class InstallCompletedTask implements Runnable {

    public static Runnable of(InstallListener owner, int assetId) {
        return new InstallCompletedTask(owner, assetId);
    }

    private final InstallListener owner;
    private final int assetId;

    private InstallCompletedTask(InstallListener owner, int assetId) {
        this.owner = owner;
        this.assetId = assetId;
    }


    @Override
    public void run() {
        owner.fragment.onInstallAssetCompleted(assetId);
    }
}

/*
 * Runnable posted by InstallListener.notifyStarted that calls onInstallAssetStarted with the asset
 * id on the UI thread.
 */
package com.lanlaza.app.assetlibrary.ui.assetlist;

final class InstallStartedTask implements Runnable {

    public static Runnable of(InstallListener owner, int assetId) {
        return new InstallStartedTask(owner, assetId);
    }

    private final InstallListener owner;
    private final int assetId;

    private InstallStartedTask(InstallListener owner, int assetId) {
        this.owner = owner;
        this.assetId = assetId;
    }


    @Override
    public void run() {
        owner.fragment.onInstallAssetStarted(assetId);
    }
}

/*
 * Connects the service's install callbacks to BaseAssetFragment. Each notify method builds the
 * matching Install*Task and posts it to the UI thread, where the task calls onInstallAssetStarted,
 * Completed, Progress or Failed.
 */
package com.lanlaza.app.assetlibrary.ui.assetlist;

import android.os.RemoteException;

import com.lanlaza.app.assetlibrary.service.AssetManageCallback;

/**
 * Binder callback registered with the service. Each notification is reposted through
 * getActivity().runOnUiThread and dropped while getActivity() is null. Ids arrive as ints, so no parsing is needed.
 */
class InstallListener extends AssetManageCallback.Stub {

    /**
     * Package-private so the Install*Task classes can reach the fragment through their owner.
     */
    final BaseAssetFragment fragment;

    /**
     * Built in a BaseAssetFragment field initializer, so each fragment has one instance for its
     * whole life.
     */
    InstallListener(BaseAssetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void notifyStarted(int assetId) throws RemoteException {
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(InstallStartedTask.of(this, assetId));
        }
    }

    @Override
    public void notifyFinished(int assetId) throws RemoteException {
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(InstallCompletedTask.of(this, assetId));
        }
    }

    @Override
    public void notifyProgress(int assetId, int progress, int total) throws RemoteException {
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(InstallProgressTask.of(this, assetId, progress, total));
        }
    }

    @Override
    public void notifyFailed(int assetIndex, String eMsg) throws RemoteException {
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(InstallFailedTask.of(this, assetIndex, eMsg));
        }
    }
}

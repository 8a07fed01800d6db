/*
 * Connects the service's download observer callbacks to BaseAssetFragment hooks. Started and
 * failed events pass the whole DownloadInfo to a task that parses the id later. Progress and
 * cancel parse the trimmed id here and pass an int. Each posted task reaches the fragment through
 * the field below.
 */
package com.lanlaza.app.assetlibrary.ui.assetlist;

import android.os.RemoteException;
import android.util.Log;

import com.lanlaza.app.assetlibrary.asset.AssetObserver;
import com.lanlaza.app.assetlibrary.asset.DownloadError;
import com.lanlaza.app.assetlibrary.asset.DownloadInfo;

/**
 * Receives download events from the service and reposts them through getActivity().runOnUiThread. Every
 * event is dropped while getActivity() is null.
 */
class DownloadListener extends AssetObserver.AssetDownloadCallback {
    /**
     * Package-private so the Download*Task classes can reach the fragment through their owner.
     */
    final BaseAssetFragment fragment;

    DownloadListener(BaseAssetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAssetStarted(DownloadInfo downloadInfo) throws RemoteException {
        // A null info or id drops the event here, because DownloadStartedTask parses the id
        // without checks.
        if (fragment.getActivity() != null && downloadInfo != null && downloadInfo.getId() != null) {
            fragment.getActivity().runOnUiThread(DownloadStartedTask.of(this, downloadInfo));
        }
    }

    @Override
    public void onAssetProgress(DownloadInfo downloadInfo, int percent, int max) throws RemoteException {
        if (fragment.getActivity() != null) {
            // The catch covers a null info or id and a non-numeric id alike: it logs and drops the
            // event. For example, the id " 42 " becomes 42 after trim.
            try {
                int assetId = Integer.parseInt(downloadInfo.getId().trim());
                fragment.getActivity().runOnUiThread(DownloadProgressTask.of(this, assetId, percent, max));
            } catch (Exception e) {
                Log.w("BaseAssetFragment", "onDownloadProgress: ", e);
            }
        }
    }

    @Override
    public void onAssetCompleted(DownloadInfo downloadInfo) throws RemoteException {
        try {
            // Completion calls the fragment directly on the calling thread, with no getActivity() check and
            // no runOnUiThread.
            fragment.onDownloadAssetCompleted(Integer.parseInt(downloadInfo.getId().trim()));
        } catch (Exception e) {
            // ids that cannot be parsed are ignored
        }
    }

    @Override
    public void onAssetCanceled(DownloadInfo downloadInfo) throws RemoteException {
        if (fragment.getActivity() != null) {
            // Parses the same way as onAssetProgress; a failure is logged and the cancel is
            // dropped.
            try {
                int assetId = Integer.parseInt(downloadInfo.getId().trim());
                fragment.getActivity().runOnUiThread(DownloadCanceledTask.of(this, assetId));
            } catch (Exception e) {
                Log.w("BaseAssetFragment", "onDownloadProgress: ", e);
            }
        }
    }

    @Override
    public void onAssetFailed(DownloadInfo downloadInfo, DownloadError downloadError) throws RemoteException {
        if (fragment.getActivity() != null && downloadInfo != null && downloadInfo.getId() != null) {
            // downloadError is passed on even when null; BaseCategoryFragment checks it before
            // choosing a snackbar.
            fragment.getActivity().runOnUiThread(DownloadFailedTask.of(this, downloadInfo, downloadError));
        }
    }

}

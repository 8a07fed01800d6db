package com.lanlaza.app.assetlibrary.ui.activity;

import android.os.RemoteException;
import android.util.Log;

import com.lanlaza.app.assetlibrary.asset.AssetObserver;
import com.lanlaza.app.assetlibrary.asset.DownloadError;
import com.lanlaza.app.assetlibrary.asset.DownloadInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.AssetStoreSession;
import com.lanlaza.app.assetlibrary.service.AssetManageCallback;
import com.lanlaza.app.assetlibrary.service.IAssetManageService;

/**
 * AssetControlActivity class.
 * <p>This is a class representing asset control activity.</p>
 */
public class AssetControlActivity extends BaseAssetActivity {
    /**
     * Asset download call back
     */
    private AssetObserver.AssetDownloadCallback downloadCallback =
            new AssetObserver.AssetDownloadCallback() {
        @Override
        public void onAssetStarted(final DownloadInfo asset) throws RemoteException {
            // Hands the call to the UI thread so subclass hooks can touch views. The arguments are
            // final because the Runnable captures them.
            AssetControlActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AssetControlActivity.this
                            .onDownloadStarted(asset);
                }
            });
        }

        @Override
        public void onAssetProgress(final DownloadInfo asset, final int percent, final int max)
                throws RemoteException {
            AssetControlActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AssetControlActivity.this
                            .onDownloadProgress(asset, percent, max);
                }
            });

        }

        @Override
        public void onAssetCompleted(final DownloadInfo asset)
                throws RemoteException {
            AssetControlActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AssetControlActivity.this.onDownloadCompleted(asset);
                }
            });

        }

        @Override
        public void onAssetCanceled(final DownloadInfo asset)
                throws RemoteException {
            AssetControlActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AssetControlActivity.this.onDownloadCanceled(asset);
                }
            });

        }

        @Override
        public void onAssetFailed(final DownloadInfo asset, final DownloadError error) throws RemoteException {
            AssetControlActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AssetControlActivity.this
                            .onDownloadFailed(asset, error);
                }
            });

        }
    };

    /**
     * Asset service call back
     */
    private AssetManageCallback.Stub serviceCallback = new AssetManageCallback.Stub() {
        // As an AIDL stub, these methods run on a binder thread. Each one is reposted to the UI
        // thread before it reaches an overridable hook.
        @Override
        public void notifyStarted(final int jobId) throws RemoteException {
            AssetControlActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AssetControlActivity.this.onInstallStarted(jobId);
                }
            });

        }

        @Override
        public void notifyFinished(final int jobId) throws RemoteException {
            AssetControlActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The job id from notifyFinished arrives as the hook's single int argument.
                    AssetControlActivity.this.onInstallFinished(jobId);
                }
            });

        }

        @Override
        public void notifyProgress(final int jobId, final int progress, final int total)
                throws RemoteException {
            AssetControlActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AssetControlActivity.this.onInstallProgress(jobId, progress, total);
                }
            });

        }

        // A failure is reported through onInstallFailed together with its text.
        @Override
        public void notifyFailed(final int jobId, final String msg) throws RemoteException {
            AssetControlActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AssetControlActivity.this.onInstallFailed(jobId, msg);
                }
            });

        }
    };

    @Override
    protected void onAssetServiceBound(IAssetManageService service) {
        // The base class handles the binding first, and only then are the listeners added.
        // Unbinding reverses this order.
        super.onAssetServiceBound(service);
        // Separate try blocks mean a RemoteException from addListener is only logged. The download
        // observer is still registered.
        try {
            service.addListener(serviceCallback);
        } catch (RemoteException e) {
            Log.e("AssetControlActivity", "onServiceConnected: ", e);
        }
        try {
            service.registerObserver(downloadCallback);
        } catch (RemoteException e) {
            Log.e("AssetControlActivity", "onServiceConnected: ", e);
        }
    }

    @Override
    protected void onAssetServiceUnbound(IAssetManageService service) {
        // A null service skips unregistering, but the base class is still told about the unbind.
        if (null != service) {
            try {
                service.removeListener(serviceCallback);
            } catch (RemoteException e) {
                Log.e("AssetControlActivity", "onServiceUnbind: ", e);
            }
            try {
                service.unregisterObserver(downloadCallback);
            } catch (RemoteException e) {
                Log.e("AssetControlActivity", "onServiceUnbind: ", e);
            }
        }
        // Runs last, after both listeners are removed, mirroring the order used when binding.
        super.onAssetServiceUnbound(service);
    }

    /**
     * This function is going to call when the download starts.
     * @param asset - the downloading information
     */
    protected void onDownloadStarted(DownloadInfo asset) {

    }

    /**
     * This function is going to start request of downloading.
     * @param asset - the asset information which is downloading data.
     */
    public void downloadAsset(DownloadInfo asset) {
        // Call only while the service is bound, because getAssetService() is used directly. A
        // RemoteException is only logged, so the caller gets no sign that the request failed.
        try {
            this.getAssetService().startDownload(asset);
        } catch (RemoteException e) {
            Log.e("AssetControlActivity", "downloadAsset: ", e);
        }
    }

    /**
     * This function is going to call when progress of downloading is happening.
     * @param asset - the asset information which is downloading data.
     */
    protected void onDownloadProgress(DownloadInfo asset, int percent, int max) {

    }

    /**
     * This function is going to be called when downloading completes; it reports the
     * download to the asset store session.
     * @param asset - the asset information which is downloading data.
     */
    protected void onDownloadCompleted(DownloadInfo asset) {
        // A null asset sends nothing. Otherwise getAssetInfo() must be non-null.
        if (null != asset) {
            // Reports the asset's index and type to the store session for every finished download.
            AssetStoreSession.getInstance(this).sendDownloadAsset(asset.getAssetInfo()
                    .getAssetIndex(), asset.getAssetInfo().getAssetType());
        }
    }

    /**
     * This function is going to be called when downloading is canceled.
     * @param asset - the asset information which is downloading data.
     */
    protected void onDownloadCanceled(DownloadInfo asset) {

    }

    /**
     * This function is going to be called when downloading fails.
     * @param asset - the asset information which is downloading data.
     * @param error - the download error.
     */
    protected void onDownloadFailed(DownloadInfo asset, DownloadError error) {

    }

    /**
     * This function is going to be called when the install of an asset starts.
     */
    protected void onInstallStarted(int jobId) {
    }

    /**
     * This function is going to be called when the install of an asset finishes.
     */
    protected void onInstallFinished(int jobId) {
    }

    /**
     * This function is going to be called when install progress is updated.
     */
    protected void onInstallProgress(int jobId, int progress, int total) {
    }

    /**
     * This function is going to be called when the install of an asset fails.
     * @param message - the failure message from the service
     */
    protected void onInstallFailed(int jobId, String message) {
    }
}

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
        public void onAssetAvailable(final DownloadInfo asset) throws RemoteException {
            // Hands the call to the UI thread so subclass hooks can touch views. The arguments are
            // final because the Runnable captures them.
            AssetControlActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AssetControlActivity.this
                            .onAssetAvailable(asset);
                }
            });
        }

        // Total and current are passed on in this order. They land in the hook's parameters named
        // min and max.
        @Override
        public void onAssetProgress(final DownloadInfo asset, final int total, final int current)
                throws RemoteException {
            AssetControlActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AssetControlActivity.this
                            .onAssetProgress(asset, total, current);
                }
            });

        }

        @Override
        public void onAssetCompleted(final DownloadInfo asset)
                throws RemoteException {
            AssetControlActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AssetControlActivity.this.startDownload(asset);
                }
            });

        }

        @Override
        public void onAssetFailed(final DownloadInfo asset)
                throws RemoteException {
            AssetControlActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AssetControlActivity.this.onAssetFailed(asset);
                }
            });

        }

        @Override
        public void onAssetStatus(final DownloadInfo asset, final DownloadError status) throws RemoteException {
            AssetControlActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AssetControlActivity.this
                            .onAssetStatus(asset, status);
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
                    AssetControlActivity.this.onServiceStateChanged(jobId);
                }
            });

        }

        @Override
        public void notifyFinished(final int jobId) throws RemoteException {
            AssetControlActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The job id from notifyFinished arrives as the hook's single int argument.
                    AssetControlActivity.this.onServiceRemoved(jobId);
                }
            });

        }

        @Override
        public void notifyProgress(final int jobId, final int total, final int progress)
                throws RemoteException {
            AssetControlActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AssetControlActivity.this.onServiceProgress(jobId, total, progress);
                }
            });

        }

        // A failure is reported through onServiceMessage together with its text. No separate
        // failure hook exists.
        @Override
        public void notifyFailed(final int jobId, final String msg) throws RemoteException {
            AssetControlActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AssetControlActivity.this.onServiceMessage(jobId, msg);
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
     * This function is going to call when the download is available.
     * @param asset - the downloaded information
     */
    protected void onAssetAvailable(DownloadInfo asset) {

    }

    /**
     * This function is going to start request of downloading.
     * @param asset - the asset information which is downloading data.
     */
    public void downloadAsset(DownloadInfo asset) {
        // Call only while the service is bound, because getAssetService() is used directly. A
        // RemoteException is only logged, so the caller gets no sign that the request failed.
        try {
            this.getAssetService().submitRequest(asset);
        } catch (RemoteException e) {
            Log.e("AssetControlActivity", "downloadAsset: ", e);
        }
    }

    /**
     * This function is going to call when progress of downloading is happening.
     * @param asset - the asset information which is downloading data.
     */
    protected void onAssetProgress(DownloadInfo asset, int min, int max) {

    }

    /**
     * This function is going to be called when downloading starts; it reports the
     * download to the asset store session.
     * @param asset - the asset information which is downloading data.
     */
    protected void startDownload(DownloadInfo asset) {
        // A null asset sends nothing. Otherwise getAssetInfo() must be non-null.
        if (null != asset) {
            // Reports the asset's index and type to the store session for every download start.
            AssetStoreSession.getInstance(this).sendDownloadAsset(asset.getAssetInfo()
                    .getAssetIndex(), asset.getAssetInfo().getAssetType());
        }
    }

    /**
     * This function is going to be called when downloading is failed.
     * @param asset - the asset information which is downloading data.
     */
    protected void onAssetFailed(DownloadInfo asset) {

    }

    /**
     * This function is going to be called when download status is changed.
     * @param asset - the asset information which is downloading data.
     * @param status - the download status.
     */
    protected void onAssetStatus(DownloadInfo asset, DownloadError status) {

    }

    /**
     * This function is going to be called when service state is changed.
     */
    protected void onServiceStateChanged(int jobId) {
    }

    /**
     * This function is going to be called when service is removed.
     */
    protected void onServiceRemoved(int totalJobs) {
    }

    /**
     * This function is going to be called when service progress is updated.
     */
    protected void onServiceProgress(int jobId, int total, int current) {
    }

    /**
     * This function is going to be called when service find any message/ status message.
     * @param message - the status message about service
     */
    protected void onServiceMessage(int jobId, String message) {
    }
}

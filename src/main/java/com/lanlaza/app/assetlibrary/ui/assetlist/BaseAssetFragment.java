/*
 * Binds a fragment to the asset management service and turns the service's callbacks into hooks
 * that subclasses can override. onStart binds with an Intent aimed at the activity's service
 * class. On connection, the serviceConnection stores the service interface, registers
 * InstallListener and DownloadListener, and calls onAssetServiceReady. The listeners repost events
 * and call the protected onDownload* and onInstall* methods, whose defaults mostly just log.
 * onStop detaches the listeners by calling onServiceDisconnected itself and then unbinds, so each
 * onStart bind is paired with an onStop unbind.
 */
package com.lanlaza.app.assetlibrary.ui.assetlist;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.asset.AssetObserver;
import com.lanlaza.app.assetlibrary.asset.DownloadError;
import com.lanlaza.app.assetlibrary.model.CategoryAssetItem;
import com.lanlaza.app.assetlibrary.service.AssetManageCallback;
import com.lanlaza.app.assetlibrary.service.IAssetManageService;
import com.lanlaza.app.assetlibrary.ui.activity.BaseActivity;
import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.AssetHolder;

public abstract class BaseAssetFragment extends AssetFragmentBase {
    /**
     * Non-null only from onServiceConnected until the next disconnect or onStop; getAssetService
     * returns it as is, so callers must handle null.
     */
    private IAssetManageService service;
    /**
     * Created once per fragment and kept across bind cycles, so the same object is registered and
     * later unregistered each time.
     */
    private AssetObserver.AssetDownloadCallback downloadListener = new DownloadListener(this);

    /**
     * Like downloadListener, a single instance per fragment that is added on connect and removed
     * on disconnect.
     */
    private AssetManageCallback.Stub installListener = new InstallListener(this);

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The field is set before registering, so onServiceDisconnected can reach the same
            // interface to remove the listeners.
            service = IAssetManageService.Stub.asInterface(binder);
            // Each registration has its own try block, so a RemoteException from addListener still
            // lets registerObserver run, and onAssetServiceReady is called in either case.
            try {
                service.addListener(installListener);
            } catch (RemoteException e) {
                Log.e("BaseAssetFragment", "onAttach: ", e);
            }
            try {
                service.registerObserver(downloadListener);
            } catch (RemoteException e) {
                Log.e("BaseAssetFragment", "onAttach: ", e);
            }
            // Subclasses treat this as the point from which events may arrive;
            // BaseCategoryFragment starts its first load here.
            onAssetServiceReady(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The null check makes a repeated call harmless. onStop calls this directly, and a
            // real disconnect may call it again after service has been cleared.
            if (service != null) {
                try {
                    service.removeListener(installListener);
                } catch (RemoteException e) {
                    Log.e("BaseAssetFragment", "onDetach: ", e);
                }
                try {
                    service.unregisterObserver(downloadListener);
                } catch (RemoteException e) {
                    Log.e("BaseAssetFragment", "onDetach: ", e);
                }
            }
            // Cleared even when a removal threw, so getAssetService returns null after any
            // disconnect.
            service = null;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the FragmentManager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_category, container, false);
    }

    /**
     * Called from onServiceConnected after both listener registrations have been attempted; the
     * default does nothing.
     */
    protected void onAssetServiceReady(IAssetManageService service) {
    }



    protected void openAssetItem(AssetHolder holder, CategoryAssetItem item) {
        // Does nothing when the item or its asset info is null, or when getActivity() is not a BaseActivity.
        if (item != null && item.getAssetInfo() != null) {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).onAssetSelected(item.getAssetInfo());
            }
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Binding happens only when getActivity() is a BaseActivity, because the service class comes from
        // getAssetStoreServiceClass. Otherwise no events arrive. The instanceof test already
        // rejects null.
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            // The target class comes from the activity, and the action string goes with it.
            // BIND_AUTO_CREATE creates the service if it is not already running.
            Intent intent = new Intent(getActivity(), ((BaseActivity) getActivity()).getAssetStoreServiceClass());
            intent.setAction("com.lanlaza.app.assetstore.bind");
            getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a bound connection is unbound, and the listeners leave the service first, as
        // unbinding does not report a disconnect.
        if (getActivity() instanceof BaseActivity) {
            serviceConnection.onServiceDisconnected(null);
            getActivity().unbindService(serviceConnection);
        }

    }



    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void onDataChanged() {
    }

    protected IAssetManageService getAssetService() {
        return service;
    }

    /**
     * The listeners call these hooks through runOnUiThread. The exception is
     * onDownloadAssetCompleted, which DownloadListener calls on the thread that delivers the
     * callback.
     */
    protected void onDownloadAssetStarted(int assetId) {
        Log.i("BaseAssetFragment", "onDownloadAssetStarted: "+assetId);
    }

    /**
     * The default ignores progress; progress and total arrive exactly as the service sent them.
     */
    protected void onDownloadAssetProgress(int assetId, int progress, int total) {

    }

    protected void onDownloadAssetCompleted(int assetId) {
        Log.i("BaseAssetFragment", "onDownloadAssetCompleted: " + assetId);
    }

    protected void onDownloadAssetCanceled(int assetId) {
        Log.i("BaseAssetFragment", "onDownloadAssetCanceled: " + assetId);
    }

    /**
     * downloadError may be null here; the default logs only the id.
     */
    protected void onDownloadAssetFailed(int assetId, DownloadError downloadError) {
        Log.i("BaseAssetFragment", "onDownloadAssetFailed: " + assetId);
    }


    protected void onInstallAssetStarted(int assetId) {
        Log.i("BaseAssetFragment", "onInstallAssetStarted: " + assetId);
    }

    protected void onInstallAssetCompleted(int assetId) {
        Log.i("BaseAssetFragment", "onInstallAssetCompleted: " + assetId);
    }

    protected void onInstallAssetProgress(int assetId, int progress, int total) {
        Log.i("BaseAssetFragment", "onInstallAssetCompleted: " + assetId);
    }

    /**
     * e only wraps the message string from the service; InstallFailedTask builds it.
     */
    protected void onInstallAssetFailed(int assetId, Exception e) {
    }

    /**
     * Requires an attached BaseActivity. getActivity() must be non-null, otherwise getClass() in
     * the error path throws NullPointerException.
     */
    public BaseActivity getBaseActivity() {
        if( getActivity() instanceof BaseActivity ) {
            return (BaseActivity)getActivity();
        }
        else {
            // Throws instead of returning null, so a caller's null check on the result never takes
            // effect.
            throw new IllegalStateException("This Activity is not BaseActivity : "+ getActivity().getClass().getName() );
        }
    }

}

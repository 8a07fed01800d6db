/*
 * Base activity that connects each screen to the asset management service and to app-wide
 * broadcasts. onCreate makes a screen wake lock, registers one receiver for the asset-list update,
 * push notification and connectivity actions, and binds to the service class that the application
 * supplies; onDestroy undoes both. Once the service connects, installedAssetsObservable asks it
 * over IPC for the installed assets as JSON and parses them with Gson. Receiver events, service
 * binding and asset loading each end in a protected hook for subclasses, while the resumed flag,
 * wake lock helpers and tracking calls follow onResume and onPause.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanlaza.app.assetlibrary.AssetTrackingSource;
import com.lanlaza.app.assetlibrary.model.NexInstalledAssetItem;
import com.lanlaza.app.assetlibrary.model.NotificationMessage;
import com.lanlaza.app.assetlibrary.network.assetstore.AssetStoreSession;
import com.lanlaza.app.assetlibrary.service.AssetManageService;
import com.lanlaza.app.assetlibrary.service.IAssetManageService;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;
import com.lanlaza.app.assetlibrary.ui.assetlist.AssetFragmentBase;
import com.lanlaza.asset.ipc.AssetDataCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.lang.reflect.Type;
import java.util.List;

public class BaseAssetActivity extends AppCompatActivity {
    private static final String TAG = "BaseAssetActivity";

    /**
     * Set when the service connects and cleared when it disconnects; null until binding completes.
     */
    private IAssetManageService assetService;
    private PowerManager.WakeLock wakeLock;

    /**
     * Each subscription sends a new requestInstalledAssets call, and the answer arrives later in
     * the binder callback rather than on the subscribing thread. A JSON list is parsed into one
     * onNext followed by completion, and a parse failure becomes onError. A null answer emits
     * nothing, so subscribers get no callback at all.
     */
    private Observable<List<NexInstalledAssetItem>> installedAssetsObservable
            = Observable.create(new ObservableOnSubscribe<List<NexInstalledAssetItem>>() {
        @Override
        public void subscribe(final ObservableEmitter<List<NexInstalledAssetItem>> emitter) throws Exception {
            if (getAssetService() != null) {
                getAssetService().requestInstalledAssets(new AssetDataCallback.Stub() {
                    @Override
                    public void onData(String data) throws RemoteException {
                        if (data != null) {
                            try {
                                Gson gson = new Gson();
                                Type type = new TypeToken<List<NexInstalledAssetItem>>() {
                                }.getType();
                                List<NexInstalledAssetItem> items = gson.fromJson(data, type);
                                emitter.onNext(items);
                            } catch (Exception e) {
                                emitter.onError(e);
                                Log.e(TAG, "onLoadAssetDatas: ", e);
                            }

                            emitter.onComplete();
                        }
                    }
                });
            } else {
                // Subscribing before the service is bound fails at once with this error instead of
                // waiting.
                emitter.onError(new NullPointerException("Service is not binded"));
            }
        }
    });
    /**
     * One receiver for three actions, each forwarded to its hook; the push message is read from
     * the extra keyed by NotificationMessage's class name, and other actions are ignored.
     */
    private BroadcastReceiver assetListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("com.lanlaza.app.update.asset.list".equals(action)) {
                    BaseAssetActivity.this.onAssetListUpdated();
                } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    BaseAssetActivity.this.onConnectivityChanged();
                } else if ("com.lanlaza.app.push.notification".equals(action)) {
                    NotificationMessage message = intent.getParcelableExtra(NotificationMessage.class.getName());
                    BaseAssetActivity.this.onPushNotification(message);
                }
            }
        }
    };
    /**
     * Connecting records the binder and starts loading; a disconnect clears the reference without
     * calling any hook, so getAssetService returns null until the service reconnects.
     */
    private ServiceConnection assetServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            assetService = IAssetManageService.Stub.asInterface(service);
            onAssetServiceBound(assetService);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            assetService = null;
        }
    };
    /**
     * Set before super.onResume and cleared before super.onPause, so subclass code in those
     * callbacks already sees the new value.
     */
    private boolean resumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PowerManager manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP with SCREEN_BRIGHT_WAKE_LOCK turns the screen on when acquired and
        // keeps it bright while held.
        if (wakeLock == null) {
            wakeLock = manager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "BaseAssetActivity");
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lanlaza.app.update.asset.list");
        filter.addAction("com.lanlaza.app.push.notification");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Only this app's own broadcasts and the system's reach the receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(assetListReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(assetListReceiver, filter);
        }
        // The service class comes from the application, so onCreate throws IllegalStateException
        // when the application is not an AssetTrackingSource.
        Intent intent = new Intent(this, getAssetStoreServiceClass());
        intent.setAction("com.lanlaza.app.assetstore.bind");
        if (savedInstanceState != null) {
            AssetStoreSession.getInstance(this).onRestoreInstances(savedInstanceState);
        }
        // BIND_AUTO_CREATE starts the service if it is not running; onServiceConnected then calls
        // onAssetServiceBound.
        if (!bindService(intent, assetServiceConnection, BIND_AUTO_CREATE)) {
        }
    }

    /**
     * Subscribes once per connection. The IPC answer comes on a binder thread, so observeOn moves
     * delivery to the main thread; the list itself is discarded here and only
     * onInstalledAssetsLoaded is signalled, so subclasses that need the items subscribe to
     * getInstalledAssetsObservable, which makes a fresh request.
     */
    protected void onAssetServiceBound(IAssetManageService service) {
        installedAssetsObservable
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                onInstalledAssetsLoaded();
                            }
                        },
                        ThrowableConsumer.create(this));
    }

    /**
     * Called from onDestroy to release the binding made in onCreate.
     */
    protected void onAssetServiceUnbound(IAssetManageService service) {
        if (assetServiceConnection != null) {
            unbindService(assetServiceConnection);
        }
    }

    protected void onInstalledAssetsLoaded() {

    }

    /**
     * A failed load still calls onInstalledAssetsLoaded, so subclasses go on to the same next step
     * as after a success.
     */
    protected void onInstalledAssetsLoadFailed(Throwable e) {
        Log.e(TAG, "onFailLoadInstalledAsset: ", e);
        onInstalledAssetsLoaded();
    }

    protected Observable<List<NexInstalledAssetItem>> getInstalledAssetsObservable() {
        return installedAssetsObservable;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // The store session keeps its state in the same bundle and is restored both in
            // onCreate and in onRestoreInstanceState.
            AssetStoreSession.getInstance(this).onSaveInstances(outState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            AssetStoreSession.getInstance(this).onRestoreInstances(savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (assetListReceiver != null) {
            // Unregistering and unbinding here match the registration and binding in onCreate.
            unregisterReceiver(assetListReceiver);
        }
        onAssetServiceUnbound(assetService);
    }

    public IAssetManageService getAssetService() {
        return assetService;
    }

    protected void onAssetListUpdated() {
    }

    protected void onConnectivityChanged() {
    }

    protected void onPushNotification(NotificationMessage message) {
    }

    /**
     * Reuses the fragment already registered under tag when there is one, so bundle is applied
     * only to a newly created instance, which needs a public no-argument constructor. The fragment
     * replaces whatever is in container; with addBackStack its title names the back stack entry
     * and serves as both bread crumb titles. Returns the fragment, or null when fragmentClass is
     * null or instantiation fails.
     */
    public AssetFragmentBase addFragment(Class<? extends AssetFragmentBase> fragmentClass, Bundle bundle, int container, String tag, boolean addBackStack) {
        AssetFragmentBase fragment = null;
        if (fragmentClass != null) {
            try {
                if (tag != null) {
                    fragment = (AssetFragmentBase) getSupportFragmentManager().findFragmentByTag(tag);
                }
                if (fragment == null) {
                    fragment = fragmentClass.newInstance();
                    fragment.setArguments(bundle);
                }
                FragmentTransaction t = getSupportFragmentManager().beginTransaction();
                t.replace(container, fragment, tag);
                if (addBackStack) {
                    t.addToBackStack(fragment.getTitle(this)).setBreadCrumbTitle((CharSequence) fragment.getTitle(this)).setBreadCrumbShortTitle(fragment.getTitle(this));
                }
                t.commit();
            } catch (InstantiationException e) {
                Log.e(TAG, "addFragment: ", e);
            } catch (IllegalAccessException e) {
                Log.e(TAG, "addFragment: ", e);
            }
        }
        return fragment;
    }

    public void acquireWakeLock() {
        // Checking isHeld keeps at most one acquire outstanding, so one release frees the lock
        // even when acquire is called repeatedly.
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    public void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    protected void onResume() {
        this.resumed = true;
        super.onResume();
        // Tracking is skipped when the application is not an AssetTrackingSource, unlike
        // getTrackingEvent below, which throws.
        if (getApplicationContext() instanceof AssetTrackingSource) {
            ((AssetTrackingSource) getApplicationContext()).getTrackingEvent().trackScreen(this);
        }
    }

    @Override
    protected void onPause() {
        this.resumed = false;
        super.onPause();
        // The wake lock never outlives the foreground state of the activity.
        releaseWakeLock();
        if (getApplicationContext() instanceof AssetTrackingSource) {
            ((AssetTrackingSource) getApplicationContext()).getTrackingEvent().trackScreenEnd(this);
        }
    }

    public Class<? extends AssetManageService> getAssetStoreServiceClass() {
        if (getApplicationContext() instanceof AssetTrackingSource) {
            return ((AssetTrackingSource) getApplicationContext()).getAssetStoreServiceClass();
        }
        throw new IllegalStateException("Application must be implements AssetStore Application");
    }

    public ITrackingEvent getTrackingEvent() {
        if (getApplicationContext() instanceof AssetTrackingSource) {
            return ((AssetTrackingSource) getApplicationContext()).getTrackingEvent();
        }
        throw new IllegalStateException("Application must be implements AssetStore Application");
    }

    /**
     * Read by BaseActivity's push handling to ignore notifications while the activity is not in
     * front.
     */
    public boolean isActivityResumed() {
        return this.resumed;
    }
}

/*
 * Declares the calls a client makes to the asset service and carries them across a Binder. Proxy
 * packs each call's arguments into a Parcel behind the interface token, sends it under a
 * transaction code and unpacks the reply. On the service side, Stub.onTransact reads the same
 * values in the same order and calls the matching method of its subclass. asInterface picks
 * between the two: a binder from the same process yields its local object, and any other binder
 * yields a Proxy. Every reply starts with an exception slot; boolean calls then carry an int (1 or
 * 0), getDownloadProgress carries its int, and void calls carry nothing more. Callback arguments
 * travel as strong binders and are rebuilt on the service side with each callback type's own
 * asInterface.
 */
package com.lanlaza.app.assetlibrary.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.lanlaza.app.assetlibrary.asset.AssetObserver;
import com.lanlaza.app.assetlibrary.asset.DownloadInfo;
import com.lanlaza.app.assetlibrary.config.SdkIntentProtocol;
import com.lanlaza.app.assetlibrary.model.StoreAssetInfoImp;
import com.lanlaza.asset.ipc.AssetDataCallback;
import com.lanlaza.asset.ipc.AssetUninstallCallback;

/**
 * Binder interface of the store service (bind action com.lanlaza.app.assetstore.bind).
 */
public interface IAssetManageService extends IInterface {
    /**
     * Whether the vendor app has the asset installed.
     */
    public boolean isInstalled(int assetIndex) throws RemoteException;

    /**
     * Whether the asset is being installed.
     */
    public boolean isInstalling(int assetIndex) throws RemoteException;

    /**
     * Whether the download to this destination path is waiting or running.
     */
    public boolean isDownloading(String destinationPath) throws RemoteException;

    /**
     * Whether the store has a newer version of an installed asset.
     */
    public boolean isUpdateAvailable(StoreAssetInfoImp assetInfo) throws RemoteException;

    /**
     * Uninstalls the asset from the vendor app.
     */
    public void uninstallAsset(int assetIndex, String assetName, String categoryName, String fromName, AssetUninstallCallback callback) throws RemoteException;

    /**
     * Download progress, 0 to 100, of this destination path.
     */
    public int getDownloadProgress(String destinationPath) throws RemoteException;

    /**
     * Hands the installed list, as JSON, to the callback.
     */
    public void requestInstalledAssets(AssetDataCallback callback) throws RemoteException;

    /**
     * Starts a download.
     */
    public void startDownload(DownloadInfo info) throws RemoteException;

    /**
     * Cancels a download.
     */
    public void cancelDownload(DownloadInfo info) throws RemoteException;

    /**
     * The service's boolean answer comes back as an int in the reply; a null callback is sent as a
     * null binder.
     */
    public boolean addListener(AssetManageCallback callback) throws RemoteException;

    public boolean removeListener(AssetManageCallback callback) throws RemoteException;

    public boolean registerObserver(AssetObserver observer) throws RemoteException;

    public boolean unregisterObserver(AssetObserver observer) throws RemoteException;

    /**
     * Void call whose reply holds only the exception slot; the config travels as a parcelable,
     * followed by the status callback's binder.
     */
    public void registerConfig(SdkIntentProtocol config, IAssetServiceStatusCallback statusCallback) throws RemoteException;

    public static abstract class Stub extends Binder implements IAssetManageService {
        /**
         * Proxy writes this string as the interface token on every call, and enforceInterface
         * checks it before any argument is read, so both sides must hold the same value; the Stub
         * also attaches itself under it for queryLocalInterface.
         */
        private static final String DESCRIPTOR = "com.lanlaza.app.assetlibrary.service.IAssetManageService";
        /**
         * The codes run consecutively from FIRST_CALL_TRANSACTION, which is 1, so isInstalled is 1
         * and registerConfig is 14. The range check and the default branch in onTransact both rely
         * on these being the lowest and highest, so a new call must take the next number and both
         * places must change with it.
         */
        static final int TRANSACTION_isInstalled = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_isInstalling = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_isDownloading = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_isUpdateAvailable = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_uninstallAsset = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getDownloadProgress = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_requestInstalledAssets = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_startDownload = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_cancelDownload = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_addListener = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_removeListener = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_registerObserver = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_unregisterObserver = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_registerConfig = IBinder.FIRST_CALL_TRANSACTION + 13;

        public Stub() {
            // Registering under DESCRIPTOR is what lets asInterface, in the same process, hand
            // back this object instead of a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IAssetManageService asInterface(IBinder obj) {
            // A null binder gives a null service rather than a Proxy around nothing.
            if (obj == null) {
                return null;
            }
            // In the service's own process this finds the Stub itself, so calls skip parceling and
            // run as plain method calls on the caller's thread.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IAssetManageService) {
                return (IAssetManageService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION asks which interface this binder serves; the reply is the
            // descriptor alone, with no exception slot and no token check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside 1 to 14 are left to Binder's own handling; for example, code 15 goes
            // to super.onTransact.
            if (code < TRANSACTION_isInstalled || code > TRANSACTION_registerConfig) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException if the parcel's token is not DESCRIPTOR, before any
            // argument is read.
            data.enforceInterface(DESCRIPTOR);
            // Boolean cases set answer and break to the shared reply at the end, while cases with
            // a void or int result write their own reply and return.
            boolean answer = false;
            switch (code) {
                case TRANSACTION_isInstalled:
                    answer = this.isInstalled(data.readInt());
                    break;
                case TRANSACTION_isInstalling:
                    answer = this.isInstalling(data.readInt());
                    break;
                case TRANSACTION_isDownloading:
                    answer = this.isDownloading(data.readString());
                    break;
                case TRANSACTION_isUpdateAvailable:
                    answer = this.isUpdateAvailable(data.readParcelable(StoreAssetInfoImp.class.getClassLoader()));
                    break;
                // Reads in the order Proxy.uninstallAsset writes: index, asset name, category
                // name, from name, then the callback binder.
                case TRANSACTION_uninstallAsset: {
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    this.uninstallAsset(_arg0, _arg1, _arg2, _arg3, AssetUninstallCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // The progress int follows the exception slot directly, matching the int that
                // Proxy.call reads back.
                case TRANSACTION_getDownloadProgress: {
                    int _result = this.getDownloadProgress(data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_requestInstalledAssets:
                    this.requestInstalledAssets(AssetDataCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_startDownload:
                    this.startDownload(data.readParcelable(DownloadInfo.class.getClassLoader()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_cancelDownload:
                    this.cancelDownload(data.readParcelable(DownloadInfo.class.getClassLoader()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_addListener:
                    answer = this.addListener(AssetManageCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_removeListener:
                    answer = this.removeListener(AssetManageCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_registerObserver:
                    answer = this.registerObserver(AssetObserver.AssetDownloadCallback.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_unregisterObserver:
                    answer = this.unregisterObserver(AssetObserver.AssetDownloadCallback.asInterface(data.readStrongBinder()));
                    break;
                // Every other code in range has its own case, so only TRANSACTION_registerConfig
                // reaches this branch.
                default: {
                    SdkIntentProtocol _arg0 = data.readParcelable(SdkIntentProtocol.class.getClassLoader());
                    this.registerConfig(_arg0, IAssetServiceStatusCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
            }
            reply.writeNoException();
            // Booleans travel as int, true as 1 and false as 0, and Proxy treats any non-zero
            // value as true.
            reply.writeInt(answer ? 1 : 0);
            return true;
        }

        /**
         * Each method builds a parcel with begin, writes its arguments in the order onTransact
         * reads them, and hands the parcel to call.
         */
        private static class Proxy implements IAssetManageService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private static Parcel begin() {
                Parcel _data = Parcel.obtain();
                // The token goes first because enforceInterface reads it before any argument.
                _data.writeInterfaceToken(DESCRIPTOR);
                return _data;
            }

            /**
             * Sends the call and returns the reply's int (0 when the call has no answer).
             */
            private int call(int code, Parcel _data, boolean hasAnswer) throws RemoteException {
                Parcel _reply = Parcel.obtain();
                try {
                    // Flags 0 makes this a two-way call, so the thread blocks until the service
                    // has run the method and replied.
                    mRemote.transact(code, _data, _reply, 0);
                    // Rethrows an exception the service wrote into the reply before any result is
                    // read.
                    _reply.readException();
                    // Void calls pass false because their reply holds nothing after the exception
                    // slot.
                    return hasAnswer ? _reply.readInt() : 0;
                } finally {
                    // Both parcels are recycled here, so a method must not use _data after passing
                    // it to call.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            private static IBinder binderOf(IInterface callback) {
                // A null callback becomes a null binder, which the service side's asInterface
                // turns back into null.
                return callback != null ? callback.asBinder() : null;
            }

            @Override
            public boolean isInstalled(int assetIndex) throws RemoteException {
                Parcel _data = begin();
                _data.writeInt(assetIndex);
                // For example, a reply int of 1 gives true and 0 gives false.
                return call(TRANSACTION_isInstalled, _data, true) != 0;
            }

            @Override
            public boolean isInstalling(int assetIndex) throws RemoteException {
                Parcel _data = begin();
                _data.writeInt(assetIndex);
                return call(TRANSACTION_isInstalling, _data, true) != 0;
            }

            @Override
            public boolean isDownloading(String destinationPath) throws RemoteException {
                Parcel _data = begin();
                _data.writeString(destinationPath);
                return call(TRANSACTION_isDownloading, _data, true) != 0;
            }

            @Override
            public boolean isUpdateAvailable(StoreAssetInfoImp assetInfo) throws RemoteException {
                Parcel _data = begin();
                // writeParcelable with flags 0 writes the object's class name and then its fields;
                // the Stub reads it back using StoreAssetInfoImp's class loader.
                _data.writeParcelable(assetInfo, 0);
                return call(TRANSACTION_isUpdateAvailable, _data, true) != 0;
            }

            @Override
            public void uninstallAsset(int assetIndex, String assetName, String categoryName, String fromName, AssetUninstallCallback callback) throws RemoteException {
                Parcel _data = begin();
                _data.writeInt(assetIndex);
                _data.writeString(assetName);
                _data.writeString(categoryName);
                _data.writeString(fromName);
                _data.writeStrongBinder(binderOf(callback));
                // Returns once the service has run uninstallAsset; the callback binder is the only
                // argument that can carry anything back.
                call(TRANSACTION_uninstallAsset, _data, false);
            }

            @Override
            public int getDownloadProgress(String destinationPath) throws RemoteException {
                Parcel _data = begin();
                _data.writeString(destinationPath);
                // The int is handed to the caller as the service wrote it, with no range check on
                // this side.
                return call(TRANSACTION_getDownloadProgress, _data, true);
            }

            @Override
            public void requestInstalledAssets(AssetDataCallback callback) throws RemoteException {
                Parcel _data = begin();
                _data.writeStrongBinder(binderOf(callback));
                call(TRANSACTION_requestInstalledAssets, _data, false);
            }

            @Override
            public void startDownload(DownloadInfo info) throws RemoteException {
                Parcel _data = begin();
                _data.writeParcelable(info, 0);
                call(TRANSACTION_startDownload, _data, false);
            }

            @Override
            public void cancelDownload(DownloadInfo info) throws RemoteException {
                Parcel _data = begin();
                _data.writeParcelable(info, 0);
                call(TRANSACTION_cancelDownload, _data, false);
            }

            @Override
            public boolean addListener(AssetManageCallback callback) throws RemoteException {
                Parcel _data = begin();
                _data.writeStrongBinder(binderOf(callback));
                return call(TRANSACTION_addListener, _data, true) != 0;
            }

            @Override
            public boolean removeListener(AssetManageCallback callback) throws RemoteException {
                Parcel _data = begin();
                _data.writeStrongBinder(binderOf(callback));
                return call(TRANSACTION_removeListener, _data, true) != 0;
            }

            @Override
            public boolean registerObserver(AssetObserver observer) throws RemoteException {
                Parcel _data = begin();
                _data.writeStrongBinder(binderOf(observer));
                return call(TRANSACTION_registerObserver, _data, true) != 0;
            }

            @Override
            public boolean unregisterObserver(AssetObserver observer) throws RemoteException {
                Parcel _data = begin();
                _data.writeStrongBinder(binderOf(observer));
                return call(TRANSACTION_unregisterObserver, _data, true) != 0;
            }

            @Override
            public void registerConfig(SdkIntentProtocol config, IAssetServiceStatusCallback statusCallback) throws RemoteException {
                Parcel _data = begin();
                _data.writeParcelable(config, 0);
                // The config comes before the callback binder because the default branch in
                // onTransact reads them in that order.
                _data.writeStrongBinder(binderOf(statusCallback));
                call(TRANSACTION_registerConfig, _data, false);
            }
        }
    }
}

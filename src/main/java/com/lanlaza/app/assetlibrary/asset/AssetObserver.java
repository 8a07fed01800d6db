/*
 * Defines a Binder callback for five download events: started, progress, completed, canceled and
 * failed. The sending side calls them on a Proxy, which writes each event into a Parcel in a fixed
 * order. That order is the interface token, the DownloadInfo, any int arguments, and a
 * DownloadError only for failures, after which the Proxy calls transact. The receiving side is an
 * AssetDownloadCallback subclass, whose onTransact checks the token, reads the values back in the
 * same order and hands them to the onAsset* method the subclass implements. asInterface decides
 * between the two ends: a binder from the same process yields the local callback object, and any
 * other binder is wrapped in a Proxy. The write order in send and the read order in onTransact
 * must stay in step, or fields are read as the wrong type.
 */
package com.lanlaza.app.assetlibrary.asset;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface through which the store service reports download events to its clients.
 */
public interface AssetObserver extends IInterface {
    public void onDownloadStarted(DownloadInfo info) throws RemoteException;

    /**
     * percent and max travel as two ints, in that order, both through Proxy.send and onTransact.
     */
    public void onDownloadProgress(DownloadInfo info, int percent, int max) throws RemoteException;

    public void onDownloadCompleted(DownloadInfo info) throws RemoteException;

    public void onDownloadCanceled(DownloadInfo info) throws RemoteException;

    public void onDownloadFailed(DownloadInfo info, DownloadError reason) throws RemoteException;

    /**
     * The stub that clients extend: each event reaches the matching onAsset* method.
     */
    public static abstract class AssetDownloadCallback extends Binder implements AssetObserver {
        /**
         * Both ends must use the same descriptor. Proxy.send writes it as the interface token, and
         * enforceInterface in onTransact throws SecurityException when the token does not match.
         */
        private static final String DESCRIPTOR = "com.lanlaza.app.assetlibrary.asset.AssetObserver";
        /**
         * The five codes are consecutive, starting at FIRST_CALL_TRANSACTION. The range check in
         * onTransact relies on onDownloadStarted being the lowest and onDownloadFailed the
         * highest, so a new event needs a code inside the range or a widened check. Its switch
         * also sends every unlisted code in the range to the failed branch.
         */
        static final int TRANSACTION_onDownloadStarted = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onDownloadProgress = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onDownloadCompleted = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onDownloadCanceled = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onDownloadFailed = IBinder.FIRST_CALL_TRANSACTION + 4;

        public AssetDownloadCallback() {
            // attachInterface registers this object under DESCRIPTOR. That lets
            // queryLocalInterface in asInterface return it directly inside the same process, with
            // no parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        public abstract void onAssetStarted(DownloadInfo info) throws RemoteException;

        public abstract void onAssetProgress(DownloadInfo info, int percent, int max) throws RemoteException;

        public abstract void onAssetCompleted(DownloadInfo info) throws RemoteException;

        public abstract void onAssetCanceled(DownloadInfo info) throws RemoteException;

        public abstract void onAssetFailed(DownloadInfo info, DownloadError error) throws RemoteException;

        /**
         * These final overrides receive the binder-level calls and forward each one to its
         * onAsset* counterpart. A subclass implements the onAsset* methods and cannot replace this
         * dispatch.
         */
        @Override
        public final void onDownloadStarted(DownloadInfo info) throws RemoteException {
            onAssetStarted(info);
        }

        @Override
        public final void onDownloadProgress(DownloadInfo info, int percent, int max) throws RemoteException {
            onAssetProgress(info, percent, max);
        }

        @Override
        public final void onDownloadCompleted(DownloadInfo info) throws RemoteException {
            onAssetCompleted(info);
        }

        @Override
        public final void onDownloadCanceled(DownloadInfo info) throws RemoteException {
            onAssetCanceled(info);
        }

        @Override
        public final void onDownloadFailed(DownloadInfo info, DownloadError reason) throws RemoteException {
            onAssetFailed(info, reason);
        }

        /**
         * Returns null for a null binder and the local object when DESCRIPTOR was attached in this
         * process. For any other binder it returns a new Proxy that marshals each call.
         */
        public static AssetObserver asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof AssetObserver) {
                return (AssetObserver) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION asks which interface this binder implements. The answer is the
            // descriptor, and no event handler runs.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the event range, such as system transactions, are left to Binder's own
            // handling.
            if (code < TRANSACTION_onDownloadStarted || code > TRANSACTION_onDownloadFailed) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            // The DownloadInfo is read first for every event code, because send always writes it
            // right after the token.
            DownloadInfo info = data.readParcelable(DownloadInfo.class.getClassLoader());
            switch (code) {
                case TRANSACTION_onDownloadStarted:
                    this.onDownloadStarted(info);
                    break;
                case TRANSACTION_onDownloadProgress: {
                    // percent is read before max, matching the order in which send's loop writes
                    // the two ints.
                    int _arg1 = data.readInt();
                    this.onDownloadProgress(info, _arg1, data.readInt());
                    break;
                }
                case TRANSACTION_onDownloadCompleted:
                    this.onDownloadCompleted(info);
                    break;
                case TRANSACTION_onDownloadCanceled:
                    this.onDownloadCanceled(info);
                    break;
                // After the range check only the failed code reaches this branch. The
                // DownloadError is read last because send writes the reason after the info and the
                // int arguments.
                default:
                    this.onDownloadFailed(info, data.readParcelable(DownloadError.class.getClassLoader()));
            }
            // Writing no exception lets the caller's readException return normally.
            reply.writeNoException();
            return true;
        }

        /**
         * This is the calling-side implementation, used when asInterface receives a binder from
         * another process.
         */
        private static class Proxy implements AssetObserver {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Sends one event: the info, then the given int and Parcelable arguments.
             */
            private void send(int code, DownloadInfo info, DownloadError reason, int... args) throws RemoteException {
                // Both Parcels come from Android's pool and go back to it in the finally block,
                // even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeParcelable(info, 0);
                    for (int arg : args) {
                        _data.writeInt(arg);
                    }
                    // A reason is written only when one is given, and only onDownloadFailed passes
                    // one. This matches onTransact, which reads a DownloadError only for the
                    // failed code.
                    if (reason != null) {
                        _data.writeParcelable(reason, 0);
                    }
                    // Flag 0 makes the call synchronous: the thread waits until the remote
                    // onTransact has finished. readException then rethrows here any exception the
                    // remote side wrote into the reply.
                    mRemote.transact(code, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDownloadStarted(DownloadInfo info) throws RemoteException {
                send(TRANSACTION_onDownloadStarted, info, null);
            }

            @Override
            public void onDownloadProgress(DownloadInfo info, int percent, int max) throws RemoteException {
                // The varargs put percent and max into the parcel in that order, after the info.
                send(TRANSACTION_onDownloadProgress, info, null, percent, max);
            }

            @Override
            public void onDownloadCompleted(DownloadInfo info) throws RemoteException {
                send(TRANSACTION_onDownloadCompleted, info, null);
            }

            @Override
            public void onDownloadCanceled(DownloadInfo info) throws RemoteException {
                send(TRANSACTION_onDownloadCanceled, info, null);
            }

            @Override
            public void onDownloadFailed(DownloadInfo info, DownloadError reason) throws RemoteException {
                send(TRANSACTION_onDownloadFailed, info, reason);
            }
        }
    }
}

/*
 * A Binder interface with three calls, onProgress, onComplete and onError, each keyed by an asset
 * index, plus its Stub and Proxy. For each call the Proxy writes the interface token and then the
 * arguments in order, and makes a blocking transact with that call's code. The Stub's onTransact
 * switches on the code, checks the token, reads the arguments back in the same order and calls the
 * matching method. Both sides must agree on the codes and on the argument order, or the values
 * arrive in the wrong parameters. Within one process, asInterface hands back the Stub itself.
 */
package com.lanlaza.asset.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback for the progress and outcome of one install chunk.
 */
public interface AssetInstallCallback extends IInterface {
    /**
     * The Proxy sends the index, the bytes read and the total size in that order.
     */
    public void onProgress(int assetIndex, int totalRead, int totalSize) throws RemoteException;

    public void onComplete(int assetIndex) throws RemoteException;

    public void onError(int assetIndex, String message) throws RemoteException;

    public static abstract class Stub extends Binder implements AssetInstallCallback {
        /**
         * The token that every transaction carries and every Stub checks.
         */
        private static final String DESCRIPTOR = "com.lanlaza.asset.ipc.AssetInstallCallback";
        /**
         * The codes follow one after another from FIRST_CALL_TRANSACTION in method order:
         * onProgress, then onComplete, then onError.
         */
        static final int TRANSACTION_onProgress = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onComplete = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // Registers the Stub for lookup through queryLocalInterface inside its own process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static AssetInstallCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A match means the binder is local and is called directly.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof AssetInstallCallback) {
                return (AssetInstallCallback) iin;
            }
            // Otherwise the binder belongs to another process and calls are marshalled.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the system's descriptor query.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onProgress: {
                    // Each case checks the token before it reads any argument, so a caller with
                    // the wrong token is rejected.
                    data.enforceInterface(DESCRIPTOR);
                    // The locals make the read order explicit: index first, then totalRead; the
                    // third readInt in the call is totalSize, matching the Proxy's write order.
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    this.onProgress(_arg0, _arg1, data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onComplete: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onComplete(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    // The index is read before the message, as the Proxy wrote them.
                    int _arg0 = data.readInt();
                    this.onError(_arg0, data.readString());
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements AssetInstallCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onProgress(int assetIndex, int totalRead, int totalSize) throws RemoteException {
                // Pooled Parcels, returned in the finally block on success and on failure alike.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(assetIndex);
                    _data.writeInt(totalRead);
                    _data.writeInt(totalSize);
                    // Flag 0 makes the caller wait until the remote onProgress has returned, so
                    // frequent progress calls each cost a full round trip.
                    mRemote.transact(Stub.TRANSACTION_onProgress, _data, _reply, 0);
                    // Throws again here any exception that the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onComplete(int assetIndex) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(assetIndex);
                    // Same blocking round trip as onProgress, carrying only the index.
                    mRemote.transact(Stub.TRANSACTION_onComplete, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onError(int assetIndex, String message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(assetIndex);
                    // Written after the index; a null message is carried as null and read back by
                    // readString.
                    _data.writeString(message);
                    mRemote.transact(Stub.TRANSACTION_onError, _data, _reply, 0);
                    // Raises here any exception that the remote onError reported.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}

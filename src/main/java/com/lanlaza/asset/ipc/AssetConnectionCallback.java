/*
 * A Binder interface with one call, onResult(int), plus its Stub and Proxy. In another process the
 * caller uses a Proxy, which writes the interface token and the int into a Parcel and makes a
 * blocking transact. The receiver's Stub checks the token, reads the int back, calls the
 * implemented onResult and writes a no-exception reply. Within one process, asInterface returns
 * the Stub itself and no Parcel is involved.
 */
package com.lanlaza.asset.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback through which the vendor app accepts an install connection for an asset.
 */
public interface AssetConnectionCallback extends IInterface {
    public void onResult(int assetIndex) throws RemoteException;

    public static abstract class Stub extends Binder implements AssetConnectionCallback {
        /**
         * The interface token that both sides must write and check; it must be identical in both
         * processes.
         */
        private static final String DESCRIPTOR = "com.lanlaza.asset.ipc.AssetConnectionCallback";
        /**
         * The first code open to app calls; every side has to map this code to onResult.
         */
        static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface finds it for
            // callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static AssetConnectionCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A non-null result means the binder lives in this process, so it is called directly.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof AssetConnectionCallback) {
                return (AssetConnectionCallback) iin;
            }
            // A binder from another process; calls go through Parcels.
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
                    // Answers the system's descriptor query with this interface's name.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onResult: {
                    // Throws if the caller's token does not match the descriptor, before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    this.onResult(data.readInt());
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes are passed to Binder, which handles the standard system ones.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements AssetConnectionCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onResult(int assetIndex) throws RemoteException {
                // Parcels come from a shared pool and are returned in the finally block even when
                // transact throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(assetIndex);
                    // Flag 0 makes this a two-way call: the caller waits until the remote onResult
                    // returns.
                    mRemote.transact(Stub.TRANSACTION_onResult, _data, _reply, 0);
                    // Throws again here any exception that the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}

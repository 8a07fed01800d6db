/*
 * A Binder interface with one call, onData(String), plus its Stub and Proxy. A Proxy in another
 * process writes the interface token and the string into a Parcel and makes a blocking transact.
 * The Stub checks the token, reads the string, calls the implemented onData and writes a
 * no-exception reply. Within one process, asInterface hands back the Stub itself.
 */
package com.lanlaza.asset.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback through which the vendor app hands over its installed-asset list as JSON.
 */
public interface AssetDataCallback extends IInterface {
    public void onData(String json) throws RemoteException;

    public static abstract class Stub extends Binder implements AssetDataCallback {
        /**
         * The token that both sides write and check; the two processes must use the same one.
         */
        private static final String DESCRIPTOR = "com.lanlaza.asset.ipc.AssetDataCallback";
        /**
         * The code that the Proxy sends and the Stub maps to onData.
         */
        static final int TRANSACTION_onData = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Makes the Stub findable through queryLocalInterface in its own process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static AssetDataCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A match means the binder lives in this process and is called directly, with no
            // marshalling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof AssetDataCallback) {
                return (AssetDataCallback) iin;
            }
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
                case TRANSACTION_onData: {
                    // A caller with a different token is rejected here.
                    data.enforceInterface(DESCRIPTOR);
                    // The string is read the same way the Proxy wrote it, so null or text passes
                    // through as written.
                    this.onData(data.readString());
                    reply.writeNoException();
                    return true;
                }
            }
            // Other codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements AssetDataCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onData(String json) throws RemoteException {
                // Pooled Parcels, recycled in the finally block even when the call fails.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(json);
                    // Flag 0 makes this a blocking two-way call, so a large JSON string travels in
                    // one transaction.
                    mRemote.transact(Stub.TRANSACTION_onData, _data, _reply, 0);
                    // Throws again here any exception that the remote side reported.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}

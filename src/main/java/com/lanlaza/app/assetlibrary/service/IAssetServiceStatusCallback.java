/*
 * Binder interface with one call, onStatus, which carries an int status between processes. Stub is
 * the receiving side: onTransact checks the interface token, reads the int and calls onStatus.
 * Proxy is the sending side: it writes the token and the int into a parcel, transacts, and
 * rethrows any exception the remote side reported. asInterface returns the local object directly
 * when caller and implementation share a process, and wraps the binder in a Proxy otherwise.
 */
package com.lanlaza.app.assetlibrary.service;

public interface IAssetServiceStatusCallback extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements com.lanlaza.app.assetlibrary.service.IAssetServiceStatusCallback {
        private static final java.lang.String DESCRIPTOR = "com.lanlaza.app.assetlibrary.service.IAssetServiceStatusCallback";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in asInterface finds
            // it within the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.lanlaza.app.assetlibrary.service.IAssetServiceStatusCallback interface,
         * generating a proxy if needed.
         */
        public static com.lanlaza.app.assetlibrary.service.IAssetServiceStatusCallback asInterface(android.os.IBinder obj) {
            // A null binder yields null rather than a proxy.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.lanlaza.app.assetlibrary.service.IAssetServiceStatusCallback))) {
                return ((com.lanlaza.app.assetlibrary.service.IAssetServiceStatusCallback) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the framework's interface-name query with DESCRIPTOR.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onStatus: {
                    // Rejects a parcel whose token does not match DESCRIPTOR, so the reads below
                    // follow the Proxy's write order.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.onStatus(_arg0);
                    // Signals success, so the Proxy's readException returns normally.
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements com.lanlaza.app.assetlibrary.service.IAssetServiceStatusCallback {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onStatus(int status) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(status);
                    // Flags 0 make this a synchronous call that waits for the reply.
                    mRemote.transact(Stub.TRANSACTION_onStatus, _data, _reply, 0);
                    // Rethrows any exception the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    // Both parcels come from the pool and are returned in finally, even when the
                    // transaction throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Transaction code for onStatus. Stub and Proxy must use the same value.
         */
        static final int TRANSACTION_onStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    /**
     * Reports a service status code.
     */
    public void onStatus(int status) throws android.os.RemoteException;
}

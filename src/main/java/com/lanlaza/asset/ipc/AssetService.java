/*
 * Defines a binder interface for asset work together with its Stub and Proxy classes. A caller
 * wraps a remote IBinder with Stub.asInterface and gets a Proxy. The Proxy writes each call's
 * arguments into a Parcel in a fixed order, sends it under that method's transaction code and
 * rethrows any exception carried in the reply. The implementing side extends Stub, whose
 * onTransact reads the same fields in the same order and calls the matching method. Each callback
 * argument crosses as a strong binder and is wrapped again by that callback type's own
 * Stub.asInterface.
 */
package com.lanlaza.asset.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The vendor app's asset service, bound by the store to install assets into that app. Install data
 * travels as Base64 text; each callback is a binder of its own.
 */
public interface AssetService extends IInterface {
    public void registerDataCallback(AssetDataCallback callback) throws RemoteException;

    public void connect(int assetIndex, String thumbnail, String assetInfo, AssetConnectionCallback callback) throws RemoteException;

    public void install(int assetIndex, String data, int length, long totalSize, AssetInstallCallback callback) throws RemoteException;

    public void uninstall(int assetIndex, AssetUninstallCallback callback) throws RemoteException;

    public void query(int what, int arg1, String data) throws RemoteException;

    public static abstract class Stub extends Binder implements AssetService {
        /**
         * Written as the first item of every request and checked by enforceInterface on arrival.
         * It is also the key that queryLocalInterface matches, so both sides must use exactly this
         * string.
         */
        private static final String DESCRIPTOR = "com.lanlaza.asset.ipc.AssetService";
        /**
         * Codes run consecutively from FIRST_CALL_TRANSACTION, and the Proxy and onTransact share
         * these constants. A peer that uses a different value for a method either reaches the
         * wrong case or falls through to the superclass.
         */
        static final int TRANSACTION_registerDataCallback = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_connect = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_install = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_uninstall = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_query = IBinder.FIRST_CALL_TRANSACTION + 4;

        /**
         * Registering this object under DESCRIPTOR is what lets asInterface, called in the same
         * process, find it through queryLocalInterface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder that is this process's own Stub is returned as
         * itself, so calls are plain Java calls with no parcelling. Any other binder is wrapped in
         * a new Proxy.
         */
        public static AssetService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof AssetService) {
                return (AssetService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case reads the request fields in the exact order the matching Proxy method
            // writes them, because a Parcel is read sequentially and has no field names.
            // writeNoException lets the caller's readException return normally.
            switch (code) {
                // A descriptor query is answered without checking an interface token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registerDataCallback: {
                    // enforceInterface throws SecurityException when the request's token is not
                    // DESCRIPTOR, so a parcel meant for another interface never reaches the
                    // method.
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder in the parcel becomes a null callback, because asInterface
                    // returns null for null.
                    this.registerDataCallback(AssetDataCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_connect: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    this.connect(_arg0, _arg1, _arg2, AssetConnectionCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_install: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    int _arg2 = data.readInt();
                    long _arg3 = data.readLong();
                    this.install(_arg0, _arg1, _arg2, _arg3, AssetInstallCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_uninstall: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.uninstall(_arg0, AssetUninstallCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_query: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    // The string is read last because query writes it after its two ints.
                    this.query(_arg0, _arg1, data.readString());
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled above go to Binder.onTransact, which handles the framework's own
            // codes and returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements AssetService {
            /**
             * The remote binder that every call of this Proxy is sent through.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void registerDataCallback(AssetDataCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder, which the receiving side turns
                    // back into null.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerDataCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void connect(int assetIndex, String thumbnail, String assetInfo, AssetConnectionCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(assetIndex);
                    _data.writeString(thumbnail);
                    _data.writeString(assetInfo);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_connect, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void install(int assetIndex, String data, int length, long totalSize, AssetInstallCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(assetIndex);
                    _data.writeString(data);
                    _data.writeInt(length);
                    _data.writeLong(totalSize);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_install, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void uninstall(int assetIndex, AssetUninstallCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(assetIndex);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_uninstall, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void query(int what, int arg1, String data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(what);
                    _data.writeInt(arg1);
                    _data.writeString(data);
                    // query passes no callback, but with flags 0 it still waits for the service to
                    // return.
                    mRemote.transact(Stub.TRANSACTION_query, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}

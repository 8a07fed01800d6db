/*
 * Defines a Binder callback with four methods, for a task's start, finish, progress and failure,
 * plus the Stub and Proxy that carry those calls between processes. A caller turns an IBinder into
 * this interface with Stub.asInterface. In another process that yields a Proxy, which writes the
 * interface token and the arguments into a Parcel and transacts with a fixed code. On the other
 * side Stub.onTransact checks the token, reads the arguments in the same order and calls the local
 * implementation. Each call passes flag 0, so the caller blocks until the reply comes back.
 */
package com.lanlaza.app.assetlibrary.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AssetManageCallback extends IInterface {
    public void notifyStarted(int taskId) throws RemoteException;

    public void notifyFinished(int taskId) throws RemoteException;

    public void notifyProgress(int taskId, int curStep, int totalStep) throws RemoteException;

    public void notifyFailed(int taskId, String error) throws RemoteException;

    public static abstract class Stub extends Binder implements AssetManageCallback {

        private static class Proxy implements AssetManageCallback {
            /**
             * The other side's binder; every Proxy method transacts on it and asInterface never
             * calls this constructor with null.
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
            public void notifyStarted(int taskId) throws RemoteException
            {
                Parcel _send = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token must be written before any argument, because onTransact calls
                    // enforceInterface on it before reading the arguments.
                    _send.writeInterfaceToken(DESCRIPTOR);
                    _send.writeInt(taskId);
                    this.mRemote.transact(Stub.TRANSACTION_notifyStarted, _send, _reply, 0);
                    // Rethrows an exception that the remote side wrote into the reply; after
                    // writeNoException it returns normally.
                    _reply.readException();

                } finally {
                    // The finally block recycles both pooled parcels even when transact throws a
                    // RemoteException.
                    _reply.recycle();
                    _send.recycle();
                }
            }
            @Override
            public void notifyFinished(int taskId) throws RemoteException {
                Parcel _send = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _send.writeInterfaceToken(DESCRIPTOR);
                    _send.writeInt(taskId);
                    this.mRemote.transact(Stub.TRANSACTION_notifyFinished, _send, _reply, 0);
                    _reply.readException();

                } finally {
                    _reply.recycle();
                    _send.recycle();
                }
            }

            @Override
            public void notifyProgress(int taskId, int curStep, int totalStep) throws RemoteException {
                Parcel _send = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _send.writeInterfaceToken(DESCRIPTOR);
                    _send.writeInt(taskId);
                    // Arguments are read back in this exact order (taskId, curStep, totalStep) in
                    // onTransact, so the write and read orders must change together.
                    _send.writeInt(curStep);
                    _send.writeInt(totalStep);
                    this.mRemote.transact(Stub.TRANSACTION_notifyProgress, _send, _reply, 0);
                    _reply.readException();

                } finally {
                    _reply.recycle();
                    _send.recycle();
                }
            }

            @Override
            public void notifyFailed(int taskId, String error) throws RemoteException {
                Parcel _send = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _send.writeInterfaceToken(DESCRIPTOR);
                    _send.writeInt(taskId);
                    // Paired with data.readString in the notifyFailed case of onTransact, which
                    // runs after the taskId is read.
                    _send.writeString(error);
                    this.mRemote.transact(Stub.TRANSACTION_notifyFailed, _send, _reply, 0);
                    _reply.readException();

                } finally {
                    _reply.recycle();
                    _send.recycle();
                }
            }
        }

        /**
         * Used both as the interface token and as the key for attachInterface and
         * queryLocalInterface, so the Proxy and the Stub must hold the same string.
         */
        private static final String DESCRIPTOR = "com.lanlaza.app.assetlibrary.service.IAssetManageCallback";
        /**
         * Codes start at FIRST_CALL_TRANSACTION and go up by one; both sides dispatch on these
         * values, so renumbering one breaks calls with a peer built with the old numbers.
         */
        static final int TRANSACTION_notifyStarted = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_notifyFinished = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_notifyProgress = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_notifyFailed = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in the same process
            // returns it and asInterface skips the Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.lanlaza.app.assetlibrary.service.IAssetManageCallback interface, generating a proxy if needed.
         */
        public static AssetManageCallback asInterface(IBinder obj) {
            // A null binder gives a null callback rather than a Proxy.
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // In the same process the local object is returned, so calls go straight to it with no
            // parceling.
            if (((iin != null) && (iin instanceof AssetManageCallback))) {
                return ((AssetManageCallback) iin);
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
                // Answers the platform's descriptor query without a token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_notifyStarted: {
                    // Throws if the caller's token differs from DESCRIPTOR, so no argument is read
                    // from a foreign interface.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();

                    this.notifyStarted(_arg0);
                    // Reached only after the implementation returns, so the proxy's readException
                    // then returns normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_notifyFinished: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.notifyFinished(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_notifyProgress: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    this.notifyProgress(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_notifyFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    this.notifyFailed(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not listed go to Binder.onTransact, which returns false for codes it does not
            // know.
            return super.onTransact(code, data, reply, flags);
        }
    }
}

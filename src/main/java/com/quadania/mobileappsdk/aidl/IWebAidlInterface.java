/*
 * Lets one process ask another to run a web action identified by an id, a url and a property
 * string, and passes a callback binder for the answer. Proxy.handleWebAction writes the
 * descriptor, the int, both strings and the callback's binder, then blocks on transaction 1.
 * Stub.onTransact reads the values in that order, rebuilds the callback with
 * IWebAidlCallback.Stub.asInterface and calls the implementation. Because the callback travels as
 * a binder, the service can later call onResult to reach the caller's process. The Stubs for
 * IBinderPool and IWebAidlCallback use the same single-assignment fallback.
 */
package com.quadania.mobileappsdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IWebAidlInterface extends IInterface {


    /**
     * The callback may be null; it then crosses as a null binder and the implementation receives
     * null.
     */
    void handleWebAction(int id, String url, String property, IWebAidlCallback callback) throws RemoteException;


    /**
     * Does nothing and never calls the callback, so a caller waiting on onResult gets no answer
     * through it.
     */
    class Default implements IWebAidlInterface {
        @Override
        public void handleWebAction(int id, String url, String property, IWebAidlCallback callback) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements IWebAidlInterface {
        /**
         * Proxy writes this token and onTransact enforces it, so both sides must use the identical
         * string.
         */
        private static final String DESCRIPTOR = "com.quadania.mobileappsdk.aidl.IWebAidlInterface";
        static final int TRANSACTION_handleWebAction = 1;

        public Stub() {
            this.attachInterface(this, "com.quadania.mobileappsdk.aidl.IWebAidlInterface");
        }

        public static IWebAidlInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.quadania.mobileappsdk.aidl.IWebAidlInterface");
                // An in-process binder is returned as the Stub itself; anything else is wrapped in
                // a new Proxy.
                return iin != null && iin instanceof IWebAidlInterface ? (IWebAidlInterface) iin : new Proxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1598968902) {
                switch (code) {
                    case 1:
                        data.enforceInterface("com.quadania.mobileappsdk.aidl.IWebAidlInterface");
                        int _arg0 = data.readInt();
                        String _arg1 = data.readString();
                        String _arg2 = data.readString();
                        // asInterface gives null for a null binder, the original Stub when caller
                        // and service share a process, and a Proxy otherwise, so the
                        // implementation should check for null before calling onResult.
                        IWebAidlCallback _arg3 = IWebAidlCallback.Stub.asInterface(data.readStrongBinder());
                        this.handleWebAction(_arg0, _arg1, _arg2, _arg3);
                        // The caller's transact stays blocked until handleWebAction returns and
                        // this header is written.
                        reply.writeNoException();
                        return true;
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                reply.writeString("com.quadania.mobileappsdk.aidl.IWebAidlInterface");
                return true;
            }
        }

        private static class Proxy implements IWebAidlInterface {
            /**
             * A fallback shared by every Proxy in the process, set only through
             * Stub.setDefaultImpl.
             */
            public static IWebAidlInterface sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }


            public void handleWebAction(int id, String url, String property, IWebAidlCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.quadania.mobileappsdk.aidl.IWebAidlInterface");
                    _data.writeInt(id);
                    _data.writeString(url);
                    _data.writeString(property);
                    // The callback's binder is sent, not the object itself; a null callback
                    // becomes a null binder, which the reading side turns back into null.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    boolean _status = this.mRemote.transact(1, _data, _reply, 0);
                    // When the remote does not handle code 1 and a default impl exists, the
                    // original callback object goes to that impl unchanged.
                    if (!_status && IWebAidlInterface.Stub.getDefaultImpl() != null) {
                        IWebAidlInterface.Stub.getDefaultImpl().handleWebAction(id, url, property, callback);
                        return;
                    }

                    _reply.readException();
                } finally {
                    // Both parcels are recycled on every exit, including the early fallback
                    // return.
                    _reply.recycle();
                    _data.recycle();

                }

            }

            public String getInterfaceDescriptor() {
                return "com.quadania.mobileappsdk.aidl.IWebAidlInterface";
            }
        }

        public static boolean setDefaultImpl(IWebAidlInterface impl) {
            // Only the first non-null impl is stored: a repeat call throws and a null argument
            // returns false.
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static IWebAidlInterface getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }
}

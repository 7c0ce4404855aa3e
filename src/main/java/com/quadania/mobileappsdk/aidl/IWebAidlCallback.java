/*
 * Carries a result, one int and two strings, back to a caller as a one-method callback that can
 * cross processes. An implementer extends Stub and overrides onResult. A holder of a bare IBinder
 * calls Stub.asInterface and gets either the local Stub itself or a Proxy. Proxy writes the
 * descriptor and the three values in a fixed order, and onTransact reads them back in that same
 * order before calling onResult. IWebAidlInterface receives this binder with each handleWebAction
 * call, which gives the service a way to reach the caller's process.
 */
package com.quadania.mobileappsdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IWebAidlCallback extends IInterface {


    /**
     * Either string may be null, since Parcel writes and reads null strings.
     */
    void onResult(int reason, String ret, String msg) throws RemoteException;


    abstract class Stub extends Binder implements IWebAidlCallback {
        /**
         * Must match the token Proxy writes, or enforceInterface in onTransact rejects the call.
         */
        private static final String DESCRIPTOR = "com.quadania.mobileappsdk.aidl.IWebAidlCallback";
        static final int TRANSACTION_onResult = 1;

        public Stub() {
            this.attachInterface(this, "com.quadania.mobileappsdk.aidl.IWebAidlCallback");
        }

        public static IWebAidlCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.quadania.mobileappsdk.aidl.IWebAidlCallback");
                // When the binder lives in this process, the same object is returned and onResult
                // then runs directly on the calling thread without any parceling.
                return iin != null && iin instanceof IWebAidlCallback ? (IWebAidlCallback) iin : new Proxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The reserved code outside the switch replies with the descriptor string instead of
            // invoking onResult.
            if (code != 1598968902) {
                switch (code) {
                    case 1:
                        data.enforceInterface("com.quadania.mobileappsdk.aidl.IWebAidlCallback");
                        // The read order of int, string, string mirrors the write order in
                        // Proxy.onResult; changing one side alone would hand the strings to the
                        // wrong parameters.
                        int _arg0 = data.readInt();
                        String _arg1 = data.readString();
                        String _arg2 = data.readString();
                        this.onResult(_arg0, _arg1, _arg2);
                        // Written only after onResult returns, so a blocking caller resumes only
                        // once the callback body has run.
                        reply.writeNoException();
                        return true;
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                reply.writeString("com.quadania.mobileappsdk.aidl.IWebAidlCallback");
                return true;
            }
        }

        private static class Proxy implements IWebAidlCallback {
            /**
             * A process-wide fallback shared by all Proxy instances, assigned only through
             * Stub.setDefaultImpl.
             */
            public static IWebAidlCallback sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public void onResult(int reason, String ret, String msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.quadania.mobileappsdk.aidl.IWebAidlCallback");
                    _data.writeInt(reason);
                    _data.writeString(ret);
                    _data.writeString(msg);
                    // Flags 0 make the caller wait for the reply. A false status switches to the
                    // default impl when one is set; otherwise control goes on to readException.
                    boolean _status = this.mRemote.transact(1, _data, _reply, 0);
                    if (!_status && IWebAidlCallback.Stub.getDefaultImpl() != null) {
                        IWebAidlCallback.Stub.getDefaultImpl().onResult(reason, ret, msg);
                        return;
                    }

                    _reply.readException();
                } finally {
                    // Both parcels are recycled on every path, including the early return after
                    // the fallback.
                    _reply.recycle();
                    _data.recycle();

                }

            }

            public String getInterfaceDescriptor() {
                return "com.quadania.mobileappsdk.aidl.IWebAidlCallback";
            }
        }

        public static boolean setDefaultImpl(IWebAidlCallback impl) {
            // Accepts one non-null impl for the life of the process. A second assignment throws,
            // and null returns false without storing anything.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static IWebAidlCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    class Default implements IWebAidlCallback {
        /**
         * Ignores every result, so as a default impl it turns callbacks the remote does not handle
         * into no-ops.
         */
        @Override
        public void onResult(int reason, String ret, String msg) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}

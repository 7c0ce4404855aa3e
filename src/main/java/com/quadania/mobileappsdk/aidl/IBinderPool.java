/*
 * Defines a cross-process lookup that turns an int code into another binder, with one adapter for
 * local objects and one for remote ones. A service extends Stub and implements queryBinder, and
 * onTransact unpacks transaction 1 and writes the returned binder into the reply. A client passes
 * a received IBinder to Stub.asInterface. A binder in the same process comes back as itself, and
 * any other binder is wrapped in a Proxy that sends the code and reads back the binder. A
 * process-wide fallback, set once through setDefaultImpl, answers when the remote transact returns
 * false.
 */
package com.quadania.mobileappsdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBinderPool extends IInterface {

    /**
     * The meaning of each code is decided by the implementing Stub; a null result crosses the
     * process boundary as a null binder.
     */
    IBinder queryBinder(int code) throws RemoteException;

    /**
     * Both methods return null, so this can stand in wherever an IBinderPool is required,
     * including as the argument to setDefaultImpl.
     */
    class Default implements IBinderPool {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public IBinder queryBinder(int code) throws RemoteException {
            return null;
        }
    }

    abstract class Stub extends Binder implements IBinderPool {
        /**
         * The same token is written literally by Proxy and enforced in onTransact, so the two
         * sides must agree character for character.
         */
        private static final String DESCRIPTOR = "com.quadania.mobileappsdk.aidl.IBinderPool";
        /**
         * Code 1 is the only method transaction: Proxy.queryBinder sends it and case 1 in
         * onTransact handles it.
         */
        static final int TRANSACTION_queryBinder = 1;

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface find it, which
            // is how asInterface skips marshalling in-process.
            this.attachInterface(this, "com.quadania.mobileappsdk.aidl.IBinderPool");
        }

        public static IBinderPool asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.quadania.mobileappsdk.aidl.IBinderPool");
                // A local object is returned as is; any other binder gets a new Proxy on every
                // call.
                return iin != null && iin instanceof IBinderPool ? (IBinderPool) iin : new IBinderPool.Stub.Proxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The one reserved code outside the switch is answered with the descriptor string
            // rather than dispatched to a method.
            if (code != 1598968902) {
                switch (code) {
                    case 1:
                        // Rejects a parcel that does not start with this descriptor, which Proxy
                        // writes first.
                        data.enforceInterface("com.quadania.mobileappsdk.aidl.IBinderPool");
                        int _arg0 = data.readInt();
                        IBinder _result = this.queryBinder(_arg0);
                        // The exception header is written before the binder, so Proxy's
                        // readException and then readStrongBinder read them back in the same
                        // order.
                        reply.writeNoException();
                        reply.writeStrongBinder(_result);
                        return true;
                    default:
                        // Other codes go to Binder's own default handling.
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                reply.writeString("com.quadania.mobileappsdk.aidl.IBinderPool");
                return true;
            }
        }

        private static class Proxy implements IBinderPool {
            /**
             * A single fallback shared by every Proxy in the process, assigned only through
             * Stub.setDefaultImpl.
             */
            public static IBinderPool sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public IBinder queryBinder(int binderCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                IBinder _result;
                try {
                    _data.writeInterfaceToken("com.quadania.mobileappsdk.aidl.IBinderPool");
                    _data.writeInt(binderCode);
                    // Flags 0 makes this a blocking two-way call. A false status means the remote
                    // did not handle code 1, and then the fallback answers if one is set.
                    boolean _status = this.mRemote.transact(1, _data, _reply, 0);
                    if (!_status && IBinderPool.Stub.getDefaultImpl() != null) {
                        _result = IBinderPool.Stub.getDefaultImpl().queryBinder(binderCode);
                        return _result;
                    }

                    _reply.readException();
                    _result = _reply.readStrongBinder();
                } finally {
                    // Both parcels go back to the pool on every exit, including the early fallback
                    // return.
                    _reply.recycle();
                    _data.recycle();

                }

                return _result;
            }

            public String getInterfaceDescriptor() {
                return "com.quadania.mobileappsdk.aidl.IBinderPool";
            }
        }

        public static boolean setDefaultImpl(IBinderPool impl) {
            if (IBinderPool.Stub.Proxy.sDefaultImpl != null) {
                // Only the first non-null impl is stored. A later call throws once one is stored,
                // while a null argument returns false and leaves the field empty.
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                IBinderPool.Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static IBinderPool getDefaultImpl() {
            return IBinderPool.Stub.Proxy.sDefaultImpl;
        }
    }
}

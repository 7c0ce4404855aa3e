package com.obvotor.pad;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Events from the pad service to a client. The service runs in the app's own process, so the
 * binder is always local.
 */
public interface IPadCallback extends IInterface {
    void onKeyEvent(PadKeyEvent event) throws RemoteException;

    void onMotionEvent(PadMotionEvent event) throws RemoteException;

    void onStateEvent(PadStateEvent event) throws RemoteException;

    void onSensorEvent(PadSensorEvent event) throws RemoteException;

    abstract class Stub extends Binder implements IPadCallback {
        static final String DESCRIPTOR = "com.obvotor.pad.IPadCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

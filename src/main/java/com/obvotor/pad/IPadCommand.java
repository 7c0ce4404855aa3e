package com.obvotor.pad;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Queries and commands that a client sends to the pad service. The service runs in the app's own
 * process, so asInterface hands back the service's own binder.
 */
public interface IPadCommand extends IInterface {
    void registerCallback(IPadCallback callback, String filterPackage) throws RemoteException;

    void unRegisterCallback(IPadCallback callback, String filterPackage) throws RemoteException;

    int execCommand(int type, String mac, byte[] params) throws RemoteException;

    PadInfo[] getPadList() throws RemoteException;

    boolean isKeysDown(int controllerID, int[] keyCodes) throws RemoteException;

    boolean setName(String mac, byte[] params) throws RemoteException;

    boolean ota(String mac, byte[] params) throws RemoteException;

    boolean setMotor(int controllerID, int leftLevel, int rightLevel) throws RemoteException;

    boolean setVibrate(int controllerID, float leftLevel, float rightLevel) throws RemoteException;

    boolean setMode(String mac, byte mode) throws RemoteException;

    boolean setLight(int controllerID, byte r, byte g, byte b) throws RemoteException;

    abstract class Stub extends Binder implements IPadCommand {
        static final String DESCRIPTOR = "com.obvotor.pad.IPadCommand";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a binder that is not a local pad service.
         */
        public static IPadCommand asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IPadCommand ? (IPadCommand) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

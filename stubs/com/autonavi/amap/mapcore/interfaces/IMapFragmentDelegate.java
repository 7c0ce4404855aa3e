/*
 * Stand-in for the AMap engine's map delegate interface
 * (com.autonavi.amap.mapcore.interfaces.IMapFragmentDelegate): the members UnityGLRenderer calls.
 */
package com.autonavi.amap.mapcore.interfaces;

import android.content.Context;
import android.os.RemoteException;

public interface IMapFragmentDelegate {
    void setContext(Context context);

    IAMap getMap() throws RemoteException;

    void onPause() throws RemoteException;

    void onResume() throws RemoteException;

    void onDestroy() throws RemoteException;
}

package com.amap.api.maps.model;

import android.os.RemoteException;

/**
 * Unchecked wrapper for a RemoteException from the map engine.
 */
public class RuntimeRemoteException extends RuntimeException {
    public RuntimeRemoteException(RemoteException e) {
        super(e);
    }
}

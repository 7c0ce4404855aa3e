package com.quadania.mobileappsdk.aidl.mainpro;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.quadania.mobileappsdk.aidl.RemoteWebBinderPool;

/**
 * Bound service in the game's process; it hands the web process the binder pool that serves the
 * web page's JS actions.
 */
public class GiantRemoteService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return new RemoteWebBinderPool.BinderPoolImpl(this);
    }
}

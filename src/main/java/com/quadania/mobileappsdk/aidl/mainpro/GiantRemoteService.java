package com.quadania.mobileappsdk.aidl.mainpro;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Bound service whose onBind returns null, so bind requests receive no binder.
 */
public class GiantRemoteService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

package com.normerex.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service callbacks that BaseProxyService forwards to the plugin.
 */
public interface IPluginService {
    /**
     * Called once, right after construction and before onCreate.
     */
    void attach(Service service);
    /**
     * Its result is returned to the system as the service's restart mode.
     */
    int onStartCommand(Intent intent, int flags, int startId);
    void onCreate();
    void onDestroy();
    IBinder onBind(Intent intent);
    boolean onUnbind(Intent intent);
}

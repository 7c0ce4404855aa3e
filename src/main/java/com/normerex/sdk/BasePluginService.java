/*
 * Service base that runs either as an ordinary service or as a plugin driven by a host service
 * passed to attach; when hosted, the lifecycle supers are skipped and receivers go through the
 * host.
 */
package com.normerex.sdk;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

public class BasePluginService extends Service implements IPluginService {
    /**
     * Null until attach; isPluginMode and getContext read it.
     */
    private Service mHostService;

    @Override
    public void attach(Service service) {
        this.mHostService = service;
    }

    @Override
    public void onCreate() {
        if (!isPluginMode()) {
            super.onCreate();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // In plugin mode super is not called and 0 is returned, which is the value of
        // START_STICKY_COMPATIBILITY.
        return !isPluginMode() ? super.onStartCommand(intent, flags, startId) : 0;
    }

    @Override
    public void onDestroy() {
        if (!isPluginMode()) {
            super.onDestroy();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null in both modes, so this base never provides a binder.
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Short-circuit: in plugin mode super is not called and false is returned.
        return !isPluginMode() && super.onUnbind(intent);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        return !isPluginMode() ? super.registerReceiver(receiver, filter)
                : mHostService.registerReceiver(receiver, filter);
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        if (!isPluginMode()) {
            super.unregisterReceiver(receiver);
        } else {
            mHostService.unregisterReceiver(receiver);
        }
    }

    public boolean isPluginMode() {
        return mHostService != null;
    }

    public Context getContext() {
        return isPluginMode() ? mHostService : this;
    }
}

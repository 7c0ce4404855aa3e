package com.dorrarex.SDK;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class NetworkUtils {
    private static BroadcastReceiver receiver;

    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    static boolean isWifi(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    static boolean isMobile(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    static boolean isWifiConnected(Context context) {
        return isWifi(context) && isNetworkAvailable(context);
    }

    static boolean isMobileConnected(Context context) {
        return isMobile(context) && isNetworkAvailable(context);
    }

    /** Runs the listener on every connectivity change; false if it could not be registered. */
    static synchronized boolean registerNetworkListener(Context context, final Runnable listener) {
        try {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    listener.run();
                }
            };
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            return true;
        } catch (Exception e) {
            Logger2.error("Dorrarex", "network listener: %s", e.getMessage());
            receiver = null;
            return false;
        }
    }

    static synchronized void unregisterNetworkListener(Context context) {
        if (receiver != null && context != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
                Logger2.error("Dorrarex", "network listener: %s", e.getMessage());
            }
            receiver = null;
        }
    }
}

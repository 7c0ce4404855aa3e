package com.dalvolin.common.monitor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import com.dalvolin.common.parallel.DualWifiProbeFactory;

/**
 * 监视WiFi网络的连接与断开，每次变化都报告当前的WiFi网络个数
 */
public class DefaultStateMonitor implements StateMonitor {

    private final Listener listener;
    private ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback callback;

    public DefaultStateMonitor(Listener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void start(final Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null || callback != null) {
            return;
        }
        connectivityManager = cm;
        callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                report(context);
            }

            @Override
            public void onLost(Network network) {
                report(context);
            }
        };
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build();
        cm.registerNetworkCallback(request, callback);
    }

    private void report(Context context) {
        listener.onStateChanged(DualWifiProbeFactory.create(context).getWifiCount());
    }

    @Override
    public synchronized void stop() {
        if (callback != null) {
            connectivityManager.unregisterNetworkCallback(callback);
            callback = null;
        }
    }
}

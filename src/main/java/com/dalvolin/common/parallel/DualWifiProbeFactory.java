package com.dalvolin.common.parallel;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

public final class DualWifiProbeFactory {

    private DualWifiProbeFactory() {
    }

    /**
     * @return 统计已连接WiFi网络个数的探测器；没有ConnectivityManager时返回null
     */
    public static DualWifiProbe create(Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        return new DualWifiProbe() {
            @Override
            public int getWifiCount() {
                int count = 0;
                for (Network network : cm.getAllNetworks()) {
                    NetworkCapabilities caps = cm.getNetworkCapabilities(network);
                    if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        count++;
                    }
                }
                return count;
            }

            @Override
            public void release() {
                // holds nothing
            }
        };
    }
}

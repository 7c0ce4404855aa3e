/*
 * Stand-in for the acceleration SDK's native (JNI) module com.tencent.mna.base.jni.McJni, which is not
 * rebuilt here. It answers as a device without that library: nothing starts or connects (-1), the
 * counters stay 0. Each call that would reach the library is logged under the tag "MnaJni".
 */
package com.tencent.mna.base.jni;

import android.util.Log;

public class McJni {
    public static int request(int clientKey, int timeout, int seq, int code, int nodeId) {
        Log.i("MnaJni", "McJni.request " + clientKey + " " + timeout + " " + seq + " " + code + " " + nodeId);
        return -1;
    }

    public static int request(int clientKey, int timeout, int channelType, int code, int nodeId, String serviceCode) {
        Log.i("MnaJni", "McJni.request " + clientKey + " " + timeout + " " + channelType + " " + code + " " + nodeId
                + " " + serviceCode);
        return -1;
    }

    public static int queryProxyInfo(int clientKey, int channelType, int proxyInfoFlag) {
        Log.i("MnaJni", "McJni.queryProxyInfo " + clientKey + " " + channelType + " " + proxyInfoFlag);
        return -1;
    }

    public static int setProbeServer(String ip, int port, boolean resolved) {
        Log.i("MnaJni", "McJni.setProbeServer " + ip + ":" + port + " " + resolved);
        return -1;
    }

    public static int start(int mainHandle, int delayHandle, String mainProxyIp, String mobileProxyIp, int mainPort,
                            int mobilePort, String serverIp, int port, int clientKey, int devHash, int delayClientKey,
                            int groupId, boolean isRetry) {
        Log.i("MnaJni", "McJni.start " + mainProxyIp + ":" + mainPort + " " + mobileProxyIp + ":" + mobilePort + " "
                + serverIp + ":" + port + " " + clientKey + " " + devHash + " " + delayClientKey + " " + groupId);
        return -1;
    }

    public static void setAccelEnabled(boolean enabled) {
        Log.i("MnaJni", "McJni.setAccelEnabled " + enabled);
    }

    public static int stop() {
        Log.i("MnaJni", "McJni.stop");
        return -1;
    }

    public static int getStatus() {
        return -1;
    }

    public static int probe(int timeout, int seq, int size) {
        Log.i("MnaJni", "McJni.probe " + timeout + " " + seq + " " + size);
        return -1;
    }

    public static long getSentPackets() {
        return 0;
    }

    public static long getReceivedPackets() {
        return 0;
    }

    public static long getSentBytes() {
        return 0;
    }

    public static long getReceivedBytes() {
        return 0;
    }

    public static long getMainChannelPackets() {
        return 0;
    }

    public static long getDelayChannelPackets() {
        return 0;
    }

    public static long getDuration() {
        return 0;
    }
}

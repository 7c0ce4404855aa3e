/*
 * Stand-in for the acceleration SDK's native (JNI) module com.tencent.mna.base.jni.DsJni, which is not
 * rebuilt here. It answers as a device without that library: nothing starts or connects (-1), the
 * counters stay 0. Each call that would reach the library is logged under the tag "MnaJni".
 */
package com.tencent.mna.base.jni;

import android.util.Log;

public class DsJni {
    public static int request(int sessionId, int type, int reason, int reqId, int timeout, String minProxy) {
        Log.i("MnaJni", "DsJni.request " + sessionId + " " + type + " " + reason + " " + reqId + " " + timeout + " " + minProxy);
        return -1;
    }

    public static int request(int sessionId, int type, int reason, int reqId, int timeout) {
        Log.i("MnaJni", "DsJni.request " + sessionId + " " + type + " " + reason + " " + reqId + " " + timeout);
        return -1;
    }

    public static int check(int type, int reason, int timeout) {
        Log.i("MnaJni", "DsJni.check " + type + " " + reason + " " + timeout);
        return -1;
    }

    public static void setMasterAddress(String ip, int port, boolean needClose) {
        Log.i("MnaJni", "DsJni.setMasterAddress " + ip + ":" + port + " " + needClose);
    }

    public static int start(String ip, int port, String masterIp, int masterPort, int token, int timeToken,
                            int fpTokenVer, int netType, boolean needClose) {
        Log.i("MnaJni", "DsJni.start " + ip + ":" + port + " " + masterIp + ":" + masterPort + " " + token + " "
                + timeToken + " " + fpTokenVer + " " + netType + " " + needClose);
        return -1;
    }

    public static int getStatus() {
        return -1;
    }

    public static long getSendPackets() {
        return 0;
    }

    public static long getRecvPackets() {
        return 0;
    }

    public static long getSendBytes() {
        return 0;
    }

    public static long getRecvBytes() {
        return 0;
    }

    public static long getLostPackets() {
        return 0;
    }

    public static long getAvgDelay() {
        return 0;
    }

    public static long getMaxDelay() {
        return 0;
    }
}

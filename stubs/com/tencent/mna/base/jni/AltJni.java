/*
 * Stand-in for the acceleration SDK's native (JNI) module com.tencent.mna.base.jni.AltJni, which is not
 * rebuilt here. It answers as a device without that library: nothing starts or connects (-1), the
 * counters stay 0. Each call that would reach the library is logged under the tag "MnaJni".
 */
package com.tencent.mna.base.jni;

import android.util.Log;

public class AltJni {
    public static int setProbeServer(String ip, int port, boolean resolved) {
        Log.i("MnaJni", "AltJni.setProbeServer " + ip + ":" + port + " " + resolved);
        return -1;
    }

    public static int probe(int timeout, int seq, int size) {
        Log.i("MnaJni", "AltJni.probe " + timeout + " " + seq + " " + size);
        return -1;
    }

    public static int start(String ip, int port) {
        Log.i("MnaJni", "AltJni.start " + ip + ":" + port);
        return -1;
    }

    public static int stop() {
        Log.i("MnaJni", "AltJni.stop");
        return -1;
    }

    public static int getStatus() {
        return -1;
    }
}

/*
 * Stand-in for the acceleration SDK's native (JNI) module com.tencent.mna.base.jni.DirectMasterJni, which is not
 * rebuilt here. It answers as a device without that library: nothing starts or connects (-1), the
 * counters stay 0. Each call that would reach the library is logged under the tag "MnaJni".
 */
package com.tencent.mna.base.jni;

import android.util.Log;

public class DirectMasterJni {
    public static int connect(int ip, int port, boolean needClose) {
        Log.i("MnaJni", "DirectMasterJni.connect " + ip + ":" + port);
        return -1;
    }

    public static int sendPacket(int interval, int seq, int size) {
        Log.i("MnaJni", "DirectMasterJni.sendPacket " + interval + " " + seq + " " + size);
        return -1;
    }
}

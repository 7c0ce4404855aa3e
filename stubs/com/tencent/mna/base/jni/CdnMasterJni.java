/*
 * Stand-in for the acceleration SDK's native (JNI) module com.tencent.mna.base.jni.CdnMasterJni, which is not
 * rebuilt here. It answers as a device without that library: nothing starts or connects (-1), the
 * counters stay 0. Each call that would reach the library is logged under the tag "MnaJni".
 */
package com.tencent.mna.base.jni;

import android.util.Log;

import com.tencent.mna.base.jni.entity.CdnMasterRet;

public class CdnMasterJni {
    public static CdnMasterRet connect(int ip, int port, String host, int flag, String token, boolean needClose) {
        Log.i("MnaJni", "CdnMasterJni.connect " + ip + ":" + port);
        CdnMasterRet ret = new CdnMasterRet();
        ret.masterErrno = -1;
        return ret;
    }

    public static int sendPacket(int interval, int seq, int size) {
        Log.i("MnaJni", "CdnMasterJni.sendPacket " + interval + " " + seq + " " + size);
        return -1;
    }
}

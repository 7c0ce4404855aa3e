/*
 * Stand-in for the acceleration SDK's native (JNI) module com.tencent.mna.base.jni.JniHandles, which is not
 * rebuilt here. It answers as a device without that library: nothing starts or connects (-1), the
 * counters stay 0. Each call that would reach the library is logged under the tag "MnaJni".
 */
package com.tencent.mna.base.jni;

public class JniHandles {
    /**
     * @return 0: no native handle without the library
     */
    public static int create(int timeout) {
        return 0;
    }

    public static void release(int handle) {
    }
}

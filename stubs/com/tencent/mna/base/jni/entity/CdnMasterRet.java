/*
 * Stand-in for the result entity of the native CDN master connect (com.tencent.mna.base.jni.entity),
 * filled by the JNI module.
 */
package com.tencent.mna.base.jni.entity;

public class CdnMasterRet {
    public int masterErrno;
    public int exportIp;

    @Override
    public String toString() {
        return "CdnMasterRet{masterErrno=" + masterErrno + ", exportIp=" + exportIp + "}";
    }
}

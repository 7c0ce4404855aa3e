// Stand-in for Tencent GDT's error (com.qq.e, not served).
package com.qq.e.comm.util;

public class AdError {
    private final String msg;

    public AdError(String msg) {
        this.msg = msg;
    }

    public String getErrorMsg() {
        return msg;
    }
}

package com.dalvolin.common;

/**
 * 错误码
 */
public final class ErrorCodes {

    /**
     * 请求蜂窝网络超时，稍后可以重试
     */
    public static final int MOBILE_NETWORK_TIMEOUT = 2001;

    /**
     * 蜂窝网络暂时不可用，稍后可以重试
     */
    public static final int MOBILE_NETWORK_UNAVAILABLE = 2002;

    /**
     * 没有收到HTTP响应
     */
    public static final int NO_RESPONSE = 1006;

    /**
     * 收到了HTTP响应，但不是期望的结果
     */
    public static final int BAD_RESPONSE = 1008;

    private ErrorCodes() {
    }

    public static boolean isRetryable(int code) {
        return code == MOBILE_NETWORK_TIMEOUT || code == MOBILE_NETWORK_UNAVAILABLE;
    }
}

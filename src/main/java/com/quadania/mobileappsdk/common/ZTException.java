package com.quadania.mobileappsdk.common;

/**
 * The texts shown to the user for errors, by the kind of exception.
 */
public class ZTException {
    public static final String RuntimeException = "运行异常，请稍后再试";
    public static final String SocketTimeoutException = "网络连接超时，请稍后再试";
    public static final String ConnectException = "网络连接失败，请检查网络";
    public static final String SocketException = "网络连接异常，请检查网络";
    public static final String UnknownHostException = "无法连接服务器，请检查网络";
    public static final String IOException = "数据读写异常，请稍后再试";
    public static final String NullPointerException = "数据异常，请稍后再试";
    public static final String ClassCastException = "数据格式异常，请稍后再试";
    public static final String IllegalArgumentException = "参数异常，请稍后再试";
    public static final String SecurityException = "权限不足，请检查应用权限";
    public static final String UnsupportedOperationException = "不支持的操作";

    /** A server error for the user: its message (or a general text) with its code. */
    public static String ServerFail(String msg, int code) {
        return (msg == null || msg.isEmpty() ? "服务器异常" : msg) + "(" + code + ")";
    }
}

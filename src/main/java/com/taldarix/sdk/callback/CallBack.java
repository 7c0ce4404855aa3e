/*
 * Callback for a request with two outcomes: success carries a message and typed data, and failure
 * carries a code, an error message and an extra object.
 */
package com.taldarix.sdk.callback;

/**
 * 请求数据的基本的接口类
 */
public interface CallBack<T> {
    void onSuccess(String msg, T data);

    void onFail(int code, String errMsg, Object extra);
}

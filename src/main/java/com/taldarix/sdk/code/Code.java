/*
 * Integer result codes shared by the SDK: zero means success, and every error is a negative value
 * starting at minus ten thousand.
 */
package com.taldarix.sdk.code;

import androidx.annotation.Keep;

@Keep
public class Code {
    public static final int SUCCESS = 0;

    public static final int ERROR_UNKNOWN_ERROR = -10000;

    /**
     * fanbook未安装
     */
    public static final int ERROR_TALDARIX_UNINSTALLED = -10001;

    /**
     * fanbook版本过低
     */
    public static final int ERROR_TALDARIX_VERSION_TOO_LOW = -10002;

    /**
     * 参数错误
     */
    public static final int ERROR_PARAMETERS_ERROR = -10003;
}

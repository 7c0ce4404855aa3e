package com.dalvolin.common.parallel;

import android.content.Context;
import android.net.NetworkInfo;

import java.net.DatagramSocket;

/**
 * 蜂窝网络分流用到的类型
 */
public final class MobileNetwork {

    private MobileNetwork() {
    }

    /**
     * 把socket绑定到某个网络
     */
    public interface Binder {

        void bind(DatagramSocket socket);

        NetworkInfo getNetworkInfo(Context context);
    }

    /**
     * 绑定请求（由加速引擎提供）
     */
    public interface BindRequest {
    }

    /**
     * 绑定结果的回调（由加速引擎提供）
     */
    public interface Callback {
    }

    /**
     * 无法获取蜂窝网络的文件描述符时抛出，带有错误码（见 {@link com.dalvolin.common.ErrorCodes}）
     */
    public static class RequestException extends Exception {

        private final int errorCode;

        public RequestException(int errorCode) {
            super("error #" + errorCode);
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }
}

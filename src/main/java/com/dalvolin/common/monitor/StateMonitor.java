package com.dalvolin.common.monitor;

import android.content.Context;

/**
 * 监视网络状态
 */
public interface StateMonitor {

    void start(Context context);

    void stop();

    interface Listener {
        /**
         * 网络状态发生改变
         *
         * @param wifiCount 当前已连接的WiFi网络个数
         */
        void onStateChanged(int wifiCount);
    }
}

package com.dalvolin.common.parallel;

import android.content.Context;

/**
 * 文件描述符提供者
 */
public interface FdProvider {
    /**
     * 获取文件描述符
     * @return {@code 文件描述符}
     * @throws MobileNetwork.RequestException 无法获取时，抛出此异常
     */
    int getFd(Context context) throws MobileNetwork.RequestException;
}

package com.dalvolin.common.parallel;

/**
 * 分流请求的回调
 */
public interface ResultCallback {

    /**
     * 执行结果回调
     * @param errorCode 错误码（即使成功，也会有这个参数，值为0）
     * @param fd 文件描述符
     * @param networkType 网络类型
     */
    void onResult(int errorCode, int fd, NetworkType networkType);
}

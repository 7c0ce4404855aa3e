package com.dalvolin.common.engine;

import com.dalvolin.common.parallel.NetworkType;

/**
 * 加速引擎接收分流结果的接口（由加速引擎实现）
 */
public interface EngineCallback {

    void onMobileFdResult(int requestId, int fd, int errorCode, NetworkType networkType, boolean retryable);
}

/*
 * Adapts a ResultCallback to EngineCallback, tagging each result with its request id and a
 * retryable flag derived from the error code; the forwarded call takes fd before errorCode.
 */
package com.dalvolin.common.parallel;

import com.dalvolin.common.ErrorCodes;
import com.dalvolin.common.engine.EngineCallback;

/**
 * 上报分流结果的 {@link ResultCallback} 实现者
 */
public class ResultReporter implements ResultCallback {

    private final EngineCallback reporter;
    private final int requestId;

    public ResultReporter(EngineCallback reporter, int requestId) {
        this.reporter = reporter;
        this.requestId = requestId;
    }

    @Override
    public void onResult(int errorCode, int fd, NetworkType networkType) {
        reporter.onMobileFdResult(requestId, fd, errorCode, networkType, ErrorCodes.isRetryable(errorCode));
    }
}

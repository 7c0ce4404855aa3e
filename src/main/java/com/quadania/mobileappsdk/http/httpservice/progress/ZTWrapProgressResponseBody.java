/*
 * Wraps a response body so that a download reports progress to a ZTAsynCallback. Type and length
 * pass through from the wrapped body. The first call to source() builds a counting source over the
 * wrapped body's source and caches a buffered view of it. Every read through that view adds to a
 * running count and triggers a progress callback. Completion is signalled on end of stream rather
 * than when the count reaches the length.
 */
package com.quadania.mobileappsdk.http.httpservice.progress;

import com.quadania.mobileappsdk.http.httpservice.callback.ZTAsynCallback;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import java.io.IOException;

/**
 * 下载进度的ResponseBody包装类
 * 此类主要是为了拦截Okio.read的数据下载事件
 */
public class ZTWrapProgressResponseBody extends ResponseBody {
    private ZTAsynCallback ztAsynCallback;//回调响应
    private ResponseBody responseBody;
    /**
     * The source is cached so that repeated source() calls share one buffer and one counter;
     * building a new one each time would restart the count and lose bytes that had already been
     * buffered.
     */
    private BufferedSource bufferedSource;

    public ZTWrapProgressResponseBody(ResponseBody responseBody, ZTAsynCallback ztAsynCallback) {
        this.responseBody = responseBody;
        this.ztAsynCallback = ztAsynCallback;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            // contentLength() is -1 when the length is unknown, and it is passed to the callback
            // as the total unchanged.
            bufferedSource = Okio.buffer(new WrappedCountingSource(responseBody.source(), contentLength()));
        }
        return bufferedSource;
    }


    public class WrappedCountingSource extends ForwardingSource {
        long hasReadLegth = 0;//当前已经读取数据的长度
        long totalContentLength = 0;//总的长度

        public WrappedCountingSource(Source source, long totalContentLength) {
            super(source);
            this.totalContentLength = totalContentLength;
        }

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
            // ForwardSource.read 此处read数据，完成读数据操作
            long bytesRead = super.read(sink, byteCount);
            if (bytesRead == -1) {
                // At end of stream progress is set to the total so the final callback shows
                // completion; with an unknown length the actual count is kept.
                if (totalContentLength != -1) {
                    hasReadLegth = totalContentLength;
                }
            } else {
                hasReadLegth += bytesRead;
            }
            if (ztAsynCallback != null) {
                // Example: a 5000-byte body read as 4096 and 904 bytes, then end of stream, gives
                // (4096, 5000, false), (5000, 5000, false) and (5000, 5000, true).
                ztAsynCallback.onProgress(hasReadLegth, totalContentLength, bytesRead == -1);
            }
            return bytesRead;
        }
    }

}

/*
 * Wraps a request body so that an upload reports progress to a ZTAsynCallback. Type and length
 * come from the wrapped body. writeTo puts a counting sink between the wrapped body and the real
 * destination. Each chunk passing through that sink updates a running total and triggers a
 * progress callback.
 */
package com.quadania.mobileappsdk.http.httpservice.progress;

import com.quadania.mobileappsdk.http.httpservice.callback.ZTAsynCallback;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import java.io.IOException;

/**
 * 上传进度的RequstBody包装类
 * 此类主要是为了拦截Okio.write的数据上传事件
 */
public class ZTWrapProgressRequestBody extends RequestBody {
    private RequestBody requestBody;
    private ZTAsynCallback ztAsynCallback;

    public ZTWrapProgressRequestBody(RequestBody requestBody, ZTAsynCallback ztAsynCallback) {
        this.requestBody = requestBody;
        this.ztAsynCallback = ztAsynCallback;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink bufferedSink) throws IOException {
        // The length is read once before writing. If it is -1 (unknown), the done flag reported to
        // the callback is never true.
        BufferedSink countingBufferSink = Okio.buffer(new WrappedCountingSink(bufferedSink, contentLength()));
        //Okio.write 写数据
        requestBody.writeTo(countingBufferSink);
        // Bytes still held in this buffer have not reached the counting sink yet, so without this
        // flush the final progress callback would not fire.
        countingBufferSink.flush();
    }

    /**
     * 上传真正数据Okio.write的进度包装类
     */
    public class WrappedCountingSink extends ForwardingSink {
        long hasWrittenLegth = 0;//当前已经写入数据的长度
        long totalContentLength = 0;//总的长度

        public WrappedCountingSink(Sink delegate, long contentLength) {
            super(delegate);
            totalContentLength = contentLength;//获取上传总长度
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            // Example: for a 10000-byte body written as 8192 and then 1808 bytes, the callbacks
            // are (8192, 10000, false) and (10000, 10000, true).
            hasWrittenLegth += byteCount;//增加当前写入的字节数
            if (ztAsynCallback != null)
                ztAsynCallback.onProgress(hasWrittenLegth, totalContentLength, hasWrittenLegth == totalContentLength);
        }
    }
}

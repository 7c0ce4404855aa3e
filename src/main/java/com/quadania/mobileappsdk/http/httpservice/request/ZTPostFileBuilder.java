/*
 * Uploads a single file as the raw body of an asynchronous POST. The MIME type is guessed from the
 * file name, and the body is wrapped in ZTWrapProgressRequestBody so the callback can follow
 * upload progress. file() must be called before enqueue, because enqueue reads file.getName().
 * execute returns null.
 */
package com.quadania.mobileappsdk.http.httpservice.request;

import android.text.TextUtils;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.progress.ZTWrapProgressRequestBody;
import com.quadania.mobileappsdk.http.httpservice.response.ZTSynResponse;
import com.quadania.mobileappsdk.http.httpservice.utils.ZTMime;
import com.quadania.mobileappsdk.http.httpservice.utils.ZTNet;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.io.File;
import java.io.IOException;

public class ZTPostFileBuilder extends ZTHttpRequestBuilder<ZTPostFileBuilder> {
    /**
     * This is set by file() and read only by enqueue, which streams its contents as the whole
     * request body.
     */
    private File file;

    @Override
    public void enqueue(final ZTAsynCallback callback) {
        // When offline or when the URL is empty, enqueue returns without notifying the callback.
        if (!ZTNet.isOnline(ZTHttpService.getApplication())) {
            GiantSDKLog.getInstance().i(IZTLibBase.TAG, "网络异常，请求不再发出");
            return;
        }

        if (TextUtils.isEmpty(url)) {
            GiantSDKLog.getInstance().e("URL 为空");
            return;
        }

        // 重新构建url
        url = rebuildUrl(url);

        final Request.Builder builder = new Request.Builder();
        builder.url(url);

        if (tag != null) {
            builder.tag(tag);
        }

        if (headers != null) {
            appendHeaders(builder, headers);
        }

        // The body is the file's bytes, typed by ZTMime.guessMimeType applied to the file name.
        RequestBody body = RequestBody.create(ZTMime.guessMimeType(file
                .getName()), file);

        // The wrapper takes the callback so it can report as the file body is written out.
        Request request = builder.post(new ZTWrapProgressRequestBody(body,
                callback)).build();

        if (callback != null) {
            callback.onStart(request);
        }

        OkHttpClient httpClient = ZTHttpService.getHttpClient(request.url()
                .host());
        httpClient.newCall(request).enqueue(callback);
    }

    /**
     * Stores the file and returns this builder so calls can be chained before enqueue.
     */
    public ZTPostFileBuilder file(File file) {
        this.file = file;
        return this;
    }

    @Override
    public ZTSynResponse execute() throws IOException {
        return null;
    }

}

/*
 * Sends POST requests whose params become a URL-encoded form body through FormBody, with tag and
 * headers set on the request. enqueue rebuilds the URL, gives the callback the isMainDo flag and
 * raises onStart, then queues the call on the per-host client. execute checks connectivity and the
 * URL, then blocks and packs the response into a ZTSynResponse.
 */
package com.quadania.mobileappsdk.http.httpservice.request;

import android.text.TextUtils;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTSynResponse;
import com.quadania.mobileappsdk.http.httpservice.utils.ZTNet;
import com.quadania.mobileappsdk.http.httpservice.utils.ZTRequestUrlEmptyException;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.io.IOException;

public class ZTPostBuilder extends ZTHttpRequestBuilder<ZTPostBuilder> {
    @Override
    public void enqueue(final ZTAsynCallback callback) {
        // The offline case only logs and falls through, and an empty URL logs and returns,
        // unlike execute, which returns null or throws.
        if (!ZTNet.isOnline(ZTHttpService.getApplication())) {
            GiantSDKLog.getInstance().i(IZTLibBase.TAG, "网络异常，请求不再发出");
        }

        if (TextUtils.isEmpty(url)) {
            GiantSDKLog.getInstance().i(IZTLibBase.TAG, "URL 为空");
            return;
        }

        // 重新构建url
        url = rebuildUrl(url);

        final Request.Builder builder = new Request.Builder();
        // The URL is used as it stands, and params go into the body instead of the query string.
        builder.url(url);

        if (tag != null) {
            builder.tag(tag);
        }

        if (headers != null) {
            appendHeaders(builder, headers);
        }

        // With null params the form has no fields, and an empty form body is still posted.
        FormBody.Builder formBuilder = new FormBody.Builder();
        if (params != null) {
            appendParams(formBuilder, params);
        }

        Request request = builder.post(formBuilder.build()).build();

        if (callback != null) {
            // setMainDo comes before onStart so the callback already holds the builder's isMainDo
            // flag when its first event fires.
            callback.setMainDo(isMainDo);
            callback.onStart(request);
        }

        OkHttpClient httpClient = ZTHttpService.getHttpClient(request.url().host());
        httpClient.newCall(request).enqueue(callback);
        return;

    }

    @Override
    public ZTSynResponse execute() throws IOException {
        // In the synchronous path, offline returns null and an empty URL throws
        // ZTRequestUrlEmptyException.
        if (!ZTNet.isOnline(ZTHttpService.getApplication())) {
            GiantSDKLog.getInstance().i(IZTLibBase.TAG, "网络异常，请求不再发出");
            return null;
        }

        if (TextUtils.isEmpty(url)) {
            throw new ZTRequestUrlEmptyException("url can not be null !");
        }

        final Request.Builder builder = new Request.Builder();
        builder.url(url);
        if (tag != null) {
            builder.tag(tag);
        }
        if (headers != null) {
            appendHeaders(builder, headers);
        }
        // The form body is built the same way as in enqueue, but the URL here skips rebuildUrl.
        FormBody.Builder formBuilder = new FormBody.Builder();
        if (params != null) {
            appendParams(formBuilder, params);
        }

        Request request = builder.post(formBuilder.build()).build();

        // The call blocks the current thread until the response arrives, so it must run off
        // Android's main thread.
        Response response = ZTHttpService.getHttpClient(request.url().host()).newCall(request).execute();
        ZTSynResponse res = new ZTSynResponse();
        res.code = response.code();
        res.message = response.message();
        // The whole body is read into one string, which consumes it.
        res.rawBody = response.body().string();
        res.resHeader = response.headers().toString();

        return res;
    }

}

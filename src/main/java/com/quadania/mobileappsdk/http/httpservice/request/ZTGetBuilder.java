/*
 * Builds GET requests from the inherited url, params, tag and headers and sends them either
 * asynchronously through a ZTAsynCallback or synchronously into a ZTSynResponse. Both paths choose
 * the OkHttp client by the request's host through ZTHttpService.getHttpClient. enqueue passes the
 * URL through rebuildUrl first, while execute uses the URL as it was set.
 */
package com.quadania.mobileappsdk.http.httpservice.request;

import android.text.TextUtils;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTSynResponse;
import com.quadania.mobileappsdk.http.httpservice.utils.ZTNet;
import com.quadania.mobileappsdk.http.httpservice.utils.ZTRequestUrlEmptyException;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.io.IOException;

public class ZTGetBuilder extends ZTHttpRequestBuilder<ZTGetBuilder> {
    @Override
    public void enqueue(final ZTAsynCallback callback) {
        // The offline check only logs here and execution continues; an empty URL is reported to the
        // callback as a failure and the request is not sent.
        if (!ZTNet.isOnline(ZTHttpService.getApplication())) {
            GiantSDKLog.getInstance().i(IZTLibBase.TAG, "网络异常，请求不再发出");
        }

        if (TextUtils.isEmpty(url)) {
            GiantSDKLog.getInstance().i(IZTLibBase.TAG, "URL 为空");
            if (callback != null) {
                callback.onNetFailure(new IOException("url can not be null !"));
            }
            return;
        }

        // 重新构建url
        url = rebuildUrl(url);

        final Request.Builder builder = new Request.Builder();
        // appendParams combines the URL with params, so a GET carries its data only in the URL.
        builder.url(appendParams(url, params));

        if (tag != null) {
            builder.tag(tag);
        }

        if (headers != null) {
            appendHeaders(builder, headers);
        }
        Request request = builder.get().build();

        // onStart receives the finished request before it is queued, and the same callback object
        // is then handed to OkHttp for the result.
        if (callback != null) {
            callback.onStart(request);
        }

        OkHttpClient httpClient = ZTHttpService.getHttpClient(request.url().host());
        httpClient.newCall(request).enqueue(callback);

        return;

    }

    @Override
    public ZTSynResponse execute() throws IOException {
        // When offline, execute returns null rather than throwing, so callers must check for null
        // before reading code or body.
        if (!ZTNet.isOnline(ZTHttpService.getApplication())) {
            GiantSDKLog.getInstance().i(IZTLibBase.TAG, "网络异常，请求不再发出");
            return null;
        }

        // An empty URL in the synchronous path throws ZTRequestUrlEmptyException instead of
        // returning.
        if (TextUtils.isEmpty(url)) {
            throw new ZTRequestUrlEmptyException("url can not be null !");
        }

        final Request.Builder builder = new Request.Builder();
        builder.url(appendParams(url, params));
        if (tag != null) {
            builder.tag(tag);
        }
        if (headers != null) {
            appendHeaders(builder, headers);
        }
        Request request = builder.get().build();

        // execute blocks until the server answers, so this method cannot be called on Android's
        // main thread.
        Response response = ZTHttpService.getHttpClient(request.url().host()).newCall(request).execute();
        ZTSynResponse res = new ZTSynResponse();
        res.code = response.code();
        res.message = response.message();
        // string() reads the whole body into memory as text, and the headers are flattened into
        // one string with a "name: value" line per header.
        res.rawBody = response.body().string();
        res.resHeader = response.headers().toString();

        return res;
    }
}

/*
 * Builds and sends an asynchronous GET whose response body is wrapped so the callback can follow
 * how much has been read. enqueue checks connectivity and the URL, then passes the URL through
 * rebuildUrl and adds the inherited params, tag and headers. It then queues the call on a copy of
 * the per-host client that carries one extra interceptor. The synchronous execute path returns
 * null.
 */
package com.quadania.mobileappsdk.http.httpservice.request;

import android.text.TextUtils;

import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.progress.ZTWrapProgressResponseBody;
import com.quadania.mobileappsdk.http.httpservice.response.ZTSynResponse;
import com.quadania.mobileappsdk.http.httpservice.utils.ZTNet;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.io.IOException;

public class ZTDownloadBuilder extends ZTHttpRequestBuilder<ZTDownloadBuilder> {
	@Override
	public void enqueue(final ZTAsynCallback asynCallback) {
		// When offline or the URL is empty, nothing is sent and the callback gets onNetFailure.
		if (!ZTNet.isOnline(ZTHttpService.getApplication())) {
			GiantSDKLog.getInstance().e("网络异常，请求不再发出");
			if (asynCallback != null) {
				asynCallback.onNetFailure(new IOException("network is offline"));
			}
			return;
		}
		if (TextUtils.isEmpty(url)) {
			GiantSDKLog.getInstance().e("URL 为空");
			if (asynCallback != null) {
				asynCallback.onNetFailure(new IOException("url can not be null !"));
			}
			return;

		}
		// 重新构建url
		url = rebuildUrl(url);

		final Request.Builder builder = new Request.Builder();
		builder.url(appendParams(url, params));
		if (tag != null) {
			builder.tag(tag);
		}
		if (headers != null) {
			appendHeaders(builder, headers);
		}
		Request request = builder.get().build();

		// setMainDo hands the builder's isMainDo flag to the callback, and onStart gets the built
		// request, both before the call is given to OkHttp.
		if (asynCallback != null) {
			asynCallback.setMainDo(isMainDo);
			asynCallback.onStart(request);
		}
		OkHttpClient httpClient = ZTHttpService.getHttpClient(request.url()
				.host());
		// newBuilder copies the per-host client's settings and adds the interceptor only to this
		// copy, so other requests to the same host do not get the wrapped body.
		httpClient.newBuilder()
				.addInterceptor(new Interceptor() {
					@Override
					public Response intercept(Chain chain) throws IOException {
						// The interceptor lets the chain run first, then swaps the body for
						// ZTWrapProgressResponseBody bound to the callback, so reads of the body
						// pass through the wrapper.
						Response response = chain.proceed(chain.request());
						return response
								.newBuilder()
								.body(new ZTWrapProgressResponseBody(response
										.body(), asynCallback)).build();
					}
				}).build().newCall(request).enqueue(asynCallback);
	}

	@Override
	public ZTSynResponse execute() throws IOException {
		return null;
	}
}

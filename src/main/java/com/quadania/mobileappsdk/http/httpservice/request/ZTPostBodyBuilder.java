/*
 * Sends a POST whose body is the raw postBody string, typed by mediaType or, when that is unset,
 * by JSON in UTF-8. enqueue and execute assemble the request the same way. enqueue passes the URL
 * through rebuildUrl and queues the request on the per-host client with the callback. execute
 * blocks and copies the code, message, body text and headers into a ZTSynResponse.
 */
package com.quadania.mobileappsdk.http.httpservice.request;

import android.text.TextUtils;

import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTSynResponse;
import com.quadania.mobileappsdk.http.httpservice.utils.ZTNet;
import com.quadania.mobileappsdk.http.httpservice.utils.ZTRequestUrlEmptyException;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.io.IOException;

public class ZTPostBodyBuilder extends ZTHttpRequestBuilder<ZTPostBodyBuilder> {
	/**
	 * This is the default content type when the caller sets none, and it is parsed once when the
	 * class loads.
	 */
	private static final MediaType JSON = MediaType
			.parse("application/json; charset=utf-8");

	@Override
	public void enqueue(final ZTAsynCallback callback) {
		if (!ZTNet.isOnline(ZTHttpService.getApplication())) {
			GiantSDKLog.getInstance().e("网络异常，请求不再发出");
		}

		// In enqueue an empty postBody is only logged, and the request still goes out. Only an
		// empty URL stops it, without calling the callback.
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(postBody)) {
			GiantSDKLog.getInstance().e("URL 为空");
		}
		if (TextUtils.isEmpty(url)) {
			return;
		}

		// 重新构建url
		url = rebuildUrl(url);

		final Request.Builder builder = new Request.Builder();
		// params are not used here, so postBody is the only data that is sent.
		builder.url(url);
		if (tag != null) {
			builder.tag(tag);
		}
		if (headers != null) {
			appendHeaders(builder, headers);
		}

		// The default is written into the field, so later calls on the same builder keep JSON as
		// their type.
		if (mediaType == null) {
			mediaType = JSON;
		}

		// A null postBody is replaced by "", so the POST is still sent, with an empty body.
		Request request = builder.post(RequestBody.create(mediaType,
				postBody != null ? postBody : ""))
				.build();
		if (callback != null) {
			callback.onStart(request);
		}

		OkHttpClient httpClient = ZTHttpService.getHttpClient(request.url()
				.host());
		httpClient.newCall(request).enqueue(callback);
		return;
	}

	@Override
	public ZTSynResponse execute() throws IOException {
		if (!ZTNet.isOnline(ZTHttpService.getApplication())) {
			GiantSDKLog.getInstance().i("网络异常，请求不再发出");
			return null;
		}

		// In execute, an empty URL and an empty postBody both throw the same
		// ZTRequestUrlEmptyException.
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(postBody)) {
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

		if (mediaType == null) {
			mediaType = JSON;
		}

		Request request = builder.post(RequestBody.create(mediaType, postBody))
				.build();

		Response response = ZTHttpService.getHttpClient(request.url().host())
				.newCall(request).execute();
		ZTSynResponse res = new ZTSynResponse();
		res.code = response.code();
		res.message = response.message();
		res.rawBody = response.body().string();
		res.resHeader = response.headers().toString();

		return res;
	}

}

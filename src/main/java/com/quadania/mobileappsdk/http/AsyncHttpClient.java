package com.quadania.mobileappsdk.http;

import android.content.Context;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;
import org.apache.http.util.EntityUtils;

/**
 * Sends requests in the background (through OkHttp) and hands each reply, as an Apache
 * HttpResponse, to its AsyncHttpResponseHandler.
 */
public class AsyncHttpClient {
	private static final OkHttpClient CLIENT = new OkHttpClient();

	public void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		get(null, url, null, params, responseHandler);
	}

	public void get(Context context, String url, Header[] headers, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		send(new Request.Builder().url(urlWithQuery(url, params)).get(), headers, responseHandler);
	}

	public void post(Context context, String url, Header[] headers, HttpEntity entity,
			String contentType, AsyncHttpResponseHandler responseHandler) {
		try {
			send(new Request.Builder().url(url).post(body(entity, contentType)), headers, responseHandler);
		} catch (IOException e) {
			responseHandler.sendFailureMessage(e, null);
		}
	}

	public void patch(Context context, String url, Header[] headers, HttpEntity entity,
			String contentType, AsyncHttpResponseHandler responseHandler) {
		try {
			send(new Request.Builder().url(url).patch(body(entity, contentType)), headers, responseHandler);
		} catch (IOException e) {
			responseHandler.sendFailureMessage(e, null);
		}
	}

	private static RequestBody body(HttpEntity entity, String contentType) throws IOException {
		byte[] bytes = entity == null ? new byte[0] : EntityUtils.toByteArray(entity);
		return RequestBody.create(contentType == null ? null : MediaType.parse(contentType), bytes);
	}

	private static String urlWithQuery(String url, RequestParams params) {
		if (params == null || params.isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url).append(url.contains("?") ? "&" : "?");
		boolean first = true;
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (!first) {
				sb.append("&");
			}
			first = false;
			try {
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append("=")
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			} catch (Exception ex) {
				sb.append(e.getKey()).append("=").append(e.getValue());
			}
		}
		return sb.toString();
	}

	private void send(Request.Builder builder, Header[] headers, final AsyncHttpResponseHandler responseHandler) {
		if (headers != null) {
			for (Header header : headers) {
				builder.addHeader(header.getName(), header.getValue());
			}
		}
		CLIENT.newCall(builder.build()).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				if (responseHandler != null) {
					responseHandler.sendFailureMessage(e, null);
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				BasicHttpResponse reply = new BasicHttpResponse(
						new BasicStatusLine(HttpVersion.HTTP_1_1, response.code(), response.message()));
				for (int i = 0; i < response.headers().size(); i++) {
					reply.addHeader(response.headers().name(i), response.headers().value(i));
				}
				try {
					reply.setEntity(new ByteArrayEntity(response.body().bytes()));
				} catch (IOException e) {
					if (responseHandler != null) {
						responseHandler.sendFailureMessage(e, null);
					}
					return;
				} finally {
					response.close();
				}
				if (responseHandler != null) {
					responseHandler.sendResponseMessage(reply);
				}
			}
		});
	}
}

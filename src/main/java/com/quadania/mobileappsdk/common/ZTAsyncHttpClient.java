/*
 * Extends AsyncHttpClient with helpers that send JSON requests carrying a fixed header set: SDK
 * version, Accept application/json and a game id. getStauts and postAuthCode also add an
 * Authorization header. The get overload can show a loading indicator by calling the page's
 * loading() JavaScript function in a WebView before sending. It also remembers its params and
 * handler, so reGet can send the same request to another URL. The body-sending helpers wrap the
 * body in a UTF-8 StringEntity; if that fails, the exception is printed and no request is sent.
 */
package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.quadania.mobileappsdk.http.AsyncHttpClient;
import com.quadania.mobileappsdk.http.AsyncHttpResponseHandler;
import com.quadania.mobileappsdk.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

public class ZTAsyncHttpClient extends AsyncHttpClient {

	/**
	 * The loading call in get needs both mWebview and mActivity; if either is null, the request is
	 * sent without it.
	 */
	private WebView mWebview = null;
	private Activity mActivity = null;
	/**
	 * These two fields hold the values from the most recent get call and are reused by reGet; both
	 * stay null until get has run once.
	 */
	private RequestParams mParams = null;
	private ZTAsyncHttpResponseHandler mResponseHandler = null;

	public ZTAsyncHttpClient(Activity _activity, WebView _wv) {
		this.mActivity = _activity;
		this.mWebview = _wv;
	}

	public void get(String url, RequestParams params,
			ZTAsyncHttpResponseHandler response) {
		mParams = params;
		mResponseHandler = response;
		if (mWebview != null && mActivity != null) {
			// The JavaScript call is posted through runOnUiThread because the WebView is touched
			// on the UI thread. The request below is sent at once, without waiting for the script
			// to run.
			this.mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mWebview.loadUrl("javascript:loading();");
				}
			});

		}
		super.get(url, params, response);
	}

	/**
	 * Resends with the params and handler of the latest get, so each response still reaches that
	 * handler; before any get call, both are null.
	 */
	public void reGet(String url) {
		get(url, mParams, mResponseHandler);
	}

	public void postJson(Context context, String apiPath,
			String json_request_body, AsyncHttpResponseHandler responseHandler) {
		String request_content_type = "application/json";

		List<Header> headers = new ArrayList<Header>();
		headers.add(new BasicHeader("X-SDK-Version", "android/1.0"));
		headers.add(new BasicHeader("Accept", request_content_type));
		headers.add(new BasicHeader("X-GAME-ID", "5014"));

		try {
			// The StringEntity constructor with a charset name can throw; the catch below then
			// skips super.post, so the response handler is never called.
			HttpEntity entity = new StringEntity(json_request_body, "UTF-8");
			super.post(context, apiPath,
					headers.toArray(new Header[headers.size()]), entity,
					request_content_type, responseHandler);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void patchJson(Context context, String apiPath,
			String json_request_body, AsyncHttpResponseHandler responseHandler) {
		String request_content_type = "application/json";

		List<Header> headers = new ArrayList<Header>();
		headers.add(new BasicHeader("X-SDK-Version", "android/1.0"));
		headers.add(new BasicHeader("Accept", request_content_type));
		headers.add(new BasicHeader("X-GAME-ID", "5014"));

		try {
			HttpEntity entity = new StringEntity(json_request_body, "UTF-8");
			super.patch(context, apiPath,
					headers.toArray(new Header[headers.size()]), entity,
					request_content_type, responseHandler);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends a GET with no params, passing authCode unchanged as the Authorization header value.
	 */
	public void getStauts(Context context, String apiPath,
			String authCode, AsyncHttpResponseHandler responseHandler) {
		String request_content_type = "application/json";

		List<Header> headers = new ArrayList<Header>();
		headers.add(new BasicHeader("X-SDK-Version", "android/1.0"));
		headers.add(new BasicHeader("Accept", request_content_type));
		headers.add(new BasicHeader("X-GAME-ID", "5014"));
		headers.add(new BasicHeader("Authorization", authCode));

		super.get(context, apiPath,
				headers.toArray(new Header[headers.size()]), null,
				responseHandler);

	}

	/**
	 * Same as postJson, but adds the code as the Authorization header.
	 */
	public void postAuthCode(Context context, String apiPath,
			String json_request_body, String code,
			AsyncHttpResponseHandler responseHandler) {
		String request_content_type = "application/json";

		List<Header> headers = new ArrayList<Header>();
		headers.add(new BasicHeader("X-SDK-Version", "android/1.0"));
		headers.add(new BasicHeader("Accept", request_content_type));
		headers.add(new BasicHeader("X-GAME-ID", "5014"));
		headers.add(new BasicHeader("Authorization", code));
		try {
			HttpEntity entity = new StringEntity(json_request_body, "UTF-8");
			super.post(context, apiPath,
					headers.toArray(new Header[headers.size()]), entity,
					request_content_type, responseHandler);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

package com.quadania.mobileappsdk.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * Receives the result of an AsyncHttpClient request. The callbacks run on the thread that made the
 * handler when it has a Looper, else on the request's own thread.
 */
public class AsyncHttpResponseHandler {
	private final Handler handler;

	public AsyncHttpResponseHandler() {
		handler = Looper.myLooper() != null ? new Handler(Looper.myLooper()) : null;
	}

	public void onSuccess(String content) {
	}

	public void onSuccess(int statusCode, String content) {
		onSuccess(content);
	}

	public void onFailure(Throwable error, String content) {
	}

	protected void sendSuccessMessage(final int statusCode, final String content) {
		post(new Runnable() {
			@Override
			public void run() {
				onSuccess(statusCode, content);
			}
		});
	}

	protected void sendFailureMessage(final Throwable error, final String content) {
		post(new Runnable() {
			@Override
			public void run() {
				onFailure(error, content);
			}
		});
	}

	/**
	 * A status below 300 is a success; the body is read as text.
	 */
	void sendResponseMessage(HttpResponse response) {
		StatusLine status = response.getStatusLine();
		String responseBody = null;
		try {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				responseBody = EntityUtils.toString(new BufferedHttpEntity(entity), "UTF-8");
			}
			if (status.getStatusCode() < 300) {
				sendSuccessMessage(status.getStatusCode(), responseBody);
			} else {
				sendFailureMessage(new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()), responseBody);
			}
		} catch (IOException e) {
			sendFailureMessage(e, null);
		}
	}

	private void post(Runnable runnable) {
		if (handler != null) {
			handler.post(runnable);
		} else {
			runnable.run();
		}
	}
}

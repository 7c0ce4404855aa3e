/*
 * Base response handler that first closes any loading indicator: a shared ProgressDialog, or a
 * WebView loading('close') call. It then parses the response body into a JSONObject for a
 * subclass's handleHttpResponse. A non-200 status or an empty body shows a toast instead. A body
 * that is not valid JSON is replaced by an object with code -1 and an error message. Transport
 * failures go to onFailure, which shows the server's content or a generic connection-error toast.
 */
package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.webkit.WebView;

import com.quadania.mobileappsdk.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ZTAsyncHttpResponseHandler extends
		AsyncHttpResponseHandler {

	private Activity mActivity = null;
	/**
	 * This field is static, so the dialog set by the two-argument constructor is shared by every
	 * instance. A handler built with another constructor still dismisses it.
	 */
	private static ProgressDialog mDialog = null;
	private WebView mWebview = null;

	public ZTAsyncHttpResponseHandler(Activity _activity) {
		this.mActivity = _activity;
	}

	public ZTAsyncHttpResponseHandler(Activity _activity, ProgressDialog _dialog) {
		this.mActivity = _activity;
		mDialog = _dialog;
	}

	public ZTAsyncHttpResponseHandler(Activity _activity, WebView _wv) {
		this.mActivity = _activity;
		this.mWebview = _wv;
	}

	public static ProgressDialog getProgressDialog() {
		return mDialog;
	}

	@Override
	public void onSuccess(int statusCode, String content) {
		if (mDialog != null) {
			// Dismissal is posted to the UI thread and skipped when the activity is finishing; any
			// exception from dismiss is only printed.
			this.mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						if (mActivity != null && !mActivity.isFinishing()
								&& mDialog.isShowing()) {
							mDialog.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		if (mWebview != null) {
			this.mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mWebview.loadUrl("javascript:loading('close');");
				}
			});
		}
		ZTGiantCommonUtils.ZTLog.d("status code:" + statusCode + "\n"
				+ "content:" + content);

		// Any status other than 200 shows a toast with the code, and handleHttpResponse is not
		// called.
		if (statusCode != 200) {

			ZTGiantCommonUtils.ZTToast.showLong(this.mActivity, "服务器错误-code:" + statusCode);

		} else {
			// Only a non-null, non-empty body is parsed; null or "" falls through to the
			// empty-content toast.
			if (content != null && content.length() >= 0
					&& !(content.equals("")))
				try {
					JSONObject jsonData = new JSONObject(content);
					// A JSONException thrown by the subclass's handler is only printed here; it
					// never reaches the outer catch below.
					try {
						handleHttpResponse(jsonData);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// For invalid JSON the subclass still gets called, with
					// {"code":-1,"error":"JSON解析错误"}, so it can handle the failure.
					JSONObject jsonData = new JSONObject();
					try {
						jsonData.put("code", -1);
						jsonData.put("error", "JSON解析错误");
						handleHttpResponse(jsonData);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					System.out.println("JSON解析错误");
				}
			else {
				ZTGiantCommonUtils.ZTToast.showLong(this.mActivity, "response内容为空");

			}

		}

	}

	public abstract void handleHttpResponse(JSONObject jsonData)
			throws JSONException;

	@Override
	public void onFailure(Throwable error, String content) {
		// Here the dialog is dismissed directly on the calling thread rather than being posted to
		// the UI thread.
		if (mDialog != null) {
			try {
				if (mActivity != null && !mActivity.isFinishing()
						&& mDialog.isShowing()) {
					mDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (mWebview != null) {
			this.mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mWebview.loadUrl("javascript:loading('close');");
				}
			});
		}
		super.onFailure(error, content);
		System.out.println("http Throwable-----------------" + error.toString());
		// The literal string "null" counts as missing content; in that case a generic
		// connection-error toast is shown.
		if (content != null && !"null".equals(content) && content.length() > 0)
			ZTGiantCommonUtils.ZTToast.showLong(this.mActivity, "" + content);
		else
			ZTGiantCommonUtils.ZTToast.showLong(this.mActivity, "连接异常");

	}
}

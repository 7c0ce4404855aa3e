/*
 * Handles the result of an async HTTP request. sendResponseMessage reads the body as UTF-8 and
 * counts it as success only when the status is below 300 and an X-SDK-Server header is present.
 * onSuccess closes this handler's progress dialog and the page's loading indicator, parses the
 * body as JSON and passes it to the subclass's handleHttpResponse. onFailure closes the same
 * indicators and shows a toast built from the body.
 */
package com.quadania.mobileappsdk.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.webkit.WebView;

import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ZTNewAsyncHttpResponseHandler extends AsyncHttpResponseHandler{
	
	private Activity mActivity;
	private WebView mWebview = null;
	/**
	 * The static dialog holds the latest one given to a constructor, which getProgressDialog
	 * returns; each handler dismisses the dialog it was given.
	 */
	private static ProgressDialog mDialog = null;
	/**
	 * Set only by the two-argument constructor, so handlers built without a dialog skip every
	 * dismiss step.
	 */
	private ProgressDialog mRequestDialog = null;
	
	public ZTNewAsyncHttpResponseHandler(Activity activity){
		mActivity=activity;
	}
	
	public ZTNewAsyncHttpResponseHandler(Activity activity,ProgressDialog dialog){
		mActivity = activity;
		// The static field is shared by all instances, so each two-argument construction replaces
		// what getProgressDialog returns.
		mDialog = dialog;
		mRequestDialog = dialog;
	}
	
	public ZTNewAsyncHttpResponseHandler(Activity activity,WebView view){
		mActivity = activity;
		mWebview = view;		
	}
	
	@Override
	public void onSuccess(final int statusCode, final String content) {
		if (mRequestDialog != null) {
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						// Skips dismissing while the activity is finishing; any exception from the
						// dismiss is printed and swallowed.
						if (mActivity != null && !mActivity.isFinishing()
								&& mRequestDialog.isShowing()) {
							mRequestDialog.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		}

		if (mWebview != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mWebview.loadUrl("javascript:loading('close');");
				}
			});
		}

		ZTGiantCommonUtils.ZTLog.d("status code:" + statusCode + "\n" + "content:" + content);
		// A null or empty body gets a toast, and handleHttpResponse is not called.
		if (content != null && content.length() >= 0 && !content.equals("")) {
			try {
				JSONObject jsonData = new JSONObject(content);
				try {
					handleHttpResponse(jsonData);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// When the body is not valid JSON, the subclass still gets a call, with code -1
				// and an error string.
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
		} else {
			ZTGiantCommonUtils.ZTToast.showLong(mActivity, "response内容为空");
		}

	}
	
	@Override
	public void onFailure(final Throwable error, final String content) {
		// Unlike onSuccess, this dismiss runs on the calling thread rather than being posted
		// through runOnUiThread.
		if (mRequestDialog != null) {
			try {
				if (mActivity != null && !mActivity.isFinishing()
						&& mRequestDialog.isShowing()) {
					mRequestDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		if (mWebview != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mWebview.loadUrl("javascript:loading('close');");
				}
			});
		}

		super.onFailure(error, content);
		// The literal text "null" counts as no body and gets the generic toast.
		if (content != null && !"null".equals(content) && content.length() > 0) {
			try {
				JSONObject json = new JSONObject(content);
				if (json.has("detail")) {
					ZTGiantCommonUtils.ZTToast.showLong(mActivity, "" + json.getString("detail"));
				} else {
					ZTGiantCommonUtils.ZTToast.showLong(mActivity, "" + json.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
				ZTGiantCommonUtils.ZTToast.showLong(mActivity, "" + content);
			}
		} else {
			ZTGiantCommonUtils.ZTToast.showLong(mActivity, "连接异常");
		}
	}
	
	@Override
    void sendResponseMessage(HttpResponse response) {
        StatusLine status = response.getStatusLine();
        String responseBody = null;
        try {
            HttpEntity temp = response.getEntity();
            if(temp != null) {
                //parse response entity with utf8
                responseBody = EntityUtils.toString(new BufferedHttpEntity(temp), "UTF-8");
            }
            
            Header header = response.getFirstHeader("X-SDK-Server");
            // A 200 response without the header still goes to failure, as an HttpResponseException
            // carrying 200 and its reason phrase.
            if(status.getStatusCode() < 300 && header != null) {
                sendSuccessMessage(status.getStatusCode(), responseBody);
            } else {
                sendFailureMessage(new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()), responseBody);
            }
        } catch(IOException e) {
            // An IOException while reading passes null content, so onFailure shows the generic
            // toast.
            sendFailureMessage((Throwable) e, (String)null);
        }
    }
	
	//处理http请求返回的响应
	public abstract void handleHttpResponse(JSONObject jsonData) throws JSONException;
	/**
	 * Returns the dialog from the most recent two-argument construction across all instances, or
	 * null if there has been none.
	 */
	public static ProgressDialog getProgressDialog() {
		return mDialog;
	}
}

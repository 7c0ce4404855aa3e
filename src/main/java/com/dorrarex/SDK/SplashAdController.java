/*
 * Sends splash impression requests and keeps failed ones for later. showSplashImpression creates a
 * new ImpressionCallback before it sends, and SplashImpressionRequest writes the full request JSON
 * into that callback while building the body. If sending fails, ImpressionCallback stores that
 * JSON in the database as expose data keyed by its requestID. It skips this only when the error
 * message is a JSON object whose status is 01202 or 01204.
 */
package com.dorrarex.SDK;

import android.content.Context;
import android.text.TextUtils;

import com.dorrarex.SDK.orm.SaveExposeDataItem;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SplashAdController extends BaseApiModel {

	/**
	 * Replaced on each showSplashImpression call, so getCallback always returns the callback for
	 * the latest request.
	 */
	private ImpressionCallback responseCallback;

	SplashAdController(Dorrarex dorrarex) {
		super(dorrarex);
	}
	
	@Override
	public void init(Context context) {
		
	}
	protected void showSplashImpression(SplashAd ad, String preloadRequestId, String requestId) {
		SplashImpressionRequest apiRequestItem = new SplashImpressionRequest(ad, preloadRequestId, requestId);
		// Assigned before sending so that getCallback returns this request's callback, which the
		// request builder casts and fills in.
		responseCallback = new ImpressionCallback();
		sendApiRequest("impressionSplashAD", apiRequestItem);
	}

	/**
	 * A null or empty string stores nothing. Otherwise the JSON's requestID becomes the token and
	 * the whole string is stored as the item's JSON.
	 */
	private void saveExposeData(String json) {
		JSONObject jsonObject = null;
		try {
			if (json != null) jsonObject = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(json != null && !json.equals("")) {

			SaveExposeDataItem exposeData = new SaveExposeDataItem();

			try {
				exposeData.setToken(jsonObject.getString("requestID"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			exposeData.setExposeitemJson(json);

			DbAccessor.getInstance(Dorrarex.sharedInstance().getAppContext()).insert(exposeData, new DbCallback() {
				@Override
				public void onSuccess(Object dataItem) {
				}

				@Override
				public void onError(Error error) {
				}

			});
		}
	}
	
	@Override
	public ApiCallback getCallback() {
		return responseCallback;
	}

	class ImpressionCallback implements ApiCallback {
		
		@Override
		public void onSuccess(JSONObject jobj) {
		}
		
		@Override
		public void onError(Error error) {

			JSONObject jsonObject = null;
			Object json = null;
			if (error != null && !TextUtils.isEmpty(error.getMessage())) {
				try {
					// The message is first checked to be a JSON object. Plain-text messages skip
					// the status check and go straight to storing.
					JSONTokener tokener = new JSONTokener(error.getMessage());
					if (tokener != null) json = tokener.nextValue();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (json instanceof JSONObject) {
					try {
						jsonObject = new JSONObject(error.getMessage());
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// these statuses mean the impression must not be stored for a retry
					try {
						if (jsonObject.has("status")) {
							// Status values are compared as strings. A missing or different status
							// leads to storing.
							if (jsonObject.optString("status").equals("01202")) {
								return;
							} else if (jsonObject.optString("status").equals("01204")) {
								return;
							}
						}
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
			}

			// Also reached when the error or its message is null, so those failures are stored
			// too.
			saveExposeData(getRequestJson());
		}

		String requestJson;

		public String getRequestJson() {
			return requestJson;
		}

		public void setRequestJson(String requestJson) {

			this.requestJson = requestJson;
		}
	}
}

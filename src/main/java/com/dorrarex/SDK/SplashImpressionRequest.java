/*
 * Builds the body of a splash impression request. The base JSON gets a "request" object holding
 * the request id, or one formatted from the current date when none is given, the UDID, and a
 * splasherAd block with campaign, creative, play count and an optional preload id. Before
 * returning, it writes the complete JSON, with requestType set to 1, into the callback, and then
 * removes requestType from what it returns.
 */
package com.dorrarex.SDK;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashImpressionRequest extends BaseRequestItem {
	
	@Override
	public JSONObject buildRequest(ApiRequest request, ApiCallback callback) {
		JSONObject result = request.getBaseJson();

		JSONObject requestJson = new JSONObject();

		try {
			if(this.requestId != null) {
				requestJson.putOpt("requestID", this.requestId);
			} else {
				requestJson.putOpt("requestID", CommonUtils.formatRequestId(new Date()));
			}
			requestJson.putOpt("UDID", request.getUdid());
			if (this.ad != null) {
				JSONObject adObj = new JSONObject();
				adObj.put("campaignID", ad.getCampaignId());
				adObj.put("creativeID", ad.getCreativeId());
				adObj.put("playCount", ad.getPlayCount());
				if(preloadRequestId != null) {
					adObj.put("preloadRequestID", preloadRequestId);
				}

				requestJson.put("splasherAd", adObj);
			}

		} catch (Exception e) {
			// A failure here calls onError with null and then carries on, so the body holds only
			// the fields added before the failure.
			if (callback != null) {
				callback.onError(null);
			}
			e.printStackTrace();
		}

		try {
			result.putOpt("request", requestJson);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			result.put("requestType", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// the callback keeps the full request so it can be stored if sending fails
		SplashAdController.ImpressionCallback resCallback = (SplashAdController.ImpressionCallback) callback;
		// The callback must be an ImpressionCallback: any other type throws ClassCastException,
		// and null throws NullPointerException.
		resCallback.setRequestJson(result.toString());


		// Removed after toString, so the stored copy keeps requestType 1 while the returned body
		// leaves it out.
		result.remove("requestType");

		return result;

	}

	public SplashImpressionRequest(SplashAd ad, String preloadRequestId, String requestId) {
		this.ad = ad;
		this.requestId = requestId;
		this.preloadRequestId = preloadRequestId;
	}

	private volatile SplashAd ad;
	private String requestId;
	private String preloadRequestId;
}

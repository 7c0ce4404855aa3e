/*
 * Sends tracking URL requests and records the outcome of each one as a CachedReport row.
 * trackEvent stores its arguments in fields, fills the URL's macros and sends the request.
 * getCallback copies those fields into a new callback when it is created, so that callback keeps
 * the values from the trackEvent call made before it, even if trackEvent is called again. The
 * report code depends on statusCode and on the outcome: 302 for success and 303 for failure when
 * statusCode is 1, and 300 and 301 otherwise.
 */
package com.dorrarex.SDK;

import android.content.Context;

import org.json.JSONObject;

public class TrackingController extends BaseApiModel {

	/**
	 * These hold the arguments of the latest trackEvent call until getCallback copies them.
	 */
	int statusCode;
	int trackType;
	String adId;
	String sessionToken;
	String requestUrl;
	
	TrackingController(Dorrarex dorrarex) {
		super(dorrarex);
	}

	@Override
	public void init(Context context) {
		
	}
	
	private void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	@Override
	public ApiCallback getCallback() {
		return new ApiCallback() {

			int reportCode;
			// Copied when the callback is created, so a later trackEvent cannot change them.
			int statusCode = TrackingController.this.statusCode;
			int trackType = TrackingController.this.trackType;
			String adId = TrackingController.this.adId;
			String requestUrl = TrackingController.this.requestUrl;
			String sessionToken = TrackingController.this.sessionToken;
			
			@Override
			public void onSuccess(JSONObject jobj) {
				Logger2.info("trackingiget", "success"+jobj);
				// For example, statusCode 1 with a successful request gives 302, and statusCode 0
				// gives 300.
				if (this.statusCode == 1) {
					reportCode = 302;
				} else {
					reportCode = 300;
				}
				// trackType 0 takes its campaign and creative from the current video item, and any
				// other type takes them from the current splash ad. A missing item throws
				// NullPointerException here.
				if(trackType == 0){
					AdItem item = dorrarex.getCurrentItem();
					CachedReport report = new CachedReport(item.getCampaignId(), item.getCreativeId(), this.adId, System.currentTimeMillis(), reportCode, this.trackType, this.requestUrl,this.sessionToken);
					DbAccessor.getInstance(Dorrarex.sharedInstance().getAppContext()).insert(report, new DbCallback() {
					@Override
					public void onSuccess(Object insertedObject) {
						Logger2.info("trackinginsert", "success"+insertedObject);
					}

					@Override
					public void onError(Error error) {
						Logger2.error("trackinginsert", "fail"+error.getMessage());
					}
				});
				} else {
					SplashAd item = dorrarex.getCurrentAd();
					CachedReport report = new CachedReport(item.getCampaignId(), item.getCreativeId(), this.adId, System.currentTimeMillis(), reportCode, trackType, this.requestUrl,this.sessionToken);
					DbAccessor.getInstance(Dorrarex.sharedInstance().getAppContext()).insert(report, new DbCallback() {
						@Override
						public void onSuccess(Object insertedObject) {
							Logger2.info("trackinginsert", "success"+insertedObject);
						}

						@Override
						public void onError(Error error) {
							Logger2.error("trackinginsert", "fail"+error.getMessage());
						}
					});
				}
				

			}
			
			@Override
			public void onError(Error error) {
				if (error != null) {
					Logger2.error("trackingiget", "failed"+ error);
				}
				// With statusCode 1 a failed request gives 303; any other statusCode gives 301.
				if (this.statusCode == 1) {
					reportCode = 303;
				} else {
					reportCode = 301;
				}

				if(trackType == 0){
					AdItem item = dorrarex.getCurrentItem();
					CachedReport report = new CachedReport(item.getCampaignId(), item.getCreativeId(), this.adId, System.currentTimeMillis(), reportCode, this.trackType, this.requestUrl,this.sessionToken);
					DbAccessor.getInstance(Dorrarex.sharedInstance().getAppContext()).insert(report, new DbCallback() {
						@Override
						public void onSuccess(Object insertedObject) {
							Logger2.info("trackinginsert", "success"+insertedObject);
						}

						@Override
						public void onError(Error error) {
							Logger2.error("trackinginsert", "fail"+error.getMessage());
						}
					});
				} else {
					SplashAd item = dorrarex.getCurrentAd();
					CachedReport report = new CachedReport(item.getCampaignId(), item.getCreativeId(), this.adId, System.currentTimeMillis(), reportCode, this.trackType, this.requestUrl,this.sessionToken);
					DbAccessor.getInstance(Dorrarex.sharedInstance().getAppContext()).insert(report, new DbCallback() {
						@Override
						public void onSuccess(Object insertedObject) {
							Logger2.info("trackinginsert", "success"+insertedObject);
						}

						@Override
						public void onError(Error error) {
							Logger2.error("trackinginsert", "fail"+error.getMessage());
						}
					});
				}
			}
		};
	
	}
	
	protected void trackEvent(String method, int statusCode, final String adId, long timeStamp, final String sessionToken, long duration, int type, String param, String param2) {
		setStatusCode(statusCode);
		trackType = type;
		this.adId = adId;
		this.sessionToken = sessionToken;
		// Only the stored field is replaced with an empty string. The URL below is built from the
		// parameter, which may still be null.
		if(this.sessionToken == null){
			this.sessionToken = "";
		}
		EmptyRequest request = new EmptyRequest();
		// The method argument is the URL template. The finished URL is kept in requestUrl so the
		// report row can record it.
		requestUrl = CommonUtils.fillUrlMacros(method, adId, timeStamp, sessionToken, duration, param, param2);
		this.sendUrlRequest(requestUrl, request);
	}

}

/*
 * Builds the splash request body on top of the ApiRequest's shared request JSON, using the last
 * SplashAd. buildRequest nests a request object holding a date-based requestID and the UDID. It
 * embeds the splash ad as splasherAd when it has a positive campaign ID and show time. It sets
 * lastCampaignId on the outer JSON whenever the campaign ID is positive.
 */
package com.dorrarex.SDK;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splash request item
 *
 */
public class SplashRequestItem  extends BaseRequestItem
{
	private SplashAd splashItem = null;
	
	SplashRequestItem(SplashAd item) {
		this.splashItem = item;
	}
	/**
	 * Adds to and returns the requester's own JSON object rather than a new one.
	 */
	@Override
	public JSONObject buildRequest(ApiRequest requester, ApiCallback callback) {
		JSONObject splashJSON = requester.getRequestJson();
		
		JSONObject json = new JSONObject();
		
		try {
			json.putOpt("requestID", CommonUtils.formatDate(new Date()));
			json.putOpt("UDID", requester.getUdid());

			if (splashItem != null
				&& splashItem.getCampaignId() > 0
					&& splashItem.getShowTime() > 0) {
					JSONObject jsonSplashItem = new JSONObject(splashItem.toJsonString());
					json.put("splasherAd", jsonSplashItem);
			}
			// Independent of show time: a splash ad with ID 7 and show time 0 still sets
			// lastCampaignId 7 but adds no splasherAd.
			if(splashItem != null){
				long lastCampaignID = splashItem.getCampaignId();
				if(lastCampaignID>0){
					try {
						splashJSON.put("lastCampaignId", lastCampaignID);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even if building failed above, so a partial request object is still attached.
		try {
			splashJSON.putOpt("request", json);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return splashJSON;
	}
	
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("PreloadSplashADRequestItem{");
		sb.append("item=").append(splashItem);
		sb.append('}');
		return sb.toString();
	}

	
}

package com.dorrarex.SDK;

import android.content.Context;

import com.dorrarex.SDK.orm.SaveExposeDataItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports a click on the splash ad. A click that fails to send is stored with request type 3,
 * which ExposeModel sends again.
 */
class SplashTracker extends BaseApiModel {
    private final SplashAd ad;
    private String body;

    SplashTracker(Dorrarex dorrarex, SplashAd ad, String requestId) {
        super(dorrarex);
        this.ad = ad;
    }

    @Override
    public void init(Context context) {
    }

    void start(Dorrarex dorrarex, final String requestId, final String creativeId) {
        postRequest("clickSplashAD", new BaseRequestItem() {
            @Override
            public JSONObject buildRequest(ApiRequest api, ApiCallback callback) {
                JSONObject json = api.getBaseJson();
                try {
                    JSONObject request = new JSONObject();
                    request.put("requestID", requestId);
                    request.putOpt("UDID", api.getUdid());
                    request.put("splasherAd", new JSONObject().put("campaignID", ad.getCampaignId()).put("creativeID", creativeId));
                    json.put("request", request);
                    body = new JSONObject(json.toString()).put("requestType", 3).toString();
                } catch (JSONException e) {
                    Logger2.error("Dorrarex", "splash click: %s", e.getMessage());
                }
                return json;
            }
        });
    }

    @Override
    public ApiCallback createCallback() {
        return new ApiCallback() {
            @Override
            public void onError(Error error) {
                try {
                    SaveExposeDataItem item = new SaveExposeDataItem();
                    item.setToken(new JSONObject(body).getString("requestID"));
                    item.setExposeitemJson(body);
                    DbAccessor.getInstance(context).insert(item, null);
                } catch (Exception e) {
                    Logger2.error("Dorrarex", "splash click not stored: %s", e.getMessage());
                }
            }
        };
    }
}

package com.dorrarex.SDK;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

class StartTimeRequest extends BaseRequestItem {
    private final long startTime;

    StartTimeRequest(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public JSONObject buildRequest(ApiRequest api, ApiCallback callback) {
        JSONObject json = api.getBaseJson();
        try {
            JSONObject request = new JSONObject();
            request.put("requestID", CommonUtils.formatDate(new Date()));
            request.putOpt("UDID", api.getUdid());
            json.put("request", request);
            json.put("start", startTime);
        } catch (JSONException e) {
            Logger2.error("Dorrarex", "start request: %s", e.getMessage());
        }
        return json;
    }
}

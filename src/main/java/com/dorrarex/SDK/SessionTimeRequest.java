/*
 * Builds a session timing request: start and end go at the top level of the base JSON, while a
 * nested "request" object holds a timestamp requestID and the UDID.
 */
package com.dorrarex.SDK;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

class SessionTimeRequest extends BaseRequestItem {

    private long endTime;

    private long startTime;


    /**
     * Takes start first and end second; both are sent exactly as passed, with no check that end
     * follows start.
     */
    SessionTimeRequest(long startTime, long endTime) {
        this.endTime = endTime;
        this.startTime = startTime;
    }

    @Override
    public JSONObject buildRequest(ApiRequest api, ApiCallback errorCallback){
        JSONObject baseJson = api.getBaseJson();

        JSONObject request = new JSONObject();
        try {
            request.putOpt("requestID", CommonUtils.formatDate(new Date()));
            request.putOpt("UDID", api.getUdid());

            baseJson.putOpt("start", startTime);
            baseJson.putOpt("end", endTime);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            baseJson.putOpt("request", request);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return baseJson;
    }
}

/*
 * Wraps a prepared JSON payload as a request body, adding a token built from its imei, imsi, mac
 * and requestID fields when requestType is 0.
 */
package com.dorrarex.SDK;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenRequest extends BaseRequestItem {
    JSONObject payload;
    int requestType;

    TokenRequest(JSONObject payload, int requestType){
        this.payload = payload;
        this.requestType = requestType;
    }

    @Override
    public JSONObject buildRequest(ApiRequest api, ApiCallback errorCallback){
        // The payload is edited in place and returned as the body, so no base JSON from ApiRequest
        // is added; a missing field makes getString throw, the error callback gets null, and the
        // payload goes out without a token.
        JSONObject baseJson = this.payload;
        try {
            if(requestType == 0) {
                baseJson.put("token", CommonUtils.generateToken(baseJson.getString("imei"),
                        baseJson.getString("imsi"), baseJson.getString("mac"), baseJson.getString("requestID")));
            }

        } catch (JSONException e) {
            if(null != errorCallback) {
                errorCallback.onError(null);
            }
            e.printStackTrace();
        }

        return baseJson;
    }
}

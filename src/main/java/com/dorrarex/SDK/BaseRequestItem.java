package com.dorrarex.SDK;

import org.json.JSONObject;

/**
 * One request's body. A null body makes the request a GET of its URL.
 */
abstract class BaseRequestItem {
    public JSONObject buildRequest(ApiRequest request, ApiCallback callback) {
        return execute(request, callback);
    }

    public JSONObject execute(ApiRequest request, ApiCallback callback) {
        return null;
    }
}

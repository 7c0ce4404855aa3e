package com.dorrarex.SDK;

import org.json.JSONObject;

/**
 * One HTTP request as ApiRequestTask runs it: the URL, the JSON body (none for a GET) and who
 * hears the outcome.
 */
class ApiRequest2 {
    interface Listener {
        void onResponse(ResponseHeaders response, JSONObject json, Error error);
    }

    private final String url;
    private final JSONObject body;
    private final Listener listener;

    ApiRequest2(String url, JSONObject body, Listener listener) {
        this.url = url;
        this.body = body;
        this.listener = listener;
    }

    Listener getListener() {
        return listener;
    }

    String getName() {
        return url;
    }

    JSONObject getBody() {
        return body;
    }
}

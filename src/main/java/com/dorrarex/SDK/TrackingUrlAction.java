/*
 * Passes a URL to the request's callback instead of building a response, and execute always
 * returns null.
 */
package com.dorrarex.SDK;

import android.text.TextUtils;

import org.json.JSONObject;

public class TrackingUrlAction extends BaseRequestItem {
    String url;
    String secondaryUrl;

    TrackingUrlAction(String url) {
        this.url = url;
    }

    TrackingUrlAction(String url, String secondaryUrl) {
        this.url = url;
        this.secondaryUrl = secondaryUrl;
    }

    @Override
    public JSONObject execute(ApiRequest model, ApiCallback callback) {
        // A TrackingSaveCallback receives url. Any other callback, when secondaryUrl is non-empty,
        // must be a GenericRequestModel.NamedCallback and gets secondaryUrl as its event name, or
        // the cast throws ClassCastException.
        if (url != null && callback != null) {
            if (callback instanceof DefaultTrackingAction.TrackingSaveCallback) {
                ((DefaultTrackingAction.TrackingSaveCallback) callback).setUrl(url);
            } else {
                if (!TextUtils.isEmpty(secondaryUrl)) {
                    ((GenericRequestModel.NamedCallback) callback).setEventName(secondaryUrl);
                }
            }

        }
        return null;
    }
}

/*
 * Fires tracking URL requests through the base model's queue and, on success, has Dorrarex drop
 * the default track named by the callback's eventName.
 */
package com.dorrarex.SDK;

import android.content.Context;

import org.json.JSONObject;

@ModelTag(tag = "1")
public class GenericRequestModel extends BaseApiModel {

    GenericRequestModel(Dorrarex dorrarex) {
        super(dorrarex);
    }

    @Override
    public ApiCallback createCallback() {
        ApiCallback callback = new NamedCallback();
        return callback;
    }

    void sendRequest(String url, String eventName) {
        enqueueRequest(url, new TrackingUrlAction(url, eventName));
    }

    /**
     * eventName starts null and is set only through setEventName; an error does nothing here.
     */
    public static class NamedCallback implements ApiCallback {
        private String eventName;

        public void setEventName(String eventName) {
            this.eventName = eventName;
        }

        @Override
        public void onError(Error error) {

        }

        @Override
        public void onSuccess(JSONObject response) {
            Dorrarex.sharedInstance().removeDefaultTrack(eventName);
        }
    }

    @Override
    public void initHandler(Context context) {

    }
}

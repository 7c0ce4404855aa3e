/*
 * Sends tracking URLs through the request handling inherited from BaseApiModel and keeps the URLs
 * whose requests fail. trackUrl wraps the URL in a TrackingUrlAction. When that action executes
 * with a TrackingSaveCallback, it hands the URL to the callback, so onError can save it with the
 * current time as a SaveDefaultTrackDataItem.
 */
package com.dorrarex.SDK;

import android.content.Context;

import com.dorrarex.SDK.orm.SaveDefaultTrackDataItem;

import org.json.JSONObject;

public class DefaultTrackingAction extends BaseApiModel {
    DefaultTrackingAction(Dorrarex client) {
        super(client);
    }

    @Override
    public void init(Context applicationContext) {
    }

    protected void trackUrl(String url) {
        sendRequest(url, new TrackingUrlAction(url));
    }

    @Override
    public ApiCallback createCallback() {
        return new TrackingSaveCallback();

    }


    public static class TrackingSaveCallback implements ApiCallback {
        /**
         * Null until setUrl runs; onError stores whatever value it holds at that moment.
         */
        private String url;

        @Override
        public void onResponse(JSONObject responseObject) {
        }

        // A failed tracking request is stored so it can be sent again later
        @Override
        public void onError(Error error) {
            SaveDefaultTrackDataItem trackingURLDataItem = new SaveDefaultTrackDataItem();
            trackingURLDataItem.setTime(System.currentTimeMillis() + "");
            trackingURLDataItem.setTrackingURL(url);
            // Both callbacks of this insert are empty, so the outcome of the save is not reported
            // anywhere.
            DbAccessor.getInstance(Dorrarex.sharedInstance().getAppContext()).insert(trackingURLDataItem, new DbCallback() {
                @Override
                public void onSuccess(Object obj) {
                }

                @Override
                public void onError(Error error) {
                }
            });
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}

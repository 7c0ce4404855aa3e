package mobi.oneway.sdk;

import android.app.Activity;
import android.content.Intent;

import mobi.oneway.sdk.base.AdMonitor;
import mobi.oneway.sdk.properties.AdListeners;

/**
 * One ad placement: the app's listener, and whether the web app has an ad ready for it (from its
 * ready event until the ad shows).
 */
class AdPlacement implements AdMonitor {
    private final String placementId;
    private AdMonitor listener;
    private volatile boolean ready;

    AdPlacement(String placementId) {
        this.placementId = placementId;
    }

    void init(AdMonitor l) {
        listener = l;
        AdListeners.setListener(placementId, this);
    }

    boolean isReady() {
        return ready;
    }

    void show(Activity activity) {
        if (!ready) {
            onSdkError(OnewaySdkError.SHOW_ERROR, placementId + " is not ready");
            return;
        }
        activity.startActivity(new Intent(activity, AdShowActivity.class).putExtra(AdShowActivity.PLACEMENT_ID, placementId));
    }

    @Override
    public void onAdReady() {
        ready = true;
        if (listener != null) {
            listener.onAdReady();
        }
    }

    @Override
    public void onAdShow(String tag) {
        ready = false;
        if (listener != null) {
            listener.onAdShow(tag);
        }
    }

    @Override
    public void onAdClick(String tag) {
        if (listener != null) {
            listener.onAdClick(tag);
        }
    }

    @Override
    public void onAdClose(String tag, OnewayAdCloseType type) {
        if (listener != null) {
            listener.onAdClose(tag, type);
        }
    }

    @Override
    public void onSdkError(OnewaySdkError error, String message) {
        if (listener != null) {
            listener.onSdkError(error, message);
        }
    }
}

package mobi.oneway.sdk;

import android.app.Activity;

public class OWInterstitialAd {
    private static final AdPlacement placement = new AdPlacement("interstitial");

    public static void init(OWInterstitialAdListener listener) {
        placement.init(listener);
    }

    public static boolean isReady() {
        return placement.isReady();
    }

    public static void show(Activity activity) {
        placement.show(activity);
    }
}

package mobi.oneway.sdk;

import android.app.Activity;

public class OWRewardedAd {
    private static final AdPlacement placement = new AdPlacement("rewarded");

    public static void init(OWRewardedAdListener listener) {
        placement.init(listener);
    }

    public static boolean isReady() {
        return placement.isReady();
    }

    public static void show(Activity activity) {
        placement.show(activity);
    }
}

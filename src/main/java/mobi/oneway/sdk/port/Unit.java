package mobi.oneway.sdk.port;

import android.app.Activity;

/**
 * The activity that shows an ad now, if any.
 */
public class Unit {
    private static Activity actAdShow;

    public static Activity getActAdShow() {
        return actAdShow;
    }

    public static void setActAdShow(Activity activity) {
        actAdShow = activity;
    }
}

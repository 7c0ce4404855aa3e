package mobi.oneway.sdk;

import android.app.Activity;

import mobi.oneway.sdk.init.Initializer;
import mobi.oneway.sdk.properties.ClientProperties;
import mobi.oneway.sdk.utils.Logger;

public class OnewaySdk {
    public static void setDebugMode(boolean debug) {
        Logger.setDebugMode(debug);
    }

    /** Starts the SDK once for this publish id; the ads become ready when the web app says so. */
    public static void configure(Activity activity, String publishId) {
        boolean first = ClientProperties.getApplicationContext() == null;
        ClientProperties.configure(activity, publishId);
        if (first) {
            Initializer.initialize();
        }
    }
}

package mobi.oneway.sdk.properties;

/**
 * The SDK's own state and settings. The config URL is where Initializer fetches the web app's
 * location; it is the host's setting.
 */
public class SdkProperties {
    private static boolean initialized;
    private static int showTimeout = 5000;
    private static String configUrl = "";

    public static void setInitialized(boolean init) {
        initialized = init;
    }

    public static String getVersionName() {
        return "2.3.0";
    }

    public static int getVersionCode() {
        return 2300;
    }

    public static void setShowTimeout(Integer timeout) {
        if (timeout != null) {
            showTimeout = timeout;
        }
    }

    public static String getConfigUrl() {
        return configUrl;
    }

    public static void setConfigUrl(String url) {
        configUrl = url;
    }
}

package mobi.oneway.sdk.properties;

/**
 * Where the web app comes from, as the config server answered.
 */
public class Configuration {
    private final String configUrl;
    private final String webViewUrl;
    private final String webViewHash;
    private final String webViewVersion;

    public Configuration(String configUrl, String webViewUrl, String webViewHash, String webViewVersion) {
        this.configUrl = configUrl;
        this.webViewUrl = webViewUrl;
        this.webViewHash = webViewHash;
        this.webViewVersion = webViewVersion;
    }

    public String getConfigUrl() {
        return configUrl;
    }

    public String getWebViewUrl() {
        return webViewUrl;
    }

    public String getWebViewHash() {
        return webViewHash;
    }

    public String getWebViewVersion() {
        return webViewVersion;
    }
}

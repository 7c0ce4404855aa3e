/*
 * Lets the web app switch connectivity monitoring on or off by passing its flag to
 * ConnectivityMonitor.
 */
package mobi.oneway.sdk.port;

import mobi.oneway.sdk.device.ConnectivityMonitor;
import mobi.oneway.sdk.webview.WebViewExposed;

public class Network {
    @WebViewExposed
    public static void setConnectionMonitoring(final Boolean monitoring) {
        ConnectivityMonitor.setMonitoring(monitoring);
    }
}

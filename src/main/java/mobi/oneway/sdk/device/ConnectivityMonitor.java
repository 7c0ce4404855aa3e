package mobi.oneway.sdk.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;

import mobi.oneway.sdk.events.EventCategory;
import mobi.oneway.sdk.utils.SystemServices;
import mobi.oneway.sdk.webview.WebViewApp;

/**
 * Tells the web app when the network comes and goes, while it asks for it.
 */
public class ConnectivityMonitor {
    public enum ConnectivityEvent {
        CONNECTED, DISCONNECTED
    }

    private static ConnectivityManager.NetworkCallback callback;

    public static synchronized void setMonitoring(Boolean monitoring) {
        ConnectivityManager cm = (ConnectivityManager) SystemServices.get(Context.CONNECTIVITY_SERVICE);
        if (Boolean.TRUE.equals(monitoring) && callback == null) {
            callback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    send(ConnectivityEvent.CONNECTED);
                }

                @Override
                public void onLost(Network network) {
                    send(ConnectivityEvent.DISCONNECTED);
                }
            };
            cm.registerNetworkCallback(new NetworkRequest.Builder().build(), callback);
        } else if (!Boolean.TRUE.equals(monitoring) && callback != null) {
            cm.unregisterNetworkCallback(callback);
            callback = null;
        }
    }

    private static void send(ConnectivityEvent event) {
        WebViewApp app = WebViewApp.getCurrentApp();
        if (app != null) {
            app.sendEvent(EventCategory.CONNECTIVITY, event);
        }
    }
}

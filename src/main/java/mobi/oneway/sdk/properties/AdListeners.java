package mobi.oneway.sdk.properties;

import java.util.HashMap;
import java.util.Map;

import mobi.oneway.sdk.OnewaySdkError;
import mobi.oneway.sdk.base.AdMonitor;
import mobi.oneway.sdk.utils.Logger;
import mobi.oneway.sdk.utils.ThreadUtil;

/**
 * The listener of each placement, which the web app's events are routed to.
 */
public class AdListeners {
    private static final Map<String, AdMonitor> listeners = new HashMap<String, AdMonitor>();

    public static synchronized void setListener(String placementId, AdMonitor listener) {
        listeners.put(placementId, listener);
    }

    public static synchronized AdMonitor getListener(String placementId) {
        return listeners.get(placementId);
    }

    public static synchronized void onInitComplete() {
        Logger.info("Oneway SDK initialized, placements: " + listeners.keySet());
    }

    /** An error that belongs to no placement goes to every listener. */
    public static void sendError(final OnewaySdkError error, final String message) {
        final AdMonitor[] all;
        synchronized (AdListeners.class) {
            all = listeners.values().toArray(new AdMonitor[0]);
        }
        ThreadUtil.runOnUiThread(new Runnable() {
            public void run() {
                for (AdMonitor l : all) {
                    l.onSdkError(error, message);
                }
            }
        });
    }
}

/*
 * Forwards ad lifecycle events from the web app to the listener registered for a placement. Each
 * send method maps to one AdEvent and calls handleEvent, which looks up the listener and returns
 * false when there is none. Otherwise it posts the callback to the UI thread and returns true
 * before the callback has run. Close and error events carry extra values in params, converted from
 * strings with enum valueOf.
 */
package mobi.oneway.sdk.port;

import android.text.TextUtils;

import mobi.oneway.sdk.OnewayAdCloseType;
import mobi.oneway.sdk.OnewaySdkError;
import mobi.oneway.sdk.base.AdMonitor;
import mobi.oneway.sdk.events.AdEvent;
import mobi.oneway.sdk.properties.AdListeners;
import mobi.oneway.sdk.utils.Logger;
import mobi.oneway.sdk.utils.ThreadUtil;
import mobi.oneway.sdk.webview.WebViewExposed;

public class Monitor {
    /**
     * params depend on the event: finish needs [close type], error needs [error, message], and the
     * others need nothing.
     */
    private static boolean handleEvent(final AdEvent event, final String placementId, final String tag, final Object... params) {
        final AdMonitor listener = AdListeners.getListener(placementId);

        if (listener == null) {
            Logger.error("This is no listener for placement " + placementId);
            return false;
        }

        ThreadUtil.runOnUiThread(new Runnable() {
            public void run() {
                if (event == AdEvent.ready) {
                    listener.onAdReady();
                } else if (event == AdEvent.start) {
                    listener.onAdShow(tag);
                } else if (event == AdEvent.click) {
                    listener.onAdClick(tag);
                } else if (event == AdEvent.finish) {
                    listener.onAdClose(tag, (OnewayAdCloseType) params[0]);
                } else if (event == AdEvent.error) {
                    listener.onSdkError( (OnewaySdkError) params[0], (String) params[1]);
                }
            }
        });

        return true;
    }

    @WebViewExposed
    public static boolean sendClickEvent(final String placementId, final String tag) {
        return handleEvent(AdEvent.click, placementId, tag);
    }

    @WebViewExposed
    public static boolean sendCloseEvent(final String placementId, final String result, final String tag) {
        // An unknown close type name makes valueOf throw before the listener lookup, so the
        // exception reaches the caller.
        return handleEvent(AdEvent.finish, placementId, tag, OnewayAdCloseType.valueOf(result));
    }

    @WebViewExposed
    public static boolean sendErrorEvent(final String placementId, final String error, final String message) {
        // With no placement the error goes to AdListeners.sendError and counts as delivered.
        if (TextUtils.isEmpty(placementId)) {
            AdListeners.sendError( OnewaySdkError.valueOf(error), message);
            return true;
        }

        return handleEvent(AdEvent.error, placementId, null, OnewaySdkError.valueOf(error), message);
    }

    @WebViewExposed
    public static boolean sendReadyEvent(final String placementId) {
        return handleEvent(AdEvent.ready, placementId, null);
    }

    @WebViewExposed
    public static boolean sendShowEvent(final String placementId, final String tag) {
        return handleEvent(AdEvent.start, placementId, tag);
    }
}

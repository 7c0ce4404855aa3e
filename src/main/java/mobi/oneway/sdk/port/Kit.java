/*
 * Exposes helper calls to the web app: string transforms and hashing delegated to Crypto,
 * StringCodec and HashUtil, logging and debug-mode switches, file reads limited to the app's
 * external files directory, and lifecycle callbacks. initComplete marks the SDK and web app
 * initialized and then notifies listeners. loadComplete marks the web app loaded and returns the
 * client, SDK and configuration values. The transform and file methods turn failures into returned
 * strings instead of throwing.
 */
package mobi.oneway.sdk.port;

import android.webkit.WebView;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import mobi.oneway.sdk.init.Initializer;
import mobi.oneway.sdk.properties.AdListeners;
import mobi.oneway.sdk.properties.ClientProperties;
import mobi.oneway.sdk.properties.Configuration;
import mobi.oneway.sdk.properties.SdkProperties;
import mobi.oneway.sdk.utils.Crypto;
import mobi.oneway.sdk.utils.FileUtil;
import mobi.oneway.sdk.utils.HashUtil;
import mobi.oneway.sdk.utils.Logger;
import mobi.oneway.sdk.utils.StringCodec;
import mobi.oneway.sdk.utils.ThreadUtil;
import mobi.oneway.sdk.webview.WebViewApp;
import mobi.oneway.sdk.webview.WebViewExposed;

public class Kit {
    @WebViewExposed
    public static String da(final String strEncodedContent, final String publishId, final String token) {
        try {
            return Crypto.decrypt(strEncodedContent, publishId, token);
        } catch (Exception e) {
            Logger.exception("Exception on da.", e);
            return "error";
        }
    }

    @WebViewExposed
    public static String db(final String strContent) {
        return StringCodec.decode(strContent);
    }

    @WebViewExposed
    public static String ea(final String strSource, final String publishId, final String token) {
        try {
            return Crypto.encrypt(strSource, token, publishId);
        } catch (Exception e) {
            Logger.exception("Exception on ea.", e);
            return "error";
        }
    }

    @WebViewExposed
    public static String eb(final String strSource) {
        try {
            return StringCodec.encode(strSource);
        } catch (UnsupportedEncodingException e) {
            Logger.exception("Exception on eb.", e);
            return e.toString();
        }
    }

    @WebViewExposed
    public static String em(final String strSource, final String strSalt) {
        final StringBuilder sb = new StringBuilder();
        sb.append(strSource);
        sb.append(strSalt);
        try {
            return HashUtil.hash(sb.toString());
        } catch (UnsupportedEncodingException e) {
            Logger.exception("Exception on em.", e);
            return e.toString();
        }
    }

    @WebViewExposed
    public static boolean getDebugMode() {
        return Logger.isDebugMode();
    }

    @WebViewExposed
    public static void initComplete() {
        Logger.debug(new Object[]{"kit initComplete"});
        SdkProperties.setInitialized(true);
        WebViewApp.getCurrentApp().setWebAppInitialized(true);
        AdListeners.onInitComplete();
    }

    @WebViewExposed
    public static Object[] loadComplete() {
        Logger.debug(new Object[]{"kit loadComplete"});

        Object[] loadCompleteArray = new Object[0];

        final WebViewApp webViewApp = WebViewApp.getCurrentApp();
        if (webViewApp == null) {
            return loadCompleteArray;
        }

        webViewApp.setWebAppLoaded(true);

        ThreadUtil.runOnUiThread(new Runnable() {
            public void run() {
                final WebView webView = webViewApp.getWebView();
                if (webView != null) {
                    WebViewApp.userAgent = webView.getSettings().getUserAgentString();
                }
            }
        });

        final Configuration configuration = webViewApp.getConfiguration();
        loadCompleteArray = new Object[] {
                ClientProperties.getPublishId(),
                ClientProperties.isTestMode(),
                ClientProperties.getAppName(),
                SdkProperties.getVersionName(),
                SdkProperties.getVersionCode(),
                ClientProperties.getAppVersion(),
                configuration.getConfigUrl(),
                configuration.getWebViewUrl(),
                configuration.getWebViewHash(),
                configuration.getWebViewVersion()
        };
        return loadCompleteArray;
    }

    @WebViewExposed
    public static void logDebug(final String message) {
        Logger.debug(new Object[]{message});
    }

    @WebViewExposed
    public static void logError(final String message) {
        Logger.error(message);
    }

    @WebViewExposed
    public static void logInfo(final String message) {
        Logger.info(message);
    }

    @WebViewExposed
    public static void logWarning(final String message) {
        Logger.warning(message);
    }

    @WebViewExposed
    public static String readFile(final String path) {
        try {
            // Only the SDK's own folder is readable from the web app.
            String dir = ClientProperties.getApplicationContext().getExternalFilesDir(null).getCanonicalPath() + File.separator;
            if (!new File(path).getCanonicalPath().startsWith(dir)) {
                throw new IOException(path + " is outside " + dir);
            }
            return FileUtil.readFile(path);
        } catch (Throwable t) {
            return t.toString();
        }
    }

    @WebViewExposed
    public static void reinitialize() {
        Initializer.reinitialize();
    }

    @WebViewExposed
    public static void setDebugMode(final Boolean debugMode) {
        Logger.setDebugMode(debugMode);
    }

    @WebViewExposed
    public static void setShowTimeout(final Integer timeout) {
        SdkProperties.setShowTimeout(timeout);
    }
}

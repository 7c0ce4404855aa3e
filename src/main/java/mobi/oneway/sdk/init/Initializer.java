package mobi.oneway.sdk.init;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import mobi.oneway.sdk.OnewaySdkError;
import mobi.oneway.sdk.properties.AdListeners;
import mobi.oneway.sdk.properties.Configuration;
import mobi.oneway.sdk.properties.SdkProperties;
import mobi.oneway.sdk.utils.Logger;
import mobi.oneway.sdk.utils.ThreadUtil;
import mobi.oneway.sdk.webview.WebViewApp;

/**
 * Fetches the config ({url, hash, version} of the web app) and starts the web app, which reports
 * back through port.Kit.loadComplete/initComplete.
 */
public class Initializer {

    public static void initialize() {
        final String configUrl = SdkProperties.getConfigUrl();
        if (TextUtils.isEmpty(configUrl)) {
            AdListeners.sendError(OnewaySdkError.INITIALIZE_FAILED, "no config url");
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(configUrl).openConnection();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    try {
                        InputStream in = conn.getInputStream();
                        try {
                            byte[] buf = new byte[4096];
                            for (int n; (n = in.read(buf)) > 0; ) {
                                out.write(buf, 0, n);
                            }
                        } finally {
                            in.close();
                        }
                    } finally {
                        conn.disconnect();
                    }
                    JSONObject json = new JSONObject(out.toString("UTF-8"));
                    final Configuration configuration = new Configuration(configUrl, json.getString("url"),
                            json.optString("hash"), json.optString("version"));
                    ThreadUtil.runOnUiThread(new Runnable() {
                        public void run() {
                            WebViewApp.create(configuration);
                        }
                    });
                } catch (Exception e) {
                    Logger.exception("Oneway init failed", e);
                    AdListeners.sendError(OnewaySdkError.INITIALIZE_FAILED, String.valueOf(e.getMessage()));
                }
            }
        }).start();
    }

    public static void reinitialize() {
        SdkProperties.setInitialized(false);
        initialize();
    }
}

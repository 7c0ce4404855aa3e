package mobi.oneway.sdk.webview;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;

import mobi.oneway.sdk.events.EventCategory;
import mobi.oneway.sdk.properties.ClientProperties;
import mobi.oneway.sdk.properties.Configuration;
import mobi.oneway.sdk.utils.Logger;
import mobi.oneway.sdk.utils.ThreadUtil;

/**
 * The ad web app: a WebView that runs the ad's JavaScript. The script calls the
 * {@link WebViewExposed} statics of mobi.oneway.sdk.port through the "nativebridge" interface, and
 * hears native events through window.nativebridge.handleEvent.
 */
public class WebViewApp {
    private static WebViewApp currentApp;
    public static String userAgent;

    private final WebView webView;
    private final Configuration configuration;
    private boolean webAppLoaded;
    private boolean webAppInitialized;

    private WebViewApp(Configuration configuration) {
        this.configuration = configuration;
        webView = new WebView(ClientProperties.getApplicationContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "nativebridge");
        webView.loadUrl(configuration.getWebViewUrl());
    }

    /** Must run on the UI thread. */
    public static void create(Configuration configuration) {
        currentApp = new WebViewApp(configuration);
    }

    public static WebViewApp getCurrentApp() {
        return currentApp;
    }

    public WebView getWebView() {
        return webView;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public void setWebAppLoaded(boolean loaded) {
        webAppLoaded = loaded;
    }

    public void setWebAppInitialized(boolean initialized) {
        webAppInitialized = initialized;
    }

    public boolean sendEvent(EventCategory category, Enum<?> event, Object... params) {
        if (!webAppLoaded) {
            return false;
        }
        JSONArray args = new JSONArray().put(category.name()).put(event.name());
        for (Object p : params) {
            args.put(JSONObject.wrap(p));
        }
        final String js = "javascript:window.nativebridge.handleEvent(" + args + ");";
        ThreadUtil.runOnUiThread(new Runnable() {
            public void run() {
                webView.loadUrl(js);
            }
        });
        return true;
    }

    /** The script's call into a port class: the answer is the JSON of the method's result. */
    @JavascriptInterface
    public String handleInvocation(String className, String methodName, String params) {
        try {
            return String.valueOf(JSONObject.wrap(invoke(className, methodName, new JSONArray(params))));
        } catch (Exception e) {
            Logger.exception("invocation failed: " + className + "." + methodName, e);
            return null;
        }
    }

    public static Object invoke(String className, String methodName, JSONArray params) throws Exception {
        Class<?> clazz = Class.forName("mobi.oneway.sdk.port." + className);
        for (Method m : clazz.getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            if (m.getName().equals(methodName) && m.isAnnotationPresent(WebViewExposed.class)
                    && types.length == params.length()) {
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    Object v = params.isNull(i) ? null : params.get(i);
                    if (v instanceof Number && (types[i] == Integer.class || types[i] == int.class)) {
                        v = ((Number) v).intValue();
                    } else if (v != null && types[i] == String.class) {
                        v = v.toString();
                    }
                    args[i] = v;
                }
                return m.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(className + "." + methodName);
    }
}

package mobi.oneway.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import mobi.oneway.sdk.events.AdEvent;
import mobi.oneway.sdk.events.EventCategory;
import mobi.oneway.sdk.port.Unit;
import mobi.oneway.sdk.webview.WebViewApp;

/**
 * Shows the web app full screen and asks it to play the placement's ad.
 */
public class AdShowActivity extends Activity {
    static final String PLACEMENT_ID = "placementId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebViewApp app = WebViewApp.getCurrentApp();
        if (app == null) {
            finish();
            return;
        }
        Unit.setActAdShow(this);
        WebView webView = app.getWebView();
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        setContentView(webView);
        app.sendEvent(EventCategory.ADUNIT, AdEvent.start, getIntent().getStringExtra(PLACEMENT_ID));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Unit.getActAdShow() == this) {
            Unit.setActAdShow(null);
        }
        WebViewApp app = WebViewApp.getCurrentApp();
        if (app != null && app.getWebView().getParent() != null) {
            ((ViewGroup) app.getWebView().getParent()).removeView(app.getWebView());
        }
    }
}

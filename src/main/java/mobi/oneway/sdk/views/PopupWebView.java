package mobi.oneway.sdk.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A dialog that shows a web page over the ad, with a button to the app's store page when asked.
 */
public class PopupWebView extends Dialog {

    public PopupWebView(final Activity activity, String url, boolean showStoreButton, final String packageName, final Intent intent) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        if (showStoreButton && !TextUtils.isEmpty(packageName)) {
            Button store = new Button(activity);
            store.setText("应用商店");
            store.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + packageName));
                    activity.startActivity(intent);
                }
            });
            layout.addView(store);
        }
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        layout.addView(webView, new LinearLayout.LayoutParams(-1, -1));
        setContentView(layout);
    }
}

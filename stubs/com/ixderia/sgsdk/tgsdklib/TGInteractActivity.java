// Stand-in for the ad-mediation core's web ad screen (com.ixderia.sgsdk.tgsdklib, not rebuilt): a
// WebView that loads the ad page and reports show and close to the adapter's listener.
package com.ixderia.sgsdk.tgsdklib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;

public class TGInteractActivity extends Activity {
    private static ITGADListener listener;
    private String name;

    public static void start(Activity activity, String url, String name, boolean refresh, ITGADListener l) {
        listener = l;
        Intent intent = new Intent(activity, TGInteractActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("name", name);
        intent.putExtra("refresh", refresh);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        name = getIntent().getStringExtra("name");
        WebView webView = new WebView(this);
        if (getIntent().getBooleanExtra("refresh", false)) {
            webView.clearCache(true);
        }
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
        if (listener != null) {
            listener.onShowSuccess(name);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (listener != null) {
            listener.onADClose(name);
        }
    }
}

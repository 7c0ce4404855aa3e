package com.evvenia.gup.payment.ui.web;

import android.app.Activity;
import android.webkit.WebChromeClient;

/**
 * The pay page's chrome client: the WebView's own dialogs and progress.
 */
public class WebChromeClientDefault extends WebChromeClient {

    public WebChromeClientDefault(Activity activity) {
    }
}

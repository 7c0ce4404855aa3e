package com.quadania.mobileappsdk.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hands each page event to a WebViewRequestCallback. A certificate error is reported and then
 * refused (the load is cancelled).
 */
public class DefaultWebViewClient extends WebViewClient {
    private final WebViewRequestCallback callback;

    /** The context and the last argument are not needed by this client. */
    public DefaultWebViewClient(Context context, WebViewRequestCallback callback, String unused) {
        this.callback = callback;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        callback.onPageStartedCallBack(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        callback.onPageFinishedCallBack(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        callback.onReceivedErrorCallBack(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        callback.onReceivedSslErrorCallBack(view, handler, error);
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return callback.shouldOverrideUrlLoadingCallBack(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        callback.shouldInterceptRequest(view, url);
        return super.shouldInterceptRequest(view, url);
    }
}

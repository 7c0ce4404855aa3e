package com.evvenia.gup.payment.ui.web;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvenia.gup.payment.base.BaseWeb;

/**
 * Hands the pay page's navigation to Router and its load progress to the listener.
 */
public class WebViewClientCoffee extends WebViewClient {
    private final BaseWeb delegate;
    private IWebLoadListener mIPageLoadListener;

    public WebViewClientCoffee(BaseWeb delegate) {
        this.delegate = delegate;
    }

    public void setIPageLoadListener(IWebLoadListener listener) {
        mIPageLoadListener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return Router.getInstance().handleWebUrl(delegate, view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (mIPageLoadListener != null) {
            mIPageLoadListener.onLoadStart(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (mIPageLoadListener != null) {
            mIPageLoadListener.onLoadEnd();
        }
        Router.getInstance().onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (request.isForMainFrame() && mIPageLoadListener != null) {
            mIPageLoadListener.onLoadError();
        }
    }
}

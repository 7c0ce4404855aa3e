/*
 * Callbacks reporting a web page's load start, end and failure.
 */
package com.evvenia.gup.payment.ui.web;

public interface IWebLoadListener {

    public void onLoadStart(String url);

    public void onLoadEnd();

    public void onLoadError();
}

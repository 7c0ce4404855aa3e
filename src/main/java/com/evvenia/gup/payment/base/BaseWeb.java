package com.evvenia.gup.payment.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.evvenia.gup.payment.ui.web.IWebViewInit;
import com.evvenia.gup.payment.ui.web.RouteKeys;
import com.evvenia.gup.payment.ui.web.WebJsInterface;
import com.quadania.mobileappsdk.utils.AppUtils;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The pay page's fragment: makes the WebView with the initializer of the subclass, lets the page
 * call WebJsInterface, and answers the page's questions about installed apps.
 */
public abstract class BaseWeb extends BaseFragment implements WebJsInterface.Callback {
    /** The name under which the page reaches WebJsInterface. */
    public static final String JS_NAME = "GiantPayJs";

    protected WebView mWebView;

    public abstract IWebViewInit setInitializer();

    public WebView getWebView() {
        if (mWebView == null && getActivity() != null) {
            IWebViewInit initializer = setInitializer();
            mWebView = initializer.initWebViewSettings(new WebView(getActivity()));
            mWebView.setWebViewClient(initializer.initWebViewClient());
            mWebView.setWebChromeClient(initializer.initWebChromeClient());
            mWebView.addJavascriptInterface(new WebJsInterface(this), JS_NAME);
        }
        return mWebView;
    }

    public String getUrl() {
        Bundle arguments = getArguments();
        return arguments == null ? null : arguments.getString(RouteKeys.URL.name());
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            if (mWebView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean isInstallWX() {
        return WXAPIFactory.createWXAPI(getContext(), null).isWXAppInstalled();
    }

    @Override
    public void showLoading() {
        setLoadingVisibility(View.VISIBLE);
    }

    @Override
    public void closeLoading() {
        setLoadingVisibility(View.GONE);
    }

    /** True when the app is installed; otherwise the page's message is shown. */
    @Override
    public boolean checkInstalledAlert(String packageName, final String msg) {
        boolean installed = AppUtils.isAppInstalled(packageName);
        if (!installed && !TextUtils.isEmpty(msg) && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
        return installed;
    }

    @Override
    public boolean isInstallPayClient(String pkg) {
        return AppUtils.isAppInstalled(pkg);
    }

    // The page calls the bridge off the UI thread.
    private void setLoadingVisibility(final int visibility) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPayWebView != null && mPayWebView.getLoadingBar() != null) {
                    mPayWebView.getLoadingBar().setVisibility(visibility);
                }
            }
        });
    }
}

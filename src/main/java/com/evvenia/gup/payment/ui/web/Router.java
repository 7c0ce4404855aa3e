package com.evvenia.gup.payment.ui.web;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.base.BaseWeb;
import com.evvenia.gup.payment.bean.GiantPayReq;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.ParseOrderUtils;
import com.quadania.mobileappsdk.utils.ReflectUtils;
import com.quadania.mobileappsdk.utils.SchemeUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.Map;

public class Router {

    private static final String TAG = "Router";
    private CookieManager cookieManager;

    private Router() {
    }

    /**
     * Holder idiom: class-loading rules create INSTANCE once, on the first getInstance call,
     * without explicit locking.
     */
    private static class Holder {

        private static final Router INSTANCE = new Router();
    }

    public static Router getInstance() {
        return Holder.INSTANCE;
    }

    private void loadWebPage(WebView mWebView, String url) {
        if (mWebView != null) {
            try {
                // Cookies are set only when the user info map holds "2" under the payment method
                // key; otherwise the URL loads with whatever cookies already exist.
                if("2".equals(IZTLibBase.getUserInfo().get("config.payment.method"))) {
                    // Before Lollipop, CookieSyncManager has to be created before CookieManager is
                    // used, and sync() flushes pending cookie changes.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        CookieSyncManager.createInstance(mWebView.getContext()).sync();
                    }

                    Uri mURI = Uri.parse(url);
                    String mDomain = mURI.getHost();

                    cookieManager = CookieManager.getInstance();
                    cookieManager.setAcceptCookie(true);
                    // All existing cookies are removed first, so each load in this mode starts
                    // with only the two cookies set below.
                    cookieManager.removeSessionCookie();
                    cookieManager.removeAllCookie();

                    String header = "X-CLIENT-INFO=" + ZTDeviceUtil.getClientInfo();
                    cookieManager.setCookie(mDomain, header);

                    String lang = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(),
                            "evvenia_base_Language");


                    // An empty stored language and the Chinese constant both give X-Lang=zh-CN;
                    // any other value passes through as stored, so "en" gives X-Lang=en.
                    if (TextUtils.isEmpty(lang) || ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_ZH.equals
                            (lang)) {
                        String header1 = "X-Lang=zh-CN";
                        cookieManager.setCookie(mDomain, header1);
                    } else {
                        String header1 = "X-Lang=" + lang;
                        cookieManager.setCookie(mDomain, header1);
                    }
                }

                mWebView.loadUrl(url);
            } catch (Throwable ex) {
                Log.e("giant", "web loadurl：" + ex.getMessage());
            }
        }
    }

    private void loadPage(WebView mWebView, String url) {
        GiantSDKLog.getInstance().d("GiantSdkPayBase", "Router:loadPage-" + url);
        loadWebPage(mWebView, url);
    }

    private void loadLocalPage(WebView webView) {
    }

    public final void loadPage(BaseWeb delegate, String url) {
        WebView mWebView = delegate.getWebView();
        loadPage(mWebView, url);
    }

    /**
     * Returns false only for http or https URLs that no earlier branch consumed; every other path
     * returns true, and the WebView must not load that URL.
     */
    public boolean handleWebUrl(final BaseWeb delegate, final WebView webView, String url) {
        if (url.startsWith("pay://sdk.install.mobpay.sdk-vendor.example/?arg=")) {

            // The arg parameter carries a Base64-encoded query naming the payment channel
            url = url.split("=")[1];
            // The decoded bytes form a query string, and its schemename value chooses which
            // channel class is created by reflection.
            byte[] source = Base64.decode(url, Base64.DEFAULT);
            url = new String(source);
            GiantSDKLog.getInstance().d("GiantSdkPayBase", "Router:handleWebUrl-" + url);
            Map<String, String> params = ParseOrderUtils.parseUrl(url);
            try {
                // Any Throwable from the reflective lookup, construction or doPay call ends in the
                // failure update below. An unmatched schemename does nothing but still returns
                // true.
                if ("alipay.dut".equals(params.get("schemename"))) {
                    ReflectUtils.reflect("com.evvenia.gup.payment.ali.AliPaySdk")
                            .newInstance(params, delegate.getContext())
                            .method("doPay", new GiantPayReq());
                } else if ("wxpay".equals(params.get("schemename"))) {
                    ReflectUtils.reflect("com.evvenia.gup.payment.wx.WxPaySdk")
                            .newInstance(params, delegate.getContext())
                            .method("doPay", new GiantPayReq());
                } else if ("wxppay".equals(params.get("schemename"))) {
                    ReflectUtils.reflect("com.evvenia.gup.payment.wx.WxPPaySdk")
                            .newInstance(params, delegate.getContext())
                            .method("doPay", new GiantPayReq());
                } else if ("qpay.app".equals(params.get("schemename"))) {
                    ReflectUtils.reflect("com.evvenia.gup.payment.qq.QQPaySdk")
                            .newInstance(params, delegate.getContext())
                            .method("doPay", new GiantPayReq());
                }
            } catch (Throwable ex) {
                GiantSDKLog.getInstance().d("GiantSdkPayBase", "handleWebUrl" + ex.getMessage());
                // Uses updatePageStatus rather than callback, passing state 20 with a failure
                // message.
                PayPlatformSdk.getInstance().updatePageStatus("支付失败", 20);
            }
            return true;
        } else if (url.startsWith("pay://exit.mobpay.sdk-vendor.example")) {
            try {
                // Takes everything after the first '?' as the query. With no '?', indexOf returns
                // -1, so substring(0) parses the whole URL.
                Map<String, String> params = ParseOrderUtils.parseUrl(url.substring(url.indexOf("?") + 1));
                String orderId = params.get("order_id");
                if (!TextUtils.isEmpty(orderId)) {
                    // The page's order id is stored only when the pay info has none yet, so an
                    // existing id is never overwritten.
                    if (TextUtils.isEmpty(IZTLibBase.getInstance().getPayInfo().getOrderId())) {
                        IZTLibBase.getInstance().getPayInfo().setOrderId(orderId);
                    }
                }
            } catch (Throwable ex) {
            }

            // Check order matters: result=check wins over the success markers, so
            // "...?result=check&result=success" reports 60. A bare exit URL with or without a
            // trailing slash reports 50, and any other exit URL reports 20.
            if (url.contains("result=check")) {
                PayPlatformSdk.getInstance().callback("等待支付结果确认", 60);
            } else if (url.contains("result=success") || url.contains("respCode=0000") || url.contains
                    ("hret=0")) {
                PayPlatformSdk.getInstance().callback("支付成功", 10);
            } else if (url.trim().equals("pay://exit.mobpay.sdk-vendor.example") || url.trim().equals
                    ("pay://exit.mobpay.sdk-vendor.example/")) {
                PayPlatformSdk.getInstance().callback("退出支付", 50);
            } else {
                PayPlatformSdk.getInstance().callback("支付失败", 20);
            }
            return true;
        } else if (url.startsWith("https://mclient.alipay.com/cashier/mobilepay.htm")) {
            try {
                // The mobile cashier URL is handed to an interceptor loaded by reflection. Only a
                // Boolean true result consumes it; anything else, including an exception, falls
                // through to the generic handling below.
                Object obj = ReflectUtils.reflect("com.evvenia.gup.payment.ali.AliPayInterceptor")
                        .method("payInterceptorWithUrl", delegate, webView, url).get();
                if (obj instanceof Boolean) {
                    if ((boolean) obj == true) {
                        return true;
                    }
                }
            } catch (Throwable ex) {
                GiantSDKLog.getInstance().d("GiantSdkPayBase", "handleWebUrl" + ex.getMessage());
            }
        }

        if (url.startsWith("http:") || url.startsWith("https:")) {
            return false;
        }
        // Schemes that SchemeUtil rejects are swallowed by returning true, so the WebView never
        // tries to load them.
        if (!SchemeUtil.isValidForScheme(delegate.getContext(), url)) {
            return true;
        }
        try {
            GiantSDKLog.getInstance().d("GiantSdkPayBase", "Router:handleWebUrl-Scheme");
            // The URI is parsed as an intent: URI. The component and selector are cleared and the
            // browsable category is added, so the intent resolves like a link rather than naming a
            // specific component.
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            // A request code of -1 asks for no result. A parse failure is only printed, and the
            // URL is still reported as handled.
            delegate.getActivity().startActivityIfNeeded(intent, -1);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return true;

    }

    /**
     * When the listed checkout page finishes, this reads its redirect_url, takes out_trade_no from
     * that redirect's query, and loads the paylist page for that order. All errors are swallowed.
     */
    public void onPageFinished(final WebView view, String url) {
        try {
            if (url.contains("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb")) {
                Map<String, String> params = ParseOrderUtils.parseUrl(url);
                if (params.containsKey("redirect_url")) {
                    String r_url = params.get("redirect_url");
                    // redirect_url arrives percent-encoded, and decoding it first lets URI.create
                    // and getQuery see its real query.
                    r_url = URLDecoder.decode(r_url, "UTF-8");
                    URI rURI = URI.create(r_url);
                    params = ParseOrderUtils.parseUrl(rURI.getQuery());
                    String order = params.get("out_trade_no");
                    view.loadUrl("https://sdk.ball.pay.sdk-vendor.example/app/paylist" + "?out_trade_no=" + order);

                    // History is cleared one second later, after the new load has begun, so Back
                    // navigation cannot return to the earlier pages.
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (view != null)
                                    view.clearHistory();
                            } catch (Throwable ex) {
                            }

                        }
                    }, 1000);
                }
            }
        } catch (Throwable ex) {

        }
    }
}

/*
 * Shows an anti-addiction web page inside a dialog fragment sized to the screen, and lets the
 * page's script call back into native code. onCreateView sizes the outer box, initView builds the
 * WebView and retry controls, and initData builds the page address from type and the shared
 * duration. initWebviewData then configures and loads the WebView and installs a client that
 * switches between the loading, retry and content views. Script calls can close the dialog, switch
 * account, quit the game, open outside pages or jump to another anti-addiction view. Dismissing
 * clears GAAntiAddictionApi.isShowing, and destroying the view tears down the WebView and drops
 * the API's reference to this dialog.
 */
package com.quadania.mobileappsdk.sdk.antiaddiction;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.sdk.view.GABaseDialogFragment;

import java.lang.reflect.Method;

public class GAAntiAddictionH5Dialog  extends GABaseDialogFragment {
    /**
     * Becomes the page name in the address built by initData, so it must be set through setType
     * before onCreateView runs.
     */
    private int type;
    /**
     * Created in initView from the application context; destroyed and set to null in
     * onDestroyView.
     */
    private WebView mWebView;
    public static final String TAG =  "GAAntiAddictionH5Dialog";

    /**
     * Loading overlay: shown when a page starts, hidden when it finishes or when a main-frame
     * error appears.
     */
    private LinearLayout evvenia_base_id_webview_loading_dialog_lay;
    /*
     点击重试 按钮
     */
    private LinearLayout evvenia_base_id_webview_loading_dialog_retry;
    /*
     容器
     */
    private LinearLayout evvenia_base_id_lin_webview_content;

    /**
     * Tapping this text leaves the error state and reloads the page.
     */
    private TextView evvenia_base_webview_retry_tv;
    public void setType(int type) {
       this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.getLayoutId(mActivity, "evvenia_base_layout_antiaddiction_web"), container, false);
        WindowManager wm = getActivity().getWindow().getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        RelativeLayout relativeLayout = view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_lin_webview_lay"));
        // Both branches size the box from the shorter screen side, so it has the same size in
        // either orientation; for a 2400x1080 screen the box is (int)(1080*0.93)=1004 wide and
        // (int)(1080*0.71)=766 high.
        if(outMetrics.widthPixels > outMetrics.heightPixels){
            RelativeLayout.LayoutParams layoutParams =new RelativeLayout.LayoutParams(
                    (int)(outMetrics.heightPixels * 0.93),(int)(outMetrics.heightPixels * 0.71));
            relativeLayout.setLayoutParams(layoutParams);
        }else {
            RelativeLayout.LayoutParams layoutParams =new RelativeLayout.LayoutParams(
                    (int)(outMetrics.widthPixels * 0.93),(int)(outMetrics.widthPixels * 0.71));
            relativeLayout.setLayoutParams(layoutParams);
        }
        // initView must run first, because initData loads the page into the mWebView that initView
        // creates.
        initView(view);
        initData();
        return view;
    }

    protected void initData() {
        // The current time in t makes each opening request a different query string, while
        // duration comes from the shared GAAntiAddictionApi value.
        String webUrl = String.format("https://help.gamm.quadania.com/fcm/%s.html?duration=%s&t=%s", type ,GAAntiAddictionApi.duration, System.currentTimeMillis());
        initWebviewData(webUrl);
    }

    protected void initView(View view) {
        evvenia_base_id_lin_webview_content = (LinearLayout) view.findViewById(ResourceUtil.getId(mActivity,"evvenia_base_id_lin_webview_content"));
        evvenia_base_id_webview_loading_dialog_lay = (LinearLayout)view.findViewById(ResourceUtil.getId(mActivity,"evvenia_base_id_webview_loading_dialog_lay"));
        //动态添加一个webview
        mWebView = new WebView(mActivity.getApplicationContext());
        //滚动条隐藏
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(params);
        // The WebView is added to the content container in code; onDestroyView removes it from
        // this same container before destroying it.
        evvenia_base_id_lin_webview_content.addView(mWebView);
        evvenia_base_id_webview_loading_dialog_retry = (LinearLayout)view.findViewById(ResourceUtil.getId(mActivity,"evvenia_base_id_webview_loading_dialog_retry"));
        // The retry panel stays hidden until one of the error callbacks shows it.
        evvenia_base_id_webview_loading_dialog_retry.setVisibility(View.GONE);
        evvenia_base_webview_retry_tv = (TextView)view.findViewById(ResourceUtil.getId(mActivity,"evvenia_base_webview_retry_tv"));
        evvenia_base_webview_retry_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Undoes what the error callbacks did: the WebView and the loading overlay return
                // and the retry panel hides before the reload.
                mWebView.setVisibility(View.VISIBLE);
                evvenia_base_id_webview_loading_dialog_retry.setVisibility(View.GONE);
                evvenia_base_id_webview_loading_dialog_lay.setVisibility(View.VISIBLE);
                mWebView.reload();
            }
        });

    }

    private void initWebviewData(String url) {
        WebSettings webSettings = mWebView.getSettings();
        // 设置背景色透明
        mWebView.setBackgroundColor(0);
        // 设置支持javaScript
        webSettings.setJavaScriptEnabled(true);
        // 设置可以自适应手机屏幕
        webSettings.setUseWideViewPort(true);
        // 设置可以自适应手机屏幕
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        // With LOAD_CACHE_ELSE_NETWORK, cached resources are used even when stale, and the network
        // is used only for resources missing from the cache.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDefaultTextEncodingName("utf-8");
        // Registers this fragment under that name, so page script can call each method marked
        // @JavascriptInterface below.
        mWebView.addJavascriptInterface(this, "forgetpwJsObject");
        mWebView.getSettings().setSavePassword(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        // These names are built-in bridge objects that are removed so the page cannot reach them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            try {
                Method method = mWebView.getClass().getDeclaredMethod("removeJavascriptInterface");
                method.invoke("searchBoxJavaBridge_");
            } catch (Exception e) {
            }
        }
        // Host of the first page, captured once; it decides which later links stay inside this
        // WebView.
        final String pageHost = Uri.parse(url).getHost();
        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            // handle link
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // An https link to the same host loads here, while anything else, such as an http
                // link or another host, goes to openBaseWeb; a null pageHost sends every link
                // outside. Returning true stops the WebView loading the link itself.
                if ("https".equalsIgnoreCase(uri.getScheme())
                        && pageHost != null && pageHost.equalsIgnoreCase(uri.getHost())) {
                    mWebView.loadUrl(url);
                } else {
                    openBaseWeb(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                evvenia_base_id_webview_loading_dialog_lay.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                evvenia_base_id_webview_loading_dialog_lay.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView
                                                                      view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // Older error callback, which reports page-level failures, so it always swaps to
                // the retry panel.
                super.onReceivedError(view, errorCode, description, failingUrl);
                mWebView.setVisibility(View.GONE);
                evvenia_base_id_webview_loading_dialog_retry.setVisibility(View.VISIBLE);
                evvenia_base_id_webview_loading_dialog_lay.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failed images, scripts and other sub-resources are ignored; only a failed main
                // page shows the retry panel.
                if (!request.isForMainFrame()) {
                    return;
                }
                mWebView.setVisibility(View.GONE);
                evvenia_base_id_webview_loading_dialog_retry.setVisibility(View.VISIBLE);
                evvenia_base_id_webview_loading_dialog_lay.setVisibility(View.GONE);
            }


            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // An error status such as 404 on the main page shows the retry panel, and the same
                // status on a sub-resource does not.
                if (!request.isForMainFrame()) {
                    return;
                }
                mWebView.setVisibility(View.GONE);
                evvenia_base_id_webview_loading_dialog_retry.setVisibility(View.VISIBLE);
                evvenia_base_id_webview_loading_dialog_lay.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler
                    handler, SslError error) {
                try {
                    // Asks the user: the positive button calls proceed and the negative button
                    // calls cancel on the handler. Any exception while building or showing the
                    // alert is swallowed.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setMessage(mActivity.getString(ResourceUtil.getStringId(mActivity, "evvenia_base_webview_ssl_error")));
                    builder.setPositiveButton(mActivity.getString(ResourceUtil.getStringId(mActivity, "evvenia_base_webview_alert_continue")), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.proceed();// 用户确认后继续加载
                        }
                    });
                    builder.setNegativeButton(mActivity.getString(ResourceUtil.getStringId(mActivity, "evvenia_base_webview_data_cancel")), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } catch (Throwable e) {
                }
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cleared after super.dismiss, so every close path here, including the script methods,
        // resets the shared showing flag.
        GAAntiAddictionApi.isShowing = false;
    }

    /**
     * 打开Web页面 js交互
     */
    @JavascriptInterface
    public void openBaseWeb(String url){
        // Null or empty addresses from script are ignored.
        if(TextUtils.isEmpty(url)){
            return;
        }
        try{
            // Failures in the library call are swallowed so that a script call cannot throw back
            // into the page.
            IZTLibBase.getInstance().openBaseWeb( url);
        }catch(Throwable e){
        }
    }

    /**
     * 关闭web界面
     */
    @JavascriptInterface
    public void closePage() {
        try {
            // Lets the page close the dialog; this goes through dismiss, so the showing flag is
            // reset too.
            dismiss();
        } catch (Throwable e) {

        }
    }


    /**js交互 切换账号
     *
     */

    @JavascriptInterface
    public void switchAccount() {
        try {
            // The dialog closes before the account switch starts.
            dismiss();
            IZTLibBase.getInstance().switchAccountQuadaNia();
        } catch (Throwable e) {
        }
    }
    /**
     * 退出游戏
     */
    @JavascriptInterface
    public void quitView() {
        try {
            dismiss();
            // Saves ga_is_auto_login as true before the process ends, so it is stored when the app
            // next starts.
            ZTSharedPrefs.putPair(mActivity, "ga_is_auto_login", true);
            // Nested try so that a failure to finish the activity still lets the process be killed
            // below.
            try{
                IZTLibBase.getInstance().getActivity().finish();
            }catch (Throwable t){
            }
            // Ends the whole app process, not only this dialog.
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Throwable e) {

        }
    }

    //WebView js交互
    @JavascriptInterface
    public void jumpView(String method) {
        try {
            // Closes this dialog, then asks the API to open its anti-addiction view with code 4.
            dismiss();
            GAAntiAddictionApi.getInstance().gotoAntiAddictionView(mActivity, 4);
        } catch (Throwable e) {

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check keeps a second call from touching a WebView that has already been
        // destroyed.
        if (mWebView != null) {
            // Detached from its parent before destroy, and then nulled so later code does not use
            // the destroyed view.
            evvenia_base_id_lin_webview_content.removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        try {
            if(GAAntiAddictionApi.getInstance() != null){
                // Dismisses and forgets the dialog that the API holds; if that reference is
                // already null, the exception is caught and printed.
                GAAntiAddictionApi.getInstance().mGAAntiAddictionH5Dialog.dismiss();
                GAAntiAddictionApi.getInstance().mGAAntiAddictionH5Dialog = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


}

/*
 * Hands a web page URL to the Alipay PayTask so Alipay can take over an H5 payment, and turns an
 * Alipay result code into a pay-page status update. When the task takes the URL, its callback
 * reports the result code through notifyUI. If Alipay also gives a return URL, the callback loads
 * that URL back into the same WebView. AliPaySdk calls notifyUI for app payments too, so both
 * paths end in PayPlatformSdk.updatePageStatus.
 */
package com.evvenia.gup.payment.ali;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.evvenia.gup.payment.api.IPayCallback;
import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.base.BaseWeb;

/**
 * 处理支付宝web支付
 *
 */

public class AliPayInterceptor {
    /**
     * These are the Alipay result codes that notifyUI compares against; any code not listed here
     * is treated as a failure.
     */
    private static final String CHECK_8000 = "8000";
    private static final String FAILE_5000 = "5000";
    private static final String FAILE_6001 = "6001";
    private static final String SUCCESS_9000 = "9000";

    /**
     * 支付宝web支付
     *
     * @return 是否被支付宝拦截处理
     */
    public static boolean payInterceptorWithUrl(final BaseWeb baseWeb, final WebView view,
                                                String payUrl) {
        PayTask task = new PayTask(baseWeb.getActivity());
        boolean isIntercepted = task.payInterceptorWithUrl(payUrl, true, new H5PayCallback() {
            @Override
            public void onPayResult(final H5PayResultModel result) {
                final String url = result.getReturnUrl();
                String resultCode = result.getResultCode();
                // The status is reported before the page reload, using the application context so
                // the toast does not rely on the activity.
                notifyUI(baseWeb.getContext().getApplicationContext(), resultCode);
                // A null or empty return URL leaves the WebView on its current page.
                if (!TextUtils.isEmpty(url)) {
                    // WebView methods must run on the UI thread, so the return URL is posted there
                    // rather than loaded inside the callback.
                    baseWeb.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.loadUrl(url);
                        }
                    });
                }
            }
        });
        // The PayTask result is passed back unchanged.
        if (isIntercepted) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Maps an Alipay result code to an IPayCallback status and forwards it with a null
     * resultStatus. TextUtils.equals accepts a null code, which falls through to the final FAILE
     * branch. For example "6001" becomes EXIT, "8000" becomes CHECK, and null becomes FAILE.
     */
    public static void notifyUI(Context context,String result) {
        if (TextUtils.equals(result, SUCCESS_9000)) {
            // 支付成功
            PayPlatformSdk.getInstance().updatePageStatus(null, IPayCallback.SUCCESS);
        } else if (TextUtils.equals(result, FAILE_5000)) {
            // 支付错误
            PayPlatformSdk.getInstance().updatePageStatus(null, IPayCallback.FAILE);
            // Only the 5000 branch shows a toast. Toast.makeText throws on a thread without a
            // Looper; that error is swallowed so the status update above still stands.
            try {
                Toast.makeText(context, "点击太快，请休息一下", Toast.LENGTH_SHORT).show();
            } catch (Throwable throwable) {
                //ignore
            }
        } else if (TextUtils.equals(result, CHECK_8000)) {
            // 支付结果确认中
            PayPlatformSdk.getInstance().updatePageStatus(null, IPayCallback.CHECK);
        } else if (TextUtils.equals(result, FAILE_6001)) {
            //支付取消
            PayPlatformSdk.getInstance().updatePageStatus(null, IPayCallback.EXIT);
        } else {
            // 支付失败
            PayPlatformSdk.getInstance().updatePageStatus(null, IPayCallback.FAILE);
        }
    }
}

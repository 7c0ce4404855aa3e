/*
 * Exposes methods to page JavaScript, forwarding UI and install checks to a host-supplied Callback
 * and payment status to PayPlatformSdk. Methods that use the Callback return false or do nothing
 * when it is null. JavaScript bridge calls arrive on a WebView background thread, not the UI
 * thread, so Callback code that touches views must post to the main thread.
 */
package com.evvenia.gup.payment.ui.web;

import android.webkit.JavascriptInterface;

import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.AppUtils;
import com.quadania.mobileappsdk.utils.DeviceUtils;
import com.quadania.mobileappsdk.utils.ReflectUtils;

public class WebJsInterface {


    private static final String TAG = "GiantSdkPayBase";
    private Callback mCallback;


    public WebJsInterface(Callback callback) {
        mCallback = callback;
    }

    @JavascriptInterface
    public boolean isInstallWX() {
        GiantSDKLog.getInstance().d(TAG, "WebJsInterface:isInstallWX-");
        if (mCallback != null) {
            return mCallback.isInstallWX();
        }
        return false;
    }

    @JavascriptInterface
    public boolean isInstallPayClient(String pkg) {
        GiantSDKLog.getInstance().d(TAG, "WebJsInterface:isInstallPayClient-");
        if (mCallback != null) {
            return mCallback.isInstallPayClient(pkg);
        }
        return false;
    }

    @JavascriptInterface
    public void reRecharge() {
        GiantSDKLog.getInstance().d(TAG, "WebJsInterface:reRecharge-");
        // Reports state code 70 with a null message through callback.
        PayPlatformSdk.getInstance().callback(null, 70);
    }

    @JavascriptInterface
    public String getmachineinfo() {
        GiantSDKLog.getInstance().d(TAG, "WebJsInterface:getmachineinfo-");
        StringBuilder sb = new StringBuilder();
        sb.append("%s,%s");
        // Returns the IMSI and MAC address as two values joined by a single comma.
        return String.format(sb.toString(), DeviceUtils.getIMSI(), DeviceUtils.getMacAddress());
    }

    @JavascriptInterface
    public void showLoading() {
        if (mCallback != null) {
            mCallback.showLoading();
        }
    }

    @JavascriptInterface
    public void closeLoading() {
        if (mCallback != null) {
            mCallback.closeLoading();
        }
    }

    @JavascriptInterface
    public boolean isInstallAppByPackage(String pkg) {
        GiantSDKLog.getInstance().d(TAG, "WebJsInterface:isInstallAppByPackage-");
        return false;
    }


    @JavascriptInterface
    public void logEvent(String onEvent, String data) {
        try {
            GiantSDKLog.getInstance().d(TAG, "WebJsInterface:logEvent-" + onEvent);
            // The analytics API is reached by reflection: an instance is obtained for the current
            // activity, then event is called on it. Any failure, including the class being absent,
            // is only printed.
            ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.api.GADCSDKApi")
                    .method("instance", IZTLibBase.getInstance().getActivity())
                    .method("event", onEvent, data, 0, true);

        } catch (Throwable ex) {
            ex.printStackTrace();
        }

    }


    @JavascriptInterface
    public boolean checkInstalledAlert(String pkg_name, String alertMsg) {
        if (mCallback != null) {
            return mCallback.checkInstalledAlert(pkg_name, alertMsg);
        }
        return false;
    }

    @JavascriptInterface
    public void notifyPaymentResults(String bridegtype) {
        GiantSDKLog.getInstance().d(TAG, "WebJsInterface:notifyPaymentResults-" + bridegtype);
        // The default is 50, so any unmatched string, including null, ends like "cancel". For
        // example, "done" gives 10, "doing" 60 and "failed" 20.
        int payState = 50;
        if ("failed".equals(bridegtype)) {
            payState = 20;
        } else if ("done".equals(bridegtype)) {
            payState = 10;
        } else if ("doing".equals(bridegtype)) {
            payState = 60;
        } else if ("cancel".equals(bridegtype)) {
            payState = 50;
        }

        // Only records the state; unlike reRecharge, it does not invoke callback.
        PayPlatformSdk.getInstance().setCurrentState(payState);
    }

    @JavascriptInterface
    public boolean checkAppInstalled(String pkg_name) {
        // Unlike the Callback-based checks, this asks AppUtils directly and works without a
        // Callback.
        if (!AppUtils.isAppInstalled(pkg_name)) {
            return false;
        }
        return true;
    }

    @JavascriptInterface
    public String getSDKVersion() {
        return "3.0.1";
    }

    /**
     * Host-side hooks that receive the bridge calls on a non-UI thread.
     */
    public interface Callback {

        boolean isInstallWX();

        void showLoading();

        void closeLoading();

        boolean checkInstalledAlert(String packageName, String msg);

        boolean isInstallPayClient(String pkg);
    }
}

/*
 * Singleton front end for payments: initSDK picks one BasePayStrategy by pay type. pay, the list
 * queries, the lifecycle events, makeUp and querySkuDetailsAsync are all forwarded to that
 * strategy, so initSDK must run first. pay stores the caller's IPayCallback and third-party order
 * number, and callback later delivers one result to that callback and then clears it.
 * updatePageStatus shows a status by starting WebPayActivity from the activity saved in initSDK.
 * One payment is tracked at a time, because the callback and order number are single fields.
 */
package com.evvenia.gup.payment.api;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.evvenia.gup.payment.base.BasePayResq;
import com.evvenia.gup.payment.base.BasePayStrategy;
import com.evvenia.gup.payment.base.CatappultPayStrategy;
import com.evvenia.gup.payment.base.DefaultPayStrategy;
import com.evvenia.gup.payment.base.OverseaPayStrategy;
import com.evvenia.gup.payment.base.ZTHTPayStrategy;
import com.evvenia.gup.payment.bean.GiantPayReq;
import com.evvenia.gup.payment.bean.GiantPayResp;
import com.evvenia.gup.payment.ui.WebPayActivity;
import com.evvenia.gup.payment.utils.ConstantsUtil;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.ActivityUtils;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"WeakerAccess", "unused"})
public final class PayPlatformSdk {

    // The nested class is initialized only on the first getInstance call, and the JVM runs that
    // initialization once even with concurrent callers.
    private static final class Holder {
        private static final PayPlatformSdk INSTANCE_ = new PayPlatformSdk();
    }

    public static PayPlatformSdk getInstance() {
        return Holder.INSTANCE_;
    }

    // Starts at EXIT. It is volatile so that a value set on one thread is seen by the others.
    private volatile int currentState = IPayCallback.EXIT;

    private BasePayStrategy mCurrentPayStategy;
    // Public and static. It is cleared after its first delivery in callback.
    public static IPayCallback mIPayCallback;
    private Activity activity;
    private boolean mIsHorizontalScreen;//是否是横屏
    private String appid;
    // Copied from each request in pay and set on every response that callback builds.
    private String order3rd;//自定义订单号
    // Starts true, and callback sets it false once a result has been delivered; setSendmessge can
    // set it back.
    private boolean isSendmessge = true;

    private volatile String dcversion;

    public void setLog() {
    }

    // Pay types 0, 2, 3 and 6 build strategies from this module. Types 1, 4 and 5 load classes by
    // name through ReflectUtils with an empty parameter map, so those modules are needed only at
    // runtime. Any other value leaves the previous strategy in place.
    public void initSDK(Activity activity, int payType) {
        this.activity = activity;
        GiantSDKLog.getInstance().i("GiantSdkPayBase","PayPlatformSdk:initSDK-payType=" + payType);
        try {
            if (payType == 0) {
                //国内
                mCurrentPayStategy = new DefaultPayStrategy(null, activity);
            } else if (1 == payType) {
                // google play支付，通过反射加载
                ReflectUtils reflect = ReflectUtils.reflect("com.evvenia.gup.payment.gp.GpPaySdk");
                mCurrentPayStategy = reflect.newInstance(new HashMap<String, String>(), activity).get();
            } else if (2 == payType) {
                //国外
                mCurrentPayStategy = new OverseaPayStrategy(null, activity);
            } else if (3 == payType) {
                mCurrentPayStategy = new ZTHTPayStrategy(null, activity);
            } else if (4 == payType) {
                //oneStore支付，通过反射加载
                ReflectUtils reflect = ReflectUtils.reflect("com.evvenia.gup.payment.onestore.OneStorePaySdk");
                mCurrentPayStategy = reflect.newInstance(new HashMap<String, String>(), activity).get();
            } else if (5 == payType) {
                //now.gg支付，通过反射加载
                ReflectUtils reflect = ReflectUtils.reflect("com.evvenia.gup.payment.nowgg.NowPaySdk");
                mCurrentPayStategy = reflect.newInstance(new HashMap<String, String>(), activity).get();
            } else if (6 == payType) {
                //Catappult支付
                mCurrentPayStategy = new CatappultPayStrategy(null, activity);
            }
        } catch (Throwable e) {
            // A failed reflective load, for example when the Google Play module is not on the
            // classpath, is only logged. mCurrentPayStategy keeps its earlier value, which may be
            // null.
            GiantSDKLog.getInstance().e("GiantSdkPayBase","PayPlatformSdk:initSDK-支付初始化异常，请检查对接步骤...");
            GiantSDKLog.getInstance().d("GiantSdkPayBase","请检查\n1.对接了google支付没有配置google支付的gradle\n2.对接官方支付，config.payment.method配置的是google支付");
            GiantSDKLog.getInstance().e("GiantSdkPayBase","Throwable:" + e.getMessage());
        }
    }

    public void pay(GiantPayReq giantPayReq, IPayCallback iPayCallback) {
        GiantSDKLog.getInstance().d("GiantSdkPayBase","PayPlatformSdk:pay-GiantPayReq=" + giantPayReq.getProductId());
        // The callback and order number are stored before doPay, so a result that the strategy
        // reports during doPay still reaches this caller.
        mIPayCallback = iPayCallback;
        order3rd = giantPayReq.getOrder3rd();
        mCurrentPayStategy.doPay(giantPayReq);
    }

    public void getPaidList(Map<String, String> para) {
        GiantSDKLog.getInstance().d("GiantSdkPayBase","PayPlatformSdk:getPaidList-");
        mCurrentPayStategy.getPaidList(para);
    }

    public void getAlreadyPayList(Map<String, String> para) {
        GiantSDKLog.getInstance().d("GiantSdkPayBase","PayPlatformSdk:getAlreadyPayList-");
        mCurrentPayStategy.getAlreadyPayList(para);
    }

    public void onDestroy() {
        mCurrentPayStategy.onDestroy();
    }

    public void onNewIntent(Intent intent) {
        mCurrentPayStategy.onNewIntent(intent);
    }

    public void onCreate(Activity activity) {
        mCurrentPayStategy.onCreate(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mCurrentPayStategy.onActivityResult(requestCode, resultCode, data);
    }

    public void makeUp(Map<String, String> params) {
        GiantSDKLog.getInstance().d("GiantSdkPayBase","PayPlatformSdk:makeUp-");
        mCurrentPayStategy.makeUp(params);
    }

    public void querySkuDetailsAsync(Map<String, String> response) {
        GiantSDKLog.getInstance().d("GiantSdkPayBase","PayPlatformSdk:querySkuDetailsAsync-");
        mCurrentPayStategy.querySkuDetailsAsync(response);
    }

    public void callback(String exceptionMsg, int statue) {
        callback(exceptionMsg, statue, true);
    }

    // Delivers at most one result per pay call. Because the callback is cleared after use, a
    // repeated call only runs the page-closing step. A null or empty message leaves exceptionMsg
    // unset on the response.
    public void callback(String exceptionMsg, int statue, boolean isFinish) {
        GiantSDKLog.getInstance().i("GiantSdkPayBase","PayPlatformSdk:callback-msg=" + exceptionMsg + ",statue="
                + statue + ",isFinish" + "------" + isFinish);
        if (mIPayCallback != null) {
            BasePayResq basePayResp = new GiantPayResp();
            basePayResp.setOrder3rd(order3rd);
            if (!TextUtils.isEmpty(exceptionMsg)) {
                basePayResp.setExceptionMsg(exceptionMsg);
            }
            mIPayCallback.onPayResp(statue, basePayResp);
            isSendmessge = false;
            mIPayCallback = null;
        }
        // When isFinish is true, WebPayActivity is closed if it is in the stack; any error from
        // that lookup is ignored.
        try {
            if (isFinish && ActivityUtils.isActivityExistsInStack(WebPayActivity.class)) {
                ActivityUtils.finishActivity(WebPayActivity.class);
            }
        }catch (Throwable throwable){}
    }

    // resultStatus is not used; only statue reaches WebPayActivity, as the GIANT_PAY_STATUS extra.
    // The 500 ms sleep runs on a new thread, so the caller is not blocked. startActivity is then
    // called from that thread with the activity saved by initSDK. Any failure there, including a
    // null activity, is swallowed.
    public void updatePageStatus(String resultStatus, final int statue) {
        GiantSDKLog.getInstance().d("GiantSdkPayBase","PayPlatformSdk:updatePageStatus-resultStatus");
        try {
            new Thread() {
                public void run() {
                    try {
                        Thread.sleep(500);
                        Intent intent = new Intent(activity, WebPayActivity.class);
                        intent.putExtra(ConstantsUtil.GIANT_PAY_STATUS, statue);
                        activity.startActivity(intent);
                        GiantSDKLog.getInstance().d("GiantSdkPayBase","PayPlatformSdk:updatePageStatus-startActivity");
                        // Passing zero for both animations makes the status page appear without a
                        // transition.
                        activity.overridePendingTransition(0, 0);
                    } catch (Throwable e) {
                        //ignore
                    }
                }
            }.start();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public boolean ismIsHorizontalScreen() {
        return mIsHorizontalScreen;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getOrder3rd() {
        return order3rd;
    }

    public boolean isSendmessge() {
        return isSendmessge;
    }

    public void setSendmessge(boolean sendmessge) {
        isSendmessge = sendmessge;
    }

    public void setmIsHorizontalScreen(boolean mIsHorizontalScreen) {
        this.mIsHorizontalScreen = mIsHorizontalScreen;
    }

    public int getCurrentState() {
        return currentState;
    }

    public void setCurrentState(int currentState) {
        this.currentState = currentState;
    }

    public String getDcversion() {
        return dcversion;
    }

    public void setDcversion(String dcversion) {
        this.dcversion = dcversion;
    }

}

package com.quadania.mobileappsdk.common;

import android.text.TextUtils;

import com.evvenia.gup.payment.api.IPayCallback;
import com.evvenia.gup.payment.base.BasePayResq;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.ZTConvertSimple;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * The app's channel (named by config.sdk.class in assets/ztsdk_config.properties): the channel id
 * comes from config.channel_id, login goes through the account exchange of the SDK's server and
 * payment through the payment module (com.evvenia.gup.payment, reached by name like the base
 * does).
 */
public class ZTLibQuadaNia extends IZTLibBase {
    private static final String TAG = "ZTLibQuadaNia";
    private static final String PAY_SDK = "com.evvenia.gup.payment.api.PayPlatformSdk";

    @Override
    public int getPlatform() {
        String channel = getUserInfo().get("config.channel_id");
        return TextUtils.isEmpty(channel) ? 0 : Integer.parseInt(channel);
    }

    /** Sets up the payment for config.payment.method and tells the game that init is done (8). */
    @Override
    public void initEVVENIAChannelBack(String gameId, String appName, boolean isLandScape) {
        ZTMessage message = new ZTMessage();
        try {
            String method = getUserInfo().get("config.payment.method");
            ReflectUtils.reflect(PAY_SDK).method("getInstance")
                    .method("initSDK", getActivity(), TextUtils.isEmpty(method) ? 0 : Integer.parseInt(method));
            message.errcode = 0;
        } catch (Throwable e) {
            GiantSDKLog.getInstance().e(TAG, "initEVVENIAChannelBack|" + e.getMessage());
            message.errcode = -1;
        }
        message.put("channel", getPlatform());
        sendMessage(8, message);
    }

    /** Logs in with the device's account through the server's account exchange; the result is message 1. */
    @Override
    public void loginQuadaNia(String serverId, String serverName, boolean isLogoutBtn) {
        super.loginQuadaNia(serverId, serverName, isLogoutBtn);
        mGameListener.convertAccount(getActivity(), this, new HashMap<String, Object>(),
                new HashMap<String, Boolean>(), new ZTConvertSimple());
    }

    /**
     * Hands the prepared order (the order id, price and the order server's "extra" pay fields) to
     * the payment module; its answer goes to the game as message 3.
     */
    @Override
    protected void postPayQuadaNia() {
        final ZTPayInfo payInfo = getPayInfo();
        try {
            ReflectUtils req = ReflectUtils.reflect("com.evvenia.gup.payment.bean.GiantPayReq").newInstance();
            Map<String, String> fields = new HashMap<>();
            fields.put("order3rd", payInfo.getOrderId());
            fields.put("productId", payInfo.getProductId());
            fields.put("fee", String.format(Locale.US, "%.2f", payInfo.getAmount() / 100.0f));
            fields.put("subject", payInfo.getProductName());
            fields.put("uid", TextUtils.isEmpty(payInfo.getOpenid()) ? getUserInfo().get("accid") : payInfo.getOpenid());
            JSONObject extra = payInfo.getJsonExtra();
            if (extra != null) {
                for (Iterator<String> keys = extra.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    fields.put("v".equals(key) ? "version" : key, extra.optString(key));
                }
            }
            for (String name : new String[]{"appid", "fee", "notify", "order3rd", "pid", "timestamp", "sign",
                    "subject", "paypeople", "uid", "version", "viewtype", "key", "productId"}) {
                if (fields.get(name) != null) {
                    req.method("set" + Character.toUpperCase(name.charAt(0)) + name.substring(1), fields.get(name));
                }
            }
            ReflectUtils.reflect(PAY_SDK).method("getInstance").method("pay", req.get(), new IPayCallback() {
                @Override
                public void onPayResp(int code, BasePayResq resp) {
                    payResult(code == SUCCESS ? 0 : code, payInfo.getOrderId(), resp == null ? null : resp.getExceptionMsg());
                }
            });
        } catch (Throwable e) {
            GiantSDKLog.getInstance().e(TAG, "postPayQuadaNia|" + e);
            payResult(IPayCallback.EXCEPTION, payInfo.getOrderId(), String.valueOf(e.getMessage()));
        }
    }

    private void payResult(int errcode, String orderId, String info) {
        clearPaying();
        ZTMessage message = new ZTMessage();
        message.errcode = errcode;
        message.put("order_id", orderId);
        if (info != null) {
            message.put("msg", info);
        }
        sendMessage(3, message);
    }

    public static void getPaidListChannel(Map<String, String> map) {
        ReflectUtils.reflect(PAY_SDK).method("getInstance").method("getPaidList", map);
    }

    public static void getAlreadyPayListChannel(Map<String, String> map) {
        ReflectUtils.reflect(PAY_SDK).method("getInstance").method("getAlreadyPayList", map);
    }

    public static void querySkuDetailsAsyncChannel(Map<String, String> map) {
        ReflectUtils.reflect(PAY_SDK).method("getInstance").method("querySkuDetailsAsync", map);
    }
}

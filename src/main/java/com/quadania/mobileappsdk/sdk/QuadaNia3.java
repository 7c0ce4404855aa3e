/*
 * Talks to the version 3 account and order services. convertAccount gathers device data and caller
 * entries into request parameters, shows a progress dialog and posts them to the login URL. It
 * turns the JSON reply into stored account data, a login message on the base object and calls on a
 * ZTConvertSimple listener. payQuadaNia builds order parameters from a ZTPayInfo, lets the
 * platform instance adjust them through an optional PreOrder method, posts them to the order URL
 * and reports the order id or a failure message. Both flows share the one mProgress dialog, and
 * payment reads the auth_code that a successful login saved in shared preferences.
 */
package com.quadania.mobileappsdk.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTDeviceInfo;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTPayInfo;
import com.quadania.mobileappsdk.common.ZTProgressUtil;
import com.quadania.mobileappsdk.common.ZTPromoterUtils;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.RequestParams;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.sdk.view.ConfirmDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QuadaNia3 implements QuadaNiaListener {

    /**
     * Progress dialog shared by the login and payment flows; only the last one shown is
     * referenced, and dismiss() closes that one.
     */
    private ProgressDialog mProgress;

    @Override
    public String getPayUrl() {
        // Order creation endpoint, built by appending the service path to the configured base;
        // used by the private payQuadaNia.
        return ZTConsts.Config.CONFIG_V3_CREATE_ORDER_URL + "/service/create";
    }

    @Override
    public String getConvertUrl() {
        // Login endpoint used by the private convertAccount.
        return ZTConsts.Config.CONFIG_V3_LOGIN_URL + "/api/account/login";
    }

    @Override
    public int getCurrentVersion() {
        // Protocol version this implementation reports through the QuadaNiaListener interface.
        return 3;
    }


    @Override
    public void convertAccount(final Activity mActivity, final IZTLibBase ztBase, HashMap<String, Object> map, HashMap<String, Boolean> controlSuccessMap, final ZTConvertSimple listener) {

        ZTGiantCommonUtils.ZTLog.d("convertAccount", "开始登陆。。。");
        RequestParams params = new RequestParams();
        // adapter is sent only when the platform instance reports a non-empty one; the device
        // fields that follow are always sent.
        if (!TextUtils.isEmpty(IZTLibBase.getInstance().getAdapter()))
            params.put("adapter", IZTLibBase.getInstance().getAdapter());
        params.put("channel", String.valueOf(IZTLibBase.getInstance().getPlatform()));
        params.put("device_type", ZTDeviceInfo.getInstance().getDeviceModel());
        params.put("imei", ZTDeviceInfo.getInstance().getDeviceId());
        params.put("ip", ZTDeviceInfo.getInstance().getAppIp());
        params.put("mac", ZTDeviceInfo.getInstance().getAppMac());
        params.put("game_id", IZTLibBase.getUserInfo().get("game_id"));
        params.put("os_type", "android");
        params.put("device_memory",ZTDeviceUtil.getTotalMemoryFormat(mActivity));
        params.put("storage_memory",ZTDeviceUtil.getAvailableInternalStorgeSize());
        params.put("sd_storage_memory",ZTDeviceUtil.getAvailableExternalStorgeSize());
        params.put("os_version",ZTDeviceUtil.getOsVersion());
        // When map carries a non-null "params_self", every non-empty entry is copied under its own
        // key; otherwise token and openid are renamed. Example: {token:"t1", openid:"o2",
        // zone:"5"} sends session_id=t1, account=o2, zone=5.
        if(map.containsKey("params_self") && map.get("params_self")!= null){
            for (String key : map.keySet()){
                // Null values are skipped, so the text "null" is never sent.
                if(map.get(key) != null && !TextUtils.isEmpty(map.get(key) + ""))
                    params.put(key,map.get(key) + "");
            }
            // The marker itself was copied by the loop above, so it is removed to keep it out of
            // the request.
            params.remove("params_self");
        }else {
            // Unlike the loop below, these two keys are renamed even when their value is null, in
            // which case string concatenation sends the text "null".
            if(map.containsKey("token"))
                params.put("session_id", map.get("token") + "");
            if(map.containsKey("openid"))
                params.put("account", map.get("openid") + "");

            if(map != null && map.size() > 0){
                for (String key : map.keySet()){
                    // token and openid are skipped here because they were already sent under their
                    // new names.
                    if(!"token".equals(key) && !"openid".equals(key) && map.get(key) != null &&
                            !TextUtils.isEmpty(map.get(key) + ""))
                        params.put(key,map.get(key) + "");
                }
            }
        }

        // The progress dialog is shown only when a control map is supplied and lacks
        // "isVisiableProgress"; a null control map means no dialog.
        if(controlSuccessMap != null && !controlSuccessMap.containsKey("isVisiableProgress")) {
            try{
                ZTGiantCommonUtils.ZTLog.d("convertAccount "," mProgress 是否在主线程： " + (Thread.currentThread() == Looper.getMainLooper().getThread()));
                // A dialog left from an earlier call is closed first so that only one remains on
                // screen.
                if (mProgress != null && mProgress.isShowing()) {
                    mProgress.dismiss();
                }
                // 显示登录框
                mProgress = ZTProgressUtil.show(mActivity, "", mActivity.getString(ResourceUtil.getStringId(mActivity, "evvenia_base_string_logining")));
                ZTGiantCommonUtils.ZTLog.d("convertAccount "," mProgress success ");
            }catch (Exception e){
                ZTGiantCommonUtils.ZTLog.d("convertAccount "," mProgress exception");
            }
        }
        convertAccount(mActivity,ztBase,map,controlSuccessMap,listener,params);
    }

    /**
     * Sends the prepared parameters to the login URL and routes each outcome to the listener;
     * listener may be null and is checked before every call.
     */
    private void convertAccount(final Activity mActivity, final IZTLibBase ztBase, HashMap<String, Object> map, final HashMap<String, Boolean> controlSuccessMap, final ZTConvertSimple listener, final RequestParams params){

        ZTHttpService.get().url(getConvertUrl()) //
                .addParams(params) //
                .enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
                    @Override
                    public void onSuccess(ZTHttpBaseBean response) {
                        super.onSuccess(response);
                        String body = response.rawResponse;
                        int errorCode = response.errorCode;
                        // 412 is handled before any other parsing. The dialog is closed, and a
                        // ConfirmDialog shows the reply's "detail" text, or a default resource
                        // text, passed through ZTException.ServerFail with the code. The listener
                        // is not called in this case.
                        if(errorCode == 412){
                            dismiss(mActivity);
                            try{
                                String msg = mActivity.getString(ResourceUtil.getStringId(mActivity, "evvenia_base_check_support_tips"));
                                if (!TextUtils.isEmpty(body)) {
                                    JSONObject json = new JSONObject(body);
                                    if(json.has("detail")){
                                        msg = json.getString("detail");
                                    }
                                }
                                msg = ZTException.ServerFail(msg,errorCode);
                                showSupportDialog(mActivity,msg);
                            }catch (JSONException ignore){
                                ignore.printStackTrace();
                                showSupportDialog(mActivity,ZTException.ServerFail(mActivity.getString(ResourceUtil.getStringId(mActivity, "evvenia_base_check_support_tips")),errorCode));
                            }
                            return;
                        }
                        ZTGiantCommonUtils.ZTLog.d("convertAccount", "登陆返回数据： " + body);
                        dismiss(mActivity);

                        // An empty body counts as a failure, with the empty body passed as both
                        // the message and the content.
                        if (TextUtils.isEmpty(body)) {// 登录失败
                            if(listener != null)
                                listener.onFailure(new Throwable(body),body,ztBase);
                            return;
                        }
                        int login_rst;
                        try {
                            JSONObject joLoginRet = new JSONObject(body);

                            // A reply without "code" is treated as -1 and so takes the non-zero
                            // branch below.
                            if (joLoginRet.has("code")) {

                                login_rst = joLoginRet.getInt("code");
                            } else
                                login_rst = -1;

                            if (login_rst == 0) {// 这种登录成功

                                // Builds the ZTSDK result from the reply. Its account and
                                // auth_code are persisted so later calls, such as payment, can
                                // read auth_code from shared preferences.
                                ZTSDK params = ParseJson.parseJson3(joLoginRet);

                                ZTSharedPrefs.putPair(mActivity, "account", params.account);
                                IZTLibBase.getUserInfo().set("account", params.account);
                                ZTSharedPrefs.putPair(mActivity, "auth_code", params.auth_code);

                                // Caller can keep its own accid by putting "accid" in the control
                                // map; otherwise the server uid replaces it.
                                if (controlSuccessMap == null || !controlSuccessMap.containsKey("accid"))
                                    IZTLibBase.getUserInfo().set("accid", params.uid);

                                // Login message for the base object; the account field is fixed
                                // text, while accid comes from user info after the update above.
                                ZTMessage zMessage = new ZTMessage();
                                zMessage.errcode = 0;
                                zMessage.put("action", "login");
                                zMessage.put("channel", IZTLibBase.getInstance().getPlatform());
                                zMessage.put("accid", IZTLibBase.getUserInfo().get("accid"));
                                zMessage.put("account", "默认账号");
                                zMessage.put("token", params.token);
                                try {
                                    zMessage.put("mobile_type", ZTDeviceInfo.getInstance().getDeviceModel());
                                }catch (Exception ignore){}
                                // gaplaySign and viewName are added only when the stored switch is
                                // exactly "1" and the reply contains gaplaySign.
                                String sign_switch = IZTLibBase.getUserInfo().get("gaplaySignSwitch");
                                if (!TextUtils.isEmpty(sign_switch) && sign_switch.equals("1")) {
                                    if(joLoginRet.has("gaplaySign")) {
                                        zMessage.put("gaplaySign", joLoginRet.optString("gaplaySign"));
                                        zMessage.put("viewName", params.account);

                                    }
                                }
                                zMessage.put("imei",ZTDeviceInfo.getInstance().getDeviceId());
                                zMessage.put("ip",ZTDeviceInfo.getInstance().getAppIp());
                                zMessage.put("mac",ZTDeviceInfo.getInstance().getAppMac());
                                zMessage.put("account_3rd",params.account_3rd);

                                // With "send_message" in the control map, the message is attached
                                // to the result as params.message and not sent, leaving the caller
                                // to deliver it; otherwise the listener runs first and then
                                // message 1 is sent.
                                if(controlSuccessMap == null || !controlSuccessMap.containsKey("send_message")) {
                                    if(listener != null)
                                        listener.onSuccess(params,ztBase);
                                    ztBase.sendMessage(1, zMessage);
                                }else{
                                    params.message = zMessage;
                                    if(listener != null)
                                        listener.onSuccess(params,ztBase);
                                }
                                ZTGiantCommonUtils.ZTLog.d("convertAccount", "登陆成功，发送ZTGAME_LOGIN成功信息 " );
                            } else {// 这种，登录提示信息
                                if(listener != null)
                                    listener.onSuccess(login_rst,ztBase);
                                ZTGiantCommonUtils.ZTLog.e("convertAccount", "登陆失败，发送ZTGAME_LOGIN失败信息 ： " + joLoginRet.toString());
                            }

                        }catch (JSONException exectors) {
                            exectors.printStackTrace();
                            ZTGiantCommonUtils.ZTLog.e("convertAccount", "登陆异常： " + exectors.getMessage());
                            if(listener != null)
                                listener.onFailure(exectors,body,ztBase);
                        }
                    }

                    @Override
                    public void onServerFailure(int errorCode, String body) {
                        super.onServerFailure(errorCode, body);
                        ZTGiantCommonUtils.ZTLog.e("convertAccount", "登陆失败 quadania3");

                        dismiss(mActivity);
                        if(listener != null)
                            listener.onFailure(new Throwable(body),body,ztBase);
                    }

                    // Network failures report the fixed content text "net error quadania3";
                    // exceptions from dismissal or the listener are swallowed.
                    @Override
                    public void onNetFailure(Throwable ex) {
                        super.onNetFailure(ex);
                        try {
                            dismiss(mActivity);
                            if(listener != null)
                                listener.onFailure(ex,"net error quadania3",ztBase);

                            ZTGiantCommonUtils.ZTLog.e("net error quadania3", "登陆失败");
                        }catch (Exception ignore){}
                    }
                });
    }


    @Override
    public void payQuadaNia(final Activity mActivity, ZTPayInfo payInfo, final IZTLibBase ztBase, final ZTPayIntf payIntf) {

        final RequestParams params = new RequestParams();
        params.put("adapter", payInfo.getAdapter());
        params.put("channel", payInfo.getChannelId());
        params.put("os_type", "android");
        params.put("server_name", payInfo.getServerName());
        params.put("character", payInfo.getCharName());
        params.put("game_id", payInfo.getGameId());			//game_id
        params.put("zone_id", payInfo.getZoneId());
        params.put("uid", payInfo.getOpenid()); 			//openid
        params.put("account", payInfo.getAccount());
        // Amount is held in hundredths and sent as a decimal string: 600 becomes "6.0", 99 becomes
        // "0.99".
        params.put("amount", String.valueOf(payInfo.getAmount()/100f));
        params.put("product_name", payInfo.getProductName());
        params.put("product_id", payInfo.getProductId());
        params.put("extra", payInfo.getExtra());
        params.put("ip",ZTDeviceInfo.getInstance().getAppIp());
        params.put("mac",ZTDeviceInfo.getInstance().getAppMac());
        params.put("imei",ZTDeviceInfo.getInstance().getDeviceId());
        // Depends on a prior successful login in convertAccount having saved this value.
        params.put("auth_code",ZTSharedPrefs.getString(mActivity,"auth_code"));

        ZTPromoterUtils.getInstance();
        ZTPromoterUtils.init();
        String promoterId = ZTPromoterUtils.getPromoterId();
		// promoter_id is skipped when null or empty, whereas ad_id below is sent whenever it is
		// non-null, even if it is empty.
		if(promoterId != null && !"".equals(promoterId)) {
			params.put("promoter_id",promoterId);
		}

        String adId = IZTLibBase.getUserInfo().get("config.ad_id");
        if(adId!=null){
            params.put("ad_id",adId);
        }


        // getMethod finds only public methods, including inherited ones, so a platform class must
        // expose PreOrder(RequestParams) publicly to edit params in place before the order is
        // created.
        Method mMethodPreOrder = null;
        //区分每个渠道的预处理
        try {
            mMethodPreOrder = IZTLibBase.getInstance().getClass().getMethod("PreOrder",RequestParams.class);
        } catch (NoSuchMethodException e4) {
        }
        //预处理参数
        if (mMethodPreOrder != null) {
            // Lookup and invocation failures are ignored, so the order is still sent with the
            // parameters as they stood.
            try {
                mMethodPreOrder.invoke(IZTLibBase.getInstance(), params);
            } catch (IllegalAccessException e) {
            } catch (IllegalArgumentException e) {
            } catch (InvocationTargetException e) {
            }
        }

        payIntf.payStart();
        payQuadaNia(mActivity,ztBase,payIntf,params);
    }

    /**
     * Shows the paying dialog and posts the order request. Success gives message 19 plus
     * payEnd(0); any failure gives message 3 with errcode 5. clearPaying runs on every reply
     * before parsing.
     */
    private void payQuadaNia(final Activity activity, final IZTLibBase libBase, final ZTPayIntf payIntf, RequestParams params){

        // Replaces the mProgress reference; the callbacks below close it through dismiss().
        mProgress = ZTProgressUtil.show(activity, "", activity.getString(ResourceUtil.getStringId(activity, "evvenia_base_string_paying")));

        // Logs the full request URL with its parameters.
        ZTGiantCommonUtils.ZTLog.i("payQuadaNia(ZTPayInfo payInfo)", "支付参数: " + getPayUrl() + "?" + params.toString());
        ZTHttpService.get().url(getPayUrl()) //
                .addParams(params) //

                .enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
                    @Override
                    public void onSuccess(ZTHttpBaseBean response) {
                        super.onSuccess(response);
                        String body = response.rawResponse;
                        ZTGiantCommonUtils.ZTLog.i("payQuadaNia(ZTPayInfo payInfo)", "网络返回数据: " + body);
                        dismiss(activity);
                        libBase.clearPaying();

                        try {
                            JSONObject joPayRet = new JSONObject(body);
                            // Success needs code 0 and a non-empty order_id; a missing order_id
                            // makes getString throw and ends in the JSON failure path.
                            int nRet = joPayRet.has("code") ? joPayRet.getInt("code") : -1;
                            if(0== nRet)
                            {
                                if(joPayRet.has("extra"))
                                {
                                    // The optional "extra" object is stored on the shared pay info
                                    // before the order id.
                                    IZTLibBase.getPayInfo().setJsonExtra(joPayRet.getJSONObject("extra"));
                                }
                                final String order_id = joPayRet.getString("order_id");
                                if(null != order_id && 0 != order_id.length())
                                {
                                    IZTLibBase.getPayInfo().setOrderId(order_id);
                                    // The order message and payEnd(0) are posted to the base
                                    // handler rather than run inside the HTTP callback.
                                    IZTLibBase.getInstance().getBaseHandler().post(new Runnable() {

                                        @Override
                                        public void run() {
                                            ZTMessage zMessage = new ZTMessage();
                                            zMessage.errcode = 0;
                                            zMessage.put("order_id", order_id);
                                            libBase.sendMessage(19, zMessage);

                                            payIntf.payEnd(0);
                                        }
                                    });
                                }
                                else
                                {
                                    Log.e("giant", "创建订单失败");
                                    failure();
                                }

                            } else {
                                failure();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("giant", "Json解析失败");
                            failure();
                        }
                    }

                    @Override
                    public void onServerFailure(int errorCode, String body) {
                        super.onServerFailure(errorCode, body);
                        dismiss(activity);
                        libBase.clearPaying();
                        failure();
                    }

                    @Override
                    public void onNetFailure(Throwable ex) {
                        super.onNetFailure(ex);
                        ZTGiantCommonUtils.ZTLog.e("onNetErrorResponse", "网络无法访问：");
                        dismiss(activity);
                        try{
                            libBase.clearPaying();
                        }catch (Exception ignore){}
                        failure();

                        ZTGiantCommonUtils.ZTLog.e("payQuadaNia", "支付失败");
                    }

                    // Shared failure report for all three callbacks; payEnd is called only on the
                    // success path, not here.
                    private void failure(){
                        ZTMessage zMessage = new ZTMessage();
                        zMessage.errcode = 5;
                        libBase.sendMessage(3, zMessage);
                    }
                });
    }


    /**
     * Closes the shared dialog unless the activity is null or finishing; errors from dismiss are
     * swallowed, and mProgress keeps its reference.
     */
    private void dismiss(Activity mActivity){
        if(mProgress != null && mActivity != null && !mActivity.isFinishing()){
            try{
                mProgress.dismiss();
            }catch (Exception ignore){}
        }
    }

    //给出提示用户支持的列表
    private void showSupportDialog(Context mActivity,String msg){
        // The dialog's callback does nothing, so the dialog only shows msg.
        final ConfirmDialog confirmDialog = new ConfirmDialog(mActivity, msg);
        confirmDialog.setDialogCallback(new ConfirmDialog.ConfirmDialogCallback() {
            @Override
            public void onClick(View v) {
            }
        });
        confirmDialog.show();
    }

}

/*
 * Fetches a QR-login ticket from the SDK server and opens WXQrcodeActivity with it, or reports a
 * failure to the MPlatformWX platform. getTicket posts the app id as JSON with type 3 and with
 * client and game headers. The enqueued callback then either copies appid, noncestr, timestamp and
 * signature from the response's data object into the intent, or shows a toast and sends error code
 * -2. All three failure paths end in that same -2 code, which WXCBBroadcastReceiver also uses for
 * errors.
 */
package com.evvenia.gup.sharesdk.wx;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.evvenia.gup.sharesdk.controller.MPlatformReflect;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostBuilder;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.ToastUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONObject;

/**
 * 微信扫码登录工具类
 */
public class WXQrcodeUtils {
    
    private static String sdk_ticket_url = "https://passport-api.sdk.example/v2/auth/third-ticket";

    /**
     * 获取微信扫码登录票据并打开扫码界面
     */
    public static void getTicket(final Activity activity, String appId){
        // This object is sent as the login_data form field, e.g. {"app_id":"wx123"} for appId
        // wx123.
        JSONObject jobject = new JSONObject();
        try {
            jobject.put("app_id", appId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String gameId;
        try {
            // The game_id from user info is used when it is non-empty; otherwise, or if reading
            // user info throws, the game_id saved in shared preferences is used.
            gameId = TextUtils.isEmpty(IZTLibBase.getUserInfo().get("game_id"))?ZTSharedPrefs.getString(activity,"game_id"):IZTLibBase.getUserInfo().get("game_id");
        }catch (Exception e){
            gameId =ZTSharedPrefs.getString(activity,"game_id");
        }
        ZTPostBuilder request = ZTHttpService.post().addParams("login_data",jobject.toString())
                .addParams("type", "3")
                .addHeader("X-CLIENT-INFO", ZTDeviceUtil.getClientInfo())
                .addHeader("X-GAME-ID",gameId)
                .url(sdk_ticket_url);
        // The callbacks run after the request completes, so getTicket returns before the screen
        // opens or any error is reported.
        request.enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
            @Override
            public void onSuccess(ZTHttpBaseBean baseBean) {
                super.onSuccess(baseBean);
                try {
                    JSONObject jsonObject = new JSONObject(baseBean.rawResponse);
                    // getJSONObject throws when data is missing or is not an object, and that
                    // lands in the catch below; a field missing inside data becomes an empty
                    // string instead.
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    Intent intent = new Intent(activity,WXQrcodeActivity.class);
                    intent.putExtra("appId",dataObject.has("appid")?dataObject.optString("appid"):"");
                    intent.putExtra("noncestr",dataObject.has("noncestr")?dataObject.optString("noncestr"):"");
                    intent.putExtra("timestamp",dataObject.has("timestamp")?dataObject.optString("timestamp"):"");
                    intent.putExtra("signature",dataObject.has("signature")?dataObject.optString("signature"):"");
                    activity.startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                    // A JSONException matches none of the checks in sendErrorMsg, so the user sees
                    // the default RuntimeException tip.
                    sendErrorMsg(e);
                }
            }

            @Override
            public void onServerFailure(int rawResult, String msg) {
                super.onServerFailure(rawResult, msg);
                // Server failures toast the server's own message only when it has text, and
                // forward it unchanged as the error payload.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showToast(IZTLibBase.getInstance().getContext(), ""+msg,Toast.LENGTH_SHORT);
                }
                MPlatformReflect.getMPlatform("MPlatformWX").sendErrorMsg(-2, msg);
            }

            @Override
            public void onNetFailure(Throwable e) {
                super.onNetFailure(e);
                sendErrorMsg(e);
            }

            private void sendErrorMsg(Throwable e){
                GiantSDKLog.getInstance().i("addChatter:"+e.getMessage());
                // Exceptions that match none of the checks below keep this RuntimeException tip.
                String showTips = ZTException.RuntimeException;
                if (e != null){
                    // The order matters because of subclassing: ConnectException is a
                    // SocketException, and the first four types are all IOExceptions, so each must
                    // be tested before the broader type. For example, a ConnectException yields
                    // the ConnectException tip, not the SocketException or IOException one.
                    if (e instanceof SocketTimeoutException) {
                        showTips = ZTException.SocketTimeoutException;
                    } else if (e instanceof ConnectException) {
                        showTips = ZTException.ConnectException;
                    } else if (e instanceof SocketException) {
                        showTips = ZTException.SocketException;
                    } else if (e instanceof UnknownHostException) {
                        showTips = ZTException.UnknownHostException;
                    } else if (e instanceof IOException) {
                        showTips = ZTException.IOException;
                    } else if (e instanceof NullPointerException) {
                        showTips = ZTException.NullPointerException;
                    } else if (e instanceof ClassCastException) {
                        showTips = ZTException.ClassCastException;
                    } else if (e instanceof IllegalArgumentException){
                        showTips = ZTException.IllegalArgumentException;
                    } else if (e instanceof SecurityException){
                        showTips = ZTException.SecurityException;
                    } else if (e instanceof UnsupportedOperationException){
                        showTips = ZTException.UnsupportedOperationException;
                    }
                }
                // The toast and the platform get the same tip text, and the platform receives it
                // with error code -2.
                ToastUtils.showToast(IZTLibBase.getInstance().getContext(), showTips,Toast.LENGTH_SHORT);
                MPlatformReflect.getMPlatform("MPlatformWX").sendErrorMsg(-2, showTips);
            }
        });
    }
}

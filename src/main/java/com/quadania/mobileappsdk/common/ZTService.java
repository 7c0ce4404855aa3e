/*
 * Dispatches requests, each given as a string map of parameters, to device services and optional
 * modules. Notch, notification and cancel requests build a ZTMessage with a "type" and a JSON
 * "msg" and hand it to the shared IZTLibBase instance through sendMessage with code 81. Payment,
 * ad, recording, barrage, push, mail and license requests are forwarded by class and method name
 * through reflect. The payment requests choose a direct or a channel route from the adapter name.
 * Voice requests are posted to the held activity's UI thread, so they run after the method has
 * returned.
 */
package com.quadania.mobileappsdk.common;

import static com.quadania.mobileappsdk.utils.ReflectUtils.reflect;

import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.notchtools.ZTNotchTools;
import com.quadania.mobileappsdk.notchtools.core.NotchProperty;
import com.quadania.mobileappsdk.notchtools.core.OnNotchCallBack;
import com.quadania.mobileappsdk.voiceplugin.api.GiantVoiceApi;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZTService {

    public static String TAG = "ZTService";

    /**
     * Reports the notch height as message 81 of type "notch", and returns without any message when
     * no activity is held. fullScreenDontUseStatus runs first on the calling thread, and any
     * failure there is ignored. The measurement then runs on the UI thread, where the callback
     * fills notchHeight and sends the message. If fullScreenUseStatus throws, notchHeight 0 is
     * sent instead, so the caller still gets a reply.
     */
    public static void getNotchInfo(final Map<String, String> params) {
        if (IZTLibBase.mInstanceLib.mActivity == null) {
            Log.e(TAG, "mInstanceLib.mActivity null  ");
            return;
        }
        try {
            ZTNotchTools.getFullScreenTools().fullScreenDontUseStatus(IZTLibBase.getInstance().getActivity());
        } catch (Throwable throwable) {

        }
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // msg and jsonObject are final so that both the callback and the catch path below
                // fill and send the same objects.
                final ZTMessage msg = new ZTMessage();
                msg.errcode = 0;
                msg.put("type", "notch");
                final JSONObject jsonObject = new JSONObject();
                try {
                    ZTNotchTools.getFullScreenTools().fullScreenUseStatus(IZTLibBase.mInstanceLib.mActivity, new OnNotchCallBack() {
                        @Override
                        public void onNotchPropertyCallback(NotchProperty notchProperty) {
                            Log.i(TAG, "notchPro = " + notchProperty.geNotchHeight());
                            // The send is skipped if the shared instance is gone by the time the
                            // callback fires.
                            if (IZTLibBase.mInstanceLib != null) {
                                try {
                                    jsonObject.put("notchHeight", notchProperty.geNotchHeight());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                msg.put("msg", jsonObject);
                                IZTLibBase.mInstanceLib.sendMessage(81, msg);
                            }
                        }
                    });

                } catch (Throwable throwable) {
                    // Fallback reply with notchHeight 0; errcode keeps the 0 set above.
                    throwable.printStackTrace();
                    try {
                        jsonObject.put("notchHeight", 0);
                    } catch (Throwable throwable1) {
                        throwable1.printStackTrace();
                    }
                    msg.put("msg", jsonObject);
                    if (IZTLibBase.mInstanceLib != null) {
                        IZTLibBase.mInstanceLib.sendMessage(81, msg);
                    }
                }

            }
        });

    }

    /**
     * Reports whether the app may post notifications, as message 81 of type "isNotificationOpened"
     * with the key "IsOpen", sent on the calling thread. If anything in the try block throws,
     * including the send itself, a second reply goes out with errcode -1 and IsOpen false. That
     * reply is sent only when the shared instance exists.
     */
    public static void isNotificationOpened(final Map<String, String> params) {
        if (IZTLibBase.getInstance().mActivity == null) {
            Log.e(TAG, "mInstanceLib.mActivity null  ");
            return;
        }
        boolean isOpen;
        final ZTMessage msg = new ZTMessage();
        JSONObject jsonObject = new JSONObject();
        try {
            isOpen = NotificationManagerCompat.from(IZTLibBase.getInstance().mActivity).areNotificationsEnabled();
            msg.errcode = 0;
            msg.put("type", "isNotificationOpened");
            jsonObject.put("IsOpen", isOpen);
            msg.put("msg", jsonObject);
            IZTLibBase.mInstanceLib.sendMessage(81, msg);
        } catch (Throwable e) {
            Log.e(TAG, "isNotificationOpened fail");
            msg.errcode = -1;
            msg.put("type", "isNotificationOpened");
            try {
                jsonObject.put("IsOpen", false);
            } catch (Throwable w) {
                w.printStackTrace();
            }
            msg.put("msg", jsonObject);
            if (IZTLibBase.mInstanceLib != null) {
                IZTLibBase.mInstanceLib.sendMessage(81, msg);
            }
        }

    }

    /**
     * Cancels the notification whose id is the "MsgId" parameter, then confirms with message 81
     * carrying that id as "noticeId"; for example, MsgId "7" gives noticeId 7. A missing or
     * non-numeric MsgId makes Integer.valueOf throw NumberFormatException before the cancel call.
     * The exception is caught and logged, so nothing is cancelled and no reply is sent.
     */
    public static void cancelNotification(Map<String, String> params) {
        try {
            ZTBaseUtils.cancelNotification(Integer.valueOf(params.get("MsgId")));
            final ZTMessage msg = new ZTMessage();
            final JSONObject jsonObject = new JSONObject();
            msg.errcode = 0;
            msg.put("type", "cancelNotification");
            jsonObject.put("noticeId",Integer.valueOf(params.get("MsgId")));
            msg.put("msg", jsonObject);
            IZTLibBase.mInstanceLib.sendMessage(81, msg);
        } catch (Exception e) {
            Log.e(TAG, "cancelNotification fail");
        }
    }

   /**
    * Initializes the payment platform SDK with the activity and the value 5, but only when the
    * user info setting config.payment.method is the string "5"; any other value does nothing.
    * Every Throwable, including one from the reflective call, is swallowed without logging.
    */
   public static void makeUp(Map<String, String> params) {
       try {
           if ("5".equals(IZTLibBase.getUserInfo().get("config.payment.method"))) {
               reflect("com.evvenia.gup.payment.api.PayPlatformSdk").method("getInstance").method("initSDK", IZTLibBase.getInstance().mActivity, 5);
           }
       }catch (Throwable e) {

       }
   }

    /**
     * Only the quadania3 and nowgg adapters use the payment module directly; other adapters get the
     * call through callFunction with the routing key "type" removed first, which changes the
     * caller's map.
     */
    public static void getPaidList(Map<String, String> params) {
        String adapter = IZTLibBase.getInstance().getAdapter();
        if ("quadania3".equals(adapter) || "nowgg".equals(adapter)) {
            reflect("com.evvenia.gup.payment.api.PayPlatformSdk").method("getInstance").method("getPaidList", params);
        } else {
            params.remove("type");
            IZTLibBase.getInstance().callFunction("getPaidListChannel", params);
        }
    }

    /**
     * Routes like getPaidList: quadania3 and nowgg call getAlreadyPayList on the payment SDK, and
     * every other adapter reaches getAlreadyPayListChannel through callFunction after "type" is
     * removed from the caller's map. Unlike querySkuDetailsAsync, this method catches no failures.
     */
    public static void getAlreadyPayList(Map<String, String> params) {
        String adapter = IZTLibBase.getInstance().getAdapter();
        if ("quadania3".equals(adapter) || "nowgg".equals(adapter)) {
            reflect("com.evvenia.gup.payment.api.PayPlatformSdk").method("getInstance").method("getAlreadyPayList", params);
        } else {
            params.remove("type");
            IZTLibBase.getInstance().callFunction("getAlreadyPayListChannel", params);
        }
    }

    /**
     * Forwards the whole map to preloadAds on the ad plugin's getInstance result, with no
     * exception handling, unlike initAd.
     */
    public static void preloadAds(Map<String, String> params) {
        Log.i(TAG, "preloadAds: ");
        reflect("com.quadania.mobileappsdk.adplugin.api.GiantAdApi")
                .method("getInstance")
                .method("preloadAds", params);
    }

    /**
     * Forwards the whole map to showAds on the ad plugin instance, with no exception handling.
     */
    public static void showAds(Map<String, String> params) {
        Log.i(TAG, "showAds: ");
        reflect("com.quadania.mobileappsdk.adplugin.api.GiantAdApi")
                .method("getInstance")
                .method("showAds", params);
    }

    /**
     * Forwards the whole map to hideAds on the ad plugin instance, with no exception handling.
     */
    public static void hideAds(Map<String, String> params) {
        Log.i(TAG, "hideAds:");
        reflect("com.quadania.mobileappsdk.adplugin.api.GiantAdApi")
                .method("getInstance")
                .method("hideAds", params);
    }

    public static Boolean isAdReady(Map<String, String> params) {
        Log.i(TAG, "isAdReady:");
        Object o = reflect("com.quadania.mobileappsdk.adplugin.api.GiantAdApi")
                .method("getInstance")
                .method("isAdReady", params)
                .get();
        // The ad plugin's answer is used only when it is a Boolean; null or any other type gives
        // false.
        if (o instanceof Boolean) {
            return (Boolean) o;
        }
        return false;
    }

    /**
     * Only Exception is caught, and it is logged as a missing ad SDK; the params map is not used.
     */
    public static void initAd(Map<String,String> params){
        try {
            Log.i("ad","ad");
            reflect("com.quadania.mobileappsdk.adplugin.api.GiantAdApi")
                    .method("getInstance")
                    .method("init");
        }catch (Exception e){
            ZTGiantCommonUtils.ZTLog.d(" no ad sdk.");
        }
    }

    /**
     * Writes config.gadc.is_gp as "1" when the gpInfo parameter is exactly "1", and as "0" for any
     * other value, including a missing one. The flag goes first to the user info and then, through
     * reflection, to the mInstanceConfigInfo field of IGADCBase. A failure in the reflective step
     * therefore leaves only the user info updated. A null map returns before anything is written,
     * and exceptions are swallowed.
     */
    public static void gpInfo(Map<String, String> params) {
        if (params == null) {
            return;
        }

        try {
            Log.i(TAG, "gpInfo: " + params.get("gpInfo"));
            if ("1".equals(params.get("gpInfo"))) {
                IZTLibBase.getUserInfo().set("config.gadc.is_gp", "1");
                reflect("com.quadania.mobileappsdk.datasdk.other.IGADCBase").field("mInstanceConfigInfo").method("set", "config.gadc.is_gp", "1");
            } else {
                IZTLibBase.getUserInfo().set("config.gadc.is_gp", "0");
                reflect("com.quadania.mobileappsdk.datasdk.other.IGADCBase").field("mInstanceConfigInfo").method("set", "config.gadc.is_gp", "0");
            }
        } catch (Exception e) {

        }
    }

    /**
     * Uses the same adapter routing as getPaidList, but any Throwable is caught and printed, so
     * the caller never sees a failure.
     */
    public static void querySkuDetailsAsync(Map<String, String> params) {
        try {
            String adapter = IZTLibBase.getInstance().getAdapter();
            if ("quadania3".equals(adapter) || "nowgg".equals(adapter)) {
                reflect("com.evvenia.gup.payment.api.PayPlatformSdk").method("getInstance").method("querySkuDetailsAsync", params);
            } else {
                params.remove("type");
                IZTLibBase.getInstance().callFunction("querySkuDetailsAsyncChannel", params);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The recording methods call methods on the ScreenRecord class itself, with no getInstance
     * step, and pass the whole map.
     */
    public static void startRecord(Map<String, String> params) {
        reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("ScreenRecordBegin", params);
    }

    public static void stopRecord(Map<String, String> params) {
        reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("ScreenRecordStop", params);
    }

    public static void showRecordView(Map<String, String> params) {
        reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("showRecordView", params);
    }

    public static void hideRecordView(Map<String, String> params) {
        reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("hideRecordView", params);
    }

    public static boolean availableRecorder(Map<String, String> params) {
        Object o = reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("availableRecorder", params).get();
        // A non-Boolean result, including null, counts as the recorder being unavailable.
        if (o instanceof Boolean) {
            return (Boolean) o;
        }
        return false;
    }

    public static void playAssetVideo(Map<String, String> params) {
        reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("playAssetVideo", params);
    }

    public static void GetRecordFileList(Map<String, String> params) {
        reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("GetRecordFileList", params);
    }

    /**
     * Looks up the "key" parameter in the user info. The result starts as "", and any Throwable,
     * such as one from a null map, leaves it that way; otherwise the lookup's value is returned as
     * is.
     */
    public static String getValueByKey(Map<String, String> params){
        Log.i(TAG, "getValueByKey:");
        String value = "";
        try {
            String key = params.get("key");
            value = IZTLibBase.getUserInfo().get(key);
        }catch (Throwable throwable){
        }

        return value;
    }

    /**
     * Copies every parameter into the user info except the routing key "type", and stores "openid"
     * under "accid". For example, {type: x, openid: 42, level: 3} sets accid to 42 and level to 3.
     * A Throwable stops the loop and is logged, and entries already written stay written.
     */
    public static void setValueByKey(Map<String, String> params){
        Log.i(TAG, "setValueByKey:");
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if ("type".equals(entry.getKey())) {
                } else if ("openid".equals(entry.getKey())) {
                    IZTLibBase.getUserInfo().set("accid", entry.getValue());
                } else {
                    IZTLibBase.getUserInfo().set(entry.getKey(), entry.getValue());
                }
            }

        }catch (Throwable e){
            Log.i(TAG, "setValueByKey: " + e.getMessage());
        }
    }

    //暂停录屏
    public static void pauseRecord(Map<String, String> params) {
        reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("ScreenPauseRecord", params);
    }
    //恢复录屏
    public static void resumeRecord(Map<String, String> params) {
        reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("ScreenResumeRecord", params);
    }

    //判断录屏的暂停和恢复api是否可用
    public static boolean availablePauseRecorder(Map<String, String> params) {
        Object o = reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("availablePauseRecorder", params).get();
        // As with availableRecorder, a non-Boolean result counts as false.
        if(o instanceof Boolean) {
            return (Boolean) o;
        }
        return false;
    }

    /**
     * The barrage methods forward the map to methods on the BarrageSDKApi class itself, with no
     * getInstance step and no exception handling.
     */
    public static void  openBarrageView(Map<String, String> params) {
        reflect("com.quadania.mobileappsdk.barrage.BarrageSDKApi").method("openBarrageView", params);
    }

    public static void closeBarrageView(Map<String, String> params) {
        reflect("com.quadania.mobileappsdk.barrage.BarrageSDKApi").method("closeBarrageView", params);
    }

    public static void  sendBarrageContent(Map<String, String> params){
        reflect("com.quadania.mobileappsdk.barrage.BarrageSDKApi").method("sendBarrageContent", params);
    }

    public static void  enterBarrage(Map<String, String> params) {
        reflect("com.quadania.mobileappsdk.barrage.BarrageSDKApi").method("enterBarrage", params);
    }

    public static void  exitBarrage(Map<String, String> params) {
        reflect("com.quadania.mobileappsdk.barrage.BarrageSDKApi").method("exitBarrage", params);
    }

    /**
     * Each voice method posts its call to the activity's UI thread and returns before the call
     * runs, so errors surface on that thread rather than to the caller. The map is final so the
     * Runnable can capture it.
     */
    public static void  GiantVoice_bindIdentify(final Map<String, String> map) {
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GiantVoiceApi.getInstance().bindIndentify(map);
            }
        });
    }

    public static void  GiantVoice_uninit(Map<String, String> params) {
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GiantVoiceApi.getInstance().uninit();
            }
        });
    }

    public static void  GiantVoice_resume(Map<String, String> params) {
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GiantVoiceApi.getInstance().resume();
            }
        });
    }

    public static void  GiantVoice_pause(Map<String, String> params) {
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GiantVoiceApi.getInstance().pause();
            }
        });
    }

    public static void  GiantVoice_enterRoom(final Map<String, String> map) {
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GiantVoiceApi.getInstance().enterRoom(map);
            }
        });
    }

    public static void  GiantVoice_exitRoom(Map<String, String> params) {
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GiantVoiceApi.getInstance().exitRoom();
            }
        });
    }

    public static void  GiantVoice_enableMic(final Map<String, String> map) {
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GiantVoiceApi.getInstance().enableMic(map);
            }
        });
    }

    public static void  GiantVoice_enableSpeaker(final Map<String, String> map) {
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GiantVoiceApi.getInstance().enableSpeaker(map);
            }
        });
    }

    public static void  GiantVoice_addAudioBlockList(final Map<String, String> map) {
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GiantVoiceApi.getInstance().addAudioBlackList(map);
            }
        });
    }

    public static void  GiantVoice_removeAudioBlockList(final Map<String, String> map) {
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GiantVoiceApi.getInstance().removeAudioBlackList(map);
            }
        });
    }

    public static void  GiantVoice_setMicVolume(final Map<String, String> map) {
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GiantVoiceApi.getInstance().setMicVolume(map);
            }
        });
    }


    public static void  GiantVoice_getMicVolume(final Map<String, String> map) {
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Whatever getMicVolume yields stays inside the Runnable; this method passes
                // nothing back to its caller.
                GiantVoiceApi.getInstance().getMicVolume();
            }
        });
    }

    public static void  GiantVoice_setSpeakerVolume(final Map<String, String> map) {
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GiantVoiceApi.getInstance().setSpeakerVolume(map);
            }
        });
    }


    public static void  GiantVoice_getSpeakerVolume(Map<String, String> params) {
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GiantVoiceApi.getInstance().getSpeakerVolume();
            }
        });
    }


    public static void  GiantVoice_getSendStreamLevel(Map<String, String> params) {
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GiantVoiceApi.getInstance().getSendStreamLevel();
            }
        });
    }

    public static void  GiantVoice_getRecvStreamLevel(final Map<String, String> map) {
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GiantVoiceApi.getInstance().getRecvStreamLevel(map);
            }
        });
    }

    /**
     * Only the "tag" value reaches the push plugin's setPushTag; failures are logged at verbose
     * level with their message.
     */
    public static void setPushTag(Map<String, String> params){
        try {
            reflect("com.quadania.mobileappsdk.xgplugin.XGPush")
                    .method("getInstance")
                    .method("setPushTag", params.get("tag"));
        } catch (Throwable e) {
            GiantSDKLog.getInstance().v(TAG,"ZTService:setPushTag|Exception:"+e.getMessage());
        }
    }

    /**
     * Only the "tag" value reaches deletePushTag; failures are logged the same way as in
     * setPushTag.
     */
    public static void deletePushTag(Map<String, String> params) {
        try {
            reflect("com.quadania.mobileappsdk.xgplugin.XGPush")
                    .method("getInstance")
                    .method("deletePushTag",
                            params.get("tag"));
        } catch (Throwable e) {
            GiantSDKLog.getInstance().v(TAG,"ZTService:deletePushTag|Exception:" + e.getMessage());
        }
    }

    /**
     * Returns a JSON string with mobile_type, imei, ip, mac and an always-empty idfa. The keys are
     * added in that order, so if one getter throws, the earlier keys are kept and the partial
     * object is returned; at worst the result is "{}".
     */
    public static String getDeviceInfo(Map<String,String> params) {
        JSONObject result = new JSONObject();
        try {
            result.put("mobile_type", ZTDeviceInfo.getInstance().getDeviceModel());
            result.put("imei", ZTDeviceInfo.getInstance().getDeviceId());
            result.put("ip", ZTDeviceInfo.getInstance().getAppIp());
            result.put("mac", ZTDeviceInfo.getInstance().getAppMac());
            result.put("idfa", "");
        } catch (Throwable e) {

        }
        return result.toString();
    }

    // 删除系统录屏路径下的视频
    public static void deleteAblumVideo(Map<String, String> params){
        reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("deleteAblumVideo", params);
    }

    /**
     * Only the "mail" parameter reaches sendMailCode on the email model returned by getSingle; any
     * Throwable is logged at verbose level.
     */
    public static void sendMailCode(Map<String,String> params){
        try {
            reflect("com.evvenia.gup.mvpmodel.EmailNoUiModel")
                    .method("getSingle")
                    .method("sendMailCode", params.get("mail"));
        }catch (Throwable e) {
            GiantSDKLog.getInstance().v(TAG,"ZTService:sendMailCode|Exception:"+e.getMessage());
        }
    }

    //透传消息给google license checker
    public static void googleLicenseChecker(Map<String,String> params){
        // The full map goes to checkLicense on the GpNBOUtil instance; any Throwable is logged at
        // verbose level.
        try {
            reflect("com.evvenia.gup.payment.gp.GpNBOUtil")
                    .method("getInstance")
                    .method("checkLicense",params);
        }catch (Throwable e) {
            GiantSDKLog.getInstance().v(TAG,"ZTService:googleLicenseChecker|Exception:"+e.getMessage());
        }
    }
}

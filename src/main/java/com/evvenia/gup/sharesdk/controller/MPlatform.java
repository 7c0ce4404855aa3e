/*
 * Base for social platforms that share and log in: each one reads its settings from the parsed
 * share config and reports outcomes to the SDK caller. Subclasses supply identity, login, share
 * and result handling. The send methods wrap an outcome in a Message whose what is the static
 * actionType and whose arg1 is the result code. MHandler then looks up the callback of the
 * platform MShareSDK currently holds and routes the code to onSuccess, onCancel or onError.
 * marsShareSendMessage is a separate static path that clears that callback, logs an analytics
 * event and forwards the result as a numbered message.
 */
package com.evvenia.gup.sharesdk.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;

import org.json.JSONObject;

public abstract class MPlatform {

    private static final String CLASSTAG = "MPlatform";

    private static final String LOGTAG = "GiantSDKSocialBase";

    /**
     * Static and not final, so a subclass that assigns it changes the tag for every platform;
     * MHandler logs cancels under it.
     */
    protected static String TAG = CLASSTAG;

    /************************************************** 配置信息 **************************************************/

    public static final String MARS_ID = "MId";

    /**
     * The MARS_ keys name attributes on the platform's tag in the share config; MPlatformValue
     * parses MId and MSortId as integers and keeps the app-id and switch values as strings.
     */
    public static final String MARS_SORTID = "MSortId";

    public static final String MARS_APPID_SHARE = "MAppID_Share";

    public static final String MARS_APPSECRET_SHARE = "MAppSecret_Share";

    public static final String MARS_APPID = "MAppID";

    public static final String MARS_APPSECRET = "MAppSecret";

    public static final String MARS_VIDEO_SWITCH = "MVideoSharingSwitch";

    public static final String MARS_SHOT_SWITCH = "MShotSharingSwitch";


    /************************************************** 分享回调类型 **************************************************/

    // 分享回调
    public static final int SHARE_CALLBACK = 0;

    // 登录回调
    public static final int LOGIN_CALLBACK = 1;

    // 用户信息回调
    public static final int USERINFO_CALLBACK = 2;

    // 收藏回调
    public static final int FAVORITE_CALLBACK = 3;


    /************************************************** 分享回调函数值 **************************************************/

    public static final int SHARE_OK = 0;

    public static final int SHARE_CANCEL = -1;

    /**
     * MHandler has no case for this value: every arg1 other than SHARE_OK and SHARE_CANCEL goes to
     * onError.
     */
    public static final int SHARE_ERROR = -4;


    /************************************************** 初始化 **************************************************/

    public int mCallbackType;

    /**
     * Static, so one value is shared by all platforms and copied into msg.what of every message
     * they send; whichever code set it last decides the action reported, and it stays -1 until
     * set.
     */
    public static int actionType = -1;

    /**
     * Stays at its defaults, such as a sort id of -1, until configPlatformValue fills it.
     */
    private MPlatformValue mPlatformValue = new MPlatformValue();

    /**
     * Built with Handler's no-argument constructor, so it posts to the Looper of the thread that
     * constructs the platform; that thread needs a Looper or construction throws.
     */
    private MHandler mHandler = new MHandler();

    /**
     * MHandler does not read this field from the sending instance; it reads the callback of
     * whatever platform MShareSDK returns at delivery time.
     */
    MShareSDKCallback mShareSDKCallback;


    public void configPlatformValue() {
        // Re-reads every value from the config map on each call; getMPlatformArray calls it for
        // each platform on every pass, so sort ids are current before sorting.
        mPlatformValue.parseValue(getPlatformName());
    }

    /**
     * 平台名字
     */
    public abstract String getPlatformName();

    public String getMarsPlatform(String itemName) {
        // Example: on a platform named WX, getMarsPlatform(MARS_APPID) returns the MAppID
        // attribute of the WX tag, or null when the tag or attribute is absent.
        return getMarsPlatform(getPlatformName(), itemName);
    }

    public String getMarsPlatform(String platformName, String itemName) {
        return MPlatformReflect.getPlatformData(platformName, itemName);
    }

    /**
     * 获取各平台id，所有平台唯一id
     */
    public abstract int getPlatformId();

    /**
     * 获取排序id，可以根据排序id进行平台优先级
     */
    public int getSortId() {
        // Returns -1 before configuration or when MSortId is absent, and sortList orders
        // ascending, so such platforms sort ahead of those with a non-negative sort id.
        return mPlatformValue.getmSortId();
    }

    public MPlatformValue getmPlatformValue() {
        return mPlatformValue;
    }

    /**
     * 获取平台对象
     */
    public abstract MPlatform getPlatformType();

    /**
     * 获取平台的版本
     */
    public abstract String getVersion();

    /**
     * 判断平台参数配置
     */
    public boolean checkArgs(GAShareParams params) {
        // The default accepts any params; a subclass can override it to reject them before
        // sharing.
        return true;
    }

    public void sendCancelMsg() {
        Message msg = new Message();
        msg.what = actionType;
        msg.arg1 = -1;
        mHandler.sendMessage(msg);
    }

    public void sendErrorMsg(int errCode) {
        Message msg = new Message();
        msg.what = actionType;
        // The code goes straight into arg1, so an errCode of 0 or -1 would be delivered as success
        // or cancel; with no message, onError receives an empty string.
        msg.arg1 = errCode;
        mHandler.sendMessage(msg);
    }

    public void sendErrorMsg(int errCode, String errMsg) {
        Message msg = new Message();
        msg.what = actionType;
        msg.arg1 = errCode;
        msg.obj = errMsg;
        mHandler.sendMessage(msg);
    }

    public void sendSuccessMsg(String msgResult) {
        Message msg = new Message();
        msg.what = actionType;
        msg.arg1 = SHARE_OK;
        msg.obj = msgResult;
        mHandler.sendMessage(msg);
    }

    public void setMarsCallback(MShareSDKCallback callback) {
        mShareSDKCallback = callback;
    }

    public MShareSDKCallback getMarsCallback() {
        return mShareSDKCallback;
    }

    /**
     * 清空回调
     */
    public void onDestroy() {
        // Once the callback is cleared on the platform MShareSDK currently holds, MHandler logs
        // and drops any message still queued.
        setMarsCallback(null);
    }

    public int getActionType() {
        return actionType;
    }

    /************************************************** 登录 **************************************************/

    /**
     * 执行登录
     */
    public abstract void loginInner(Activity activity);

    /**
     * 登录
     */
    public abstract void doLogin(Activity context, MShareSDKCallback callback);


    /**
     * 注销
     */
    public abstract void logout();


    /************************************************** 分享 **************************************************/

    /**
     * 执行分享
     */
    public abstract void shareInner(Activity activity, GAShareParams shareParams, int mCallbackType);

    /**
     * 分享
     */
    public abstract void doShare(Activity context, GAShareParams shareParams, int mCallbackType, MShareSDKCallback callback);


    /************************************************** 用户信息 **************************************************/

    /**
     * 用户信息
     */
    public abstract void userInner(Object platform);


    /************************************************** 回调处理 **************************************************/

    /**
     * 回调处理
     */
    public abstract void handleResult(int hashCode, int errorCode, Intent data);


    /********************************************* 分享回调主线程处理函数 ****************************************/

    public static class MHandler extends Handler {

        private MHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            int actionType = msg.what;
            int errorCode = msg.arg1;
            // Every send method puts a String or nothing in obj, so this cast holds for messages
            // from them.
            String msgResult = (String) msg.obj;

            MShareSDKCallback mShareSDKCallback = null;

            GiantSDKLog.getInstance().i(LOGTAG, "MPlatform:handleMessage()");

            GiantSDKLog.getInstance().d(LOGTAG, "MPlatform:handleMessage -- handler errorCode " + errorCode + ", msg " + msg.toString());

            // Any exception from the lookup is logged and leaves the callback null, so the message
            // is dropped below.
            try{
                mShareSDKCallback = MShareSDK.getInstance().getmPlatform().getMarsCallback();
            }catch (Exception e){
                GiantSDKLog.getInstance().i(LOGTAG, "MPlatform:handleMessage exception " + e.getMessage());
            }

            if (null == mShareSDKCallback) {
                GiantSDKLog.getInstance().i(LOGTAG, "MPlatform:handleMessage mShareSDKCallback null ");
                return;
            }

            switch (errorCode) {
                case SHARE_OK:
                    mShareSDKCallback.onSuccess(actionType, msgResult);
                    break;
                case SHARE_CANCEL:
                    Log.i(TAG, "handleMessage: cancel");
                    mShareSDKCallback.onCancel(actionType, "取消");
                    break;
                default:
                    mShareSDKCallback.onError(actionType, msgResult == null ? "" : msgResult);
                    break;
            }

        }
    }

    /**
     * Runs three independent steps in order: clear the current platform's callback, report an
     * analytics event, then forward the result; a failure in either of the first two is logged and
     * the later steps still run.
     */
    public static void marsShareSendMessage(int errCode, int shareID, String msg) {

        try{
            // Clearing first means handler messages still queued for the current platform are
            // dropped instead of also reaching the callback.
            MShareSDK.getInstance().getmPlatform().onDestroy();
        }catch (Exception e){
            GiantSDKLog.getInstance().i(LOGTAG, "MPlatform:marsShareSendMessage exception " + e.getMessage());
        }


        try{
            // Event pt.3002 carries JSON built from the arguments: errCode -1 and msg "x" give
            // {"code":-1,"msg":"x"}.
            String gameId = IZTLibBase.getUserInfo().get("game_id");
            JSONObject extParams = new JSONObject();
            extParams.put("code",errCode);
            extParams.put("msg",msg);
            IZTLibBase.getInstance().onGAEvent(gameId,"pt.3002",extParams.toString(),0,true);
        }catch (Exception e){
            e.printStackTrace();
        }

        // 按 shareID 转换成对应的 type 发送消息
        if (shareID == 2)
        {

            // shareID maps to the type field as 2 to 3, 3 to 4, 5 to 1, 6 to 2, 9 to 5, 12 to 6
            // and 18 to 7, each sent as message 82 with errCode and msg; any other shareID sends
            // nothing, and shareID 9 with errCode 0 sends type 5.
            ZTMessage response = new ZTMessage();
            response.errcode = errCode;
            response.put("type",3);
            response.put("msg", msg);

            IZTLibBase.getInstance().sendMessage(82, response);

        } else if (shareID == 3)
        {
            ZTMessage response = new ZTMessage();
            response.errcode = errCode;
            response.put("type",4);
            response.put("msg",msg);
            IZTLibBase.getInstance().sendMessage(82, response);
        }else if (shareID == 5){
            ZTMessage response = new ZTMessage();
            response.errcode = errCode;
            response.put("type",1);
            response.put("msg",msg);
            IZTLibBase.getInstance().sendMessage(82, response);
        }else if (shareID == 6){
            ZTMessage response = new ZTMessage();
            response.errcode = errCode;
            response.put("type",2);
            response.put("msg",msg);
            IZTLibBase.getInstance().sendMessage(82, response);
        }else if (shareID == 9){
            ZTMessage response = new ZTMessage();
            response.errcode = errCode;
            response.put("type",5);
            response.put("msg",msg);
            IZTLibBase.getInstance().sendMessage(82, response);
        }else if (shareID == 12){
            ZTMessage response = new ZTMessage();
            response.errcode = errCode;
            response.put("type",6);
            response.put("msg",msg);
            IZTLibBase.getInstance().sendMessage(82, response);
        }else if (shareID == 18){
            ZTMessage response = new ZTMessage();
            response.errcode = errCode;
            response.put("type",7);
            response.put("msg",msg);
            IZTLibBase.getInstance().sendMessage(82, response);
        }
    }

}

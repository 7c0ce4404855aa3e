/*
 * Connects the app to WeChat through its OpenSDK for login and for sharing. A login builds the API
 * object with the login app id and registers a receiver for "WXCALLBACK" broadcasts. It then falls
 * back to a QR-code ticket when WeChat is missing, or else sends a SendAuth request. A share
 * rebuilds the API object with the share app id, checks that WeChat is installed, and dispatches
 * on the share type. Each share builder assembles a WXMediaMessage on a background task, validates
 * it with WXUtils, and sends it with the scene the subclass returns from getShareType. onDestroy
 * detaches the API and unregisters the receiver.
 */
package com.evvenia.gup.sharesdk.wx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.evvenia.gup.sharesdk.handler.BaseShareHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.sharesdk.GAShareType;
import com.quadania.mobileappsdk.utils.FileUtils;
import com.quadania.mobileappsdk.utils.ThreadUtils;

import java.io.File;

public abstract class BaseWXPlatform extends MPlatform implements BaseShareHandler {
    /**
     * Replaced on every login and every share, so it always carries the app id of the most recent
     * call; checkVersionValid and every sendReq use whichever instance is current.
     */
    private IWXAPI api;
    /**
     * Kept so getFileUri can build the FileProvider authority from its package name; onDestroy
     * clears it only in the branch that unregisters the receiver.
     */
    private Activity activity;
    /**
     * Created anew on each login; onDestroy and the next login both treat a non-null value
     * together with a non-null receiverActivity as "still registered".
     */
    WXCBBroadcastReceiver broadcastReceiver;
    /**
     * Records the context the receiver was registered on, so it is unregistered from that same
     * context; null means there is nothing to unregister.
     */
    private Activity receiverActivity;
    /**
     * 1024 * 1024 * 10 = 10,485,760 bytes, passed with IMAGE_WIDTH and IMAGE_HEIGHT to
     * WXUtils.buildThumbData when an image is sent as inline bytes rather than as a path.
     */
    private static final int IMAGE_MAX = 1024 * 1024 * 10;
    private static final int IMAGE_WIDTH = 600;
    private static final int IMAGE_HEIGHT = 800;
    private static final String TAG = "GiantSDKWX";
    private static final String CLASSTAG = "BaseWXPlatform";

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        // No activity result is processed here; the login answer is expected through the
        // registered broadcast receiver instead.
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "handleResult()");
    }

    @Override
    public void loginInner(Activity act) {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "loginInner()");
        // A login before this one registered a receiver too: only one may hear the answer.
        try {
            if (broadcastReceiver != null && receiverActivity != null) {
                receiverActivity.unregisterReceiver(broadcastReceiver);
                receiverActivity = null;
            }
        } catch (IllegalArgumentException e) {
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "loginInner receiver was not registered " + e.getMessage());
        }
        this.activity = act;
        // Marks the current operation as login before any request goes out; shareInner sets 0 and
        // userInner sets 2 for the same field.
        mCallbackType = 1;
        //创建IWXAPI接口实例，使用登录AppID
        api = WXAPIFactory.createWXAPI(act, getMarsPlatform("MAppID"));
        //向微信App注册第三方应用
        api.registerApp(getMarsPlatform("MAppID"));
        try {
            //注册接收微信回调的广播
            broadcastReceiver = new WXCBBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("WXCALLBACK");
            // RECEIVER_NOT_EXPORTED limits delivery of "WXCALLBACK" to broadcasts from this app;
            // below 33 this app's signature permission does so, as ContextCompat does.
            if (Build.VERSION.SDK_INT >= 33) {
                act.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                act.registerReceiver(broadcastReceiver, intentFilter,
                        act.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
            }
            // Assigned only after registerReceiver returns without throwing, so a failed
            // registration does not record this activity as holding the receiver.
            receiverActivity = act;
        } catch (Exception e) {
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "loginInner exception " + e.getMessage());
        }
        // With WeChat absent, the QR-code ticket request uses the login app id, and the method
        // returns before any SendAuth request is built.
        if (api != null && !api.isWXAppInstalled()) {
            // 微信未安装，改用二维码登录
            WXQrcodeUtils.getTicket(act, getMarsPlatform("MAppID"));
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // 授权获取用户信息
        req.scope = "snsapi_userinfo";
        //自定义参数，会在回调中原样传回
        req.state = "marssdk_wx_login";
        //发起登录请求
        if (!api.sendReq(req)) {
            // A refused sendReq is only logged; no failure code is passed back to the caller.
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "loginInner -- Wx login sendReq fail ");
        }
    }

    @Override
    public void logout() {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "logout -- logout,wx cache clear success");
    }

    ///////////////////////////////////分享部分////////////////////////////////////////
    @Override
    public void shareInner(Activity activity, GAShareParams params, int type) {
        // If creating or registering the API throws, api keeps its earlier value, which may be the
        // login instance or null. A null api skips the installed check below.
        try {
            //创建IWXAPI接口实例，使用分享AppID
            this.activity = activity;
            api = WXAPIFactory.createWXAPI(activity, getMarsPlatform("MAppID_Share"));
            api.registerApp(getMarsPlatform("MAppID_Share"));
        } catch (Exception e) {
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "shareInner exception Wx shareInner createWXAPI registerApp Exception " + e.getMessage());
        }
        // Marks the pending callback as a share; this is set after the API is rebuilt but before
        // any type-specific validation can report an error.
        mCallbackType = 0;
        if (api != null && !api.isWXAppInstalled()) {
            //微信未安装
            Toast.makeText(activity, ResourceUtil.getStringIdForSDKLanguage(activity, "evvenia_shareplugin_string_share_notinstall_wx"), Toast.LENGTH_SHORT).show();
            // Returns after the localized toast without sending any share result code.
            return;
        }
        if (type == GAShareType.GAShareTypeText) {
            shareText(activity, params);
        } else if (type == GAShareType.GAShareTypeImage) {
            shareImage(activity, params);
        } else if (type == GAShareType.GAShareTypeWebPage) {
            shareWebPage(activity, params);
        } else if (type == GAShareType.GAShareTypeVideo) {
            shareVideo(activity, params);
        } else if (type == GAShareType.GAShareTypeMiniProgram) {
            shareApp(activity, params);
        } else {
            // Any type outside the five handled above is reported as -4 with the current
            // actionType.
            marsShareSendMessage(-4, actionType, "渠道不支持此类型分享");
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "shareInner no support share this type");
        }
    }

    @Override
    public void userInner(Object act) {
        mCallbackType = 2;
    }

    // 用于区分发送的消息
    private static String buildTransaction(final String type) {
        // Prefixes the current millisecond time to make request ids distinct per message kind,
        // e.g. "text" at time 123 gives "text123", and a null type gives just "123".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void shareText(Activity activity, GAShareParams shareParam) {
        // Both title and text are required here even though only the text goes into the message; a
        // missing one reports -4 and sends nothing.
        if (TextUtils.isEmpty(shareParam.getTitle()) || TextUtils.isEmpty(shareParam.getText())) {
            //分享文本消息，标题和文本内容必填
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "shareText WeChat text sharing title or description can not be empty");
            marsShareSendMessage(-4, actionType, "targetUrl、title不能为空");
            return;
        }
        WXTextObject textObject = new WXTextObject();
        textObject.text = shareParam.getText();
        WXMediaMessage wxMediaMessage = new WXMediaMessage();
        wxMediaMessage.mediaObject = textObject;
        wxMediaMessage.description = shareParam.getText();
        //check args
        if (!WXUtils.checkMsgArgs(wxMediaMessage)) {
            return;
        }
        //request
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = wxMediaMessage;
        // The scene comes from the subclass, so the same builder serves whichever WeChat target
        // the concrete platform stands for.
        req.scene = getShareType();
        api.sendReq(req);
    }

    @Override
    public void shareImage(final Activity activity, final GAShareParams params) {
        // Image bytes and the thumbnail are built off the UI thread, and only the sendReq call is
        // posted back to it with runOnUiThread.
        com.quadania.mobileappsdk.utils.ThreadUtils.executeByCpu(new com.quadania.mobileappsdk.utils.ThreadUtils.SimpleTask<String>() {
            @Override
            public String doInBackground() throws Throwable {
                // An object media type of -1 means no image was supplied; this reports -4 and
                // returns null before anything is built.
                if (params.getObjMediaType() == -1) {
                    GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "shareImage WeChat image sharing pictures can not be empty");
                    marsShareSendMessage(-4, actionType, "image不能为空");
                    return null;
                }
                final WXMediaMessage msg = new WXMediaMessage();
                if (!TextUtils.isEmpty(params.getTitle())) {
                    msg.title = params.getTitle();
                }
                if (!TextUtils.isEmpty(params.getText())) {
                    msg.description = params.getText();
                }
                WXImageObject mediaObject = buildWXImageObject(params, activity.getApplicationContext());
                // The image object is attached only when WXUtils.checkImageArgs accepts it;
                // otherwise msg has no media object and checkMsgArgs decides whether to go on.
                if (WXUtils.checkImageArgs(mediaObject)) {
                    msg.mediaObject = mediaObject;
                }
                msg.thumbData = WXUtils.buildThumbData(params);
                //check args
                if (!WXUtils.checkMsgArgs(msg)) {
                    GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "shareImage checkMsgArgs null");
                    return null;
                }
                // msg is final so this Runnable can capture it; the request itself is created and
                // sent on the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //request
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("img");
                        req.message = msg;
                        req.scene = getShareType();
                        api.sendReq(req);
                    }
                });
                // "ok" means only that the send was posted to the UI thread, not that WeChat
                // accepted it.
                return "ok";
            }

            @Override
            public void onSuccess(String result) {
                cancel();
                GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "shareImage success");
            }
        });
    }

    @Override
    public void shareWebPage(final Activity activity, final GAShareParams params) {
        com.quadania.mobileappsdk.utils.ThreadUtils.executeByCpu(new com.quadania.mobileappsdk.utils.ThreadUtils.SimpleTask<Void>() {
            @Override
            public Void doInBackground() throws Throwable {
                // A web page share needs a target URL; without one it reports -4 and stops.
                if (TextUtils.isEmpty(params.getTargetUrl())) {
                    //分享网页消息，链接地址为必填内容
                    GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "shareWebPage WeChat image sharing pictures can not be empty");
                    marsShareSendMessage(-4, actionType, "targetUrl不能为空");
                    return null;
                }
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = params.getTargetUrl();
                final WXMediaMessage msg = new WXMediaMessage(webpage);
                if (!TextUtils.isEmpty(params.getTitle())) {
                    msg.title = params.getTitle();
                } else {
                    // The title falls back to an empty string rather than staying unset when none
                    // is given.
                    msg.title = "";
                }
                if (!TextUtils.isEmpty(params.getText())) {
                    msg.description = params.getText();
                }
                msg.thumbData = WXUtils.buildThumbData(params);
                //check args
                if (!WXUtils.checkMsgArgs(msg)) {
                    GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "shareWebPage checkMsgArgs null");
                    return null;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //request
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;
                        req.scene = getShareType();
                        api.sendReq(req);
                    }
                });
                return null;
            }

            @Override
            public void onSuccess(Void result) {
                cancel();
                GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "shareWebPage success");
            }
        });
    }

    @Override
    public void shareAudio(final Activity activity, final GAShareParams params) {
        com.quadania.mobileappsdk.utils.ThreadUtils.executeByCpu(new com.quadania.mobileappsdk.utils.ThreadUtils.SimpleTask<Void>() {
            @Override
            public Void doInBackground() throws Throwable {
                // Unlike the web page case, a missing audio URL is only logged and no result code
                // is sent.
                if (TextUtils.isEmpty(params.getTargetUrl())) {
                    GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "shareAudio WeChat audio sharing url can not be empty");
                    return null;
                }
                WXMusicObject music = new WXMusicObject();
                music.musicUrl = params.getTargetUrl();
                final WXMediaMessage msg = new WXMediaMessage(music);
                msg.mediaObject = music;
                if (!TextUtils.isEmpty(params.getTitle())) {
                    msg.title = params.getTitle();
                }
                if (!TextUtils.isEmpty(params.getText())) {
                    msg.description = params.getText();
                }
                msg.thumbData = WXUtils.buildThumbData(params);
                //check args
                if (!WXUtils.checkMsgArgs(msg)) {
                    GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "shareAudio checkMsgArgs null");
                    return null;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //request
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("music");
                        req.message = msg;
                        req.scene = getShareType();
                        api.sendReq(req);
                    }
                });
                return null;
            }

            @Override
            public void onSuccess(Void result) {
                cancel();
                GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "shareAudio success");
            }
        });
    }

    @Override
    public void shareVideo(final Activity activity, final GAShareParams params) {
        com.quadania.mobileappsdk.utils.ThreadUtils.executeByCpu(new com.quadania.mobileappsdk.utils.ThreadUtils.SimpleTask<Void>() {
            @Override
            public Void doInBackground() throws Throwable {
                // The video URL must be non-empty and must match Patterns.WEB_URL, e.g. "not a
                // url" fails. Both failures are only logged.
                if (TextUtils.isEmpty(params.getVideoUrl())) {
                    GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "shareVideo WeChat video sharing url can not be empty");
                    return null;
                }
                if (!Patterns.WEB_URL.matcher(params.getVideoUrl()).matches()) {
                    GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "shareVideo WeChat video sharing url isn't legal");
                    return null;
                }
                WXVideoObject video = new WXVideoObject();
                video.videoUrl = params.getVideoUrl();
                final WXMediaMessage msg = new WXMediaMessage(video);
                if (!TextUtils.isEmpty(params.getTitle())) {
                    msg.title = params.getTitle();
                }
                if (!TextUtils.isEmpty(params.getText())) {
                    msg.description = params.getText();
                }
                msg.thumbData = WXUtils.buildThumbData(params);
                //check args
                if (!WXUtils.checkMsgArgs(msg)) {
                    GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "shareVideo checkMsgArgs null");
                    return null;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //request
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("video");
                        req.message = msg;
                        req.scene = getShareType();
                        api.sendReq(req);
                    }
                });
                return null;
            }

            @Override
            public void onSuccess(Void result) {
                cancel();
                GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "shareVideo success");
            }
        });
    }

    @Override
    public void shareApp(final Activity activity, final GAShareParams params) {
        com.quadania.mobileappsdk.utils.ThreadUtils.executeByCpu(new com.quadania.mobileappsdk.utils.ThreadUtils.SimpleTask<Void>() {
            @Override
            public Void doInBackground() throws Throwable {
                // Both the "userName" extra and the target URL are required; the extras are cast
                // to String, so a non-String value there throws ClassCastException inside the
                // task.
                if (TextUtils.isEmpty((String) params.getExtraMap().get("userName")) || TextUtils.isEmpty(params.getTargetUrl())) {
                    GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "shareApp WeChat mini app sharing mini_app_id or mini_app_path and mini_app_webpage can not be empty");
                    return null;
                }
                WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                // 兼容低版本的网页链接
                if (!TextUtils.isEmpty(params.getTargetUrl())) {
                    miniProgramObj.webpageUrl = params.getTargetUrl();
                }
                // 小程序原始id
                miniProgramObj.userName = (String) params.getExtraMap().get("userName");
                //小程序页面路径
                miniProgramObj.path = (String) params.getExtraMap().get("path");
                if (params.getExtraMap().get("type") != null) {
                    // The "type" extra is parsed as a decimal string, e.g. "2" gives 2; a
                    // non-numeric string throws NumberFormatException inside the task and no
                    // request is sent.
                    miniProgramObj.miniprogramType = Integer.valueOf((String) params.getExtraMap().get("type"));
                }
                WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
                if (!TextUtils.isEmpty(params.getTitle())) {
                    msg.title = params.getTitle();
                }
                if (!TextUtils.isEmpty(params.getText())) {
                    msg.description = params.getText();
                }

                //小程序消息封面图片
                msg.thumbData = WXUtils.buildThumbData(params);
                //check args
                if (!WXUtils.checkMsgArgs(msg)) {
                    GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "shareApp checkMsgArgs null");
                    return null;
                }
                // Unlike the other shares, this request is built and sent directly from the
                // background task instead of being posted to the UI thread.
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("miniProgram");
                req.message = msg;
                //小程序固定分享给微信好友
                req.scene = SendMessageToWX.Req.WXSceneSession;
                api.sendReq(req);
                return null;
            }

            @Override
            public void onSuccess(Void result) {
                cancel();
                GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "shareApp success");
            }
        });
    }

    /**
     * Builds the image payload in one of three ways: empty when params is null; a file path or
     * content URI when the object media type is 2; and inline bytes for any other type, limited by
     * IMAGE_MAX, IMAGE_WIDTH and IMAGE_HEIGHT.
     */
    protected WXImageObject buildWXImageObject(GAShareParams params, Context context) {
        WXImageObject wxImageObject = new WXImageObject();
        if (params == null) {
            return wxImageObject;
        }
        // Type 2 shares from params.getFile(). If the installed WeChat passes checkVersionValid
        // and Android is N or newer, the file is copied into this app's "shareData" external files
        // folder and passed as a content URI; otherwise the raw file path is used.
        if (params.getObjMediaType() == 2) {
            //如果微信版本支持
            if (checkVersionValid(context) && checkAndroidNotBelowN()) {
                //修改微信分享源文件路径为共享路径content://
                try {
                    //创建文件夹 若文件夹不存在
                    File imgFile = new File(context.getExternalFilesDir("shareData"), "/convertWX" + System.currentTimeMillis() + ".png");
                    if (!imgFile.getParentFile().exists()) {
                        if (!imgFile.getParentFile().mkdirs()) {
                            //创建文件夹失败的容错处理
                            Log.e("GiantSDKWX", "android q create dirs fail");
                        }
                    }
                    // Each copy gets a timestamped name such as "convertWX123.png", so repeated
                    // shares write to separate files rather than reusing one.
                    FileUtils.copyFile(params.getFile(), imgFile, new FileUtils.OnReplaceListener() {
                        @Override
                        public boolean onReplace() {
                            return false;
                        }
                    });
                    // getFileUri returns null when the copy left no file. Any Throwable thrown
                    // here, including a FileProvider authority that is not declared, falls back to
                    // the original file path.
                    wxImageObject.setImagePath(getFileUri(context, imgFile));
                } catch (Throwable throwable) {
                    //如果适配失败捕获
                    wxImageObject.setImagePath(params.getFile().getPath());
                }
            } else {
                wxImageObject.setImagePath(params.getFile().getPath());
            }
        } else {
            wxImageObject.imageData = WXUtils.buildThumbData(params, IMAGE_MAX, IMAGE_WIDTH, IMAGE_HEIGHT, false);
        }

        return wxImageObject;
    }

    /**
     * 检查微信支持api的版本
     */
    public boolean checkVersionValid(Context context) {
        // Compares the API level the installed WeChat reports against a fixed threshold; it reads
        // the current api field, so a login or share must have created it first.
        return api.getWXAppSupportAPI() >= 654314752;
    }

    /**
     * 检测android版本不低于API24 (N)
     *
     * @return true:android版本达到要求 false：低于要求
     */
    public boolean checkAndroidNotBelowN() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * 通过FileProvider生成供微信读取的文件URI
     */
    public String getFileUri(Context context, File file) {
        // 分享的微信包名
        String toPackageName = "com.tencent.mm";
        // A null or missing file gives null instead of a URI. The authority is the stored
        // activity's package name plus ".giantfileProvider", which must match a provider declared
        // in the manifest. WeChat's package then receives a read grant on that URI.
        if (file == null || !file.exists()) return null;
        //获取FileProvider的URI
        Uri uri = FileProvider.getUriForFile(context, activity.getPackageName() + ".giantfileProvider", file);
        //授予URI临时访问权限-微信图片
        context.grantUriPermission(toPackageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return uri.toString();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // api is null when neither a login nor a share has run, so detach is skipped.
        if (api != null) {
            api.detach();
        }
        try {
            // The receiver is unregistered only when the activity that registered it is still
            // set, and that field is cleared so the receiver is not unregistered twice.
            if (broadcastReceiver != null && receiverActivity != null) {
                receiverActivity.unregisterReceiver(broadcastReceiver);
                receiverActivity = null;
                // activity is cleared only together with the receiver, so a platform that shared
                // without logging in keeps its last activity after onDestroy.
                activity = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Supplies the WeChat scene for text, image, web page, audio and video shares; mini program
     * shares ignore it and always use the session scene.
     */
    abstract int getShareType();

    @Override
    public String getVersion() {
        return "v5.1.4";
    }
}

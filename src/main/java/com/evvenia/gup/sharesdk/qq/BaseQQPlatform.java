/*
 * Implements the QQ platform on top of MPlatform by driving the Tencent SDK for login and sharing.
 * loginInner and shareInner each create a Tencent instance from a configured app id, set the
 * inherited mCallbackType, and start the SDK flow. Activity results passed to handleResult then
 * reach the single shared iUiListener. That listener reads the inherited actionType and
 * mCallbackType to decide whether to report a login result through sendSuccessMsg, sendErrorMsg or
 * sendCancelMsg, or a share result through marsShareSendMessage. The per-type share methods are
 * left to concrete subclasses, which can use decodeUrl and saveBitmapToExternal to prepare images.
 */
package com.evvenia.gup.sharesdk.qq;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.evvenia.gup.sharesdk.handler.BaseShareHandler;
import com.evvenia.gup.sharesdk.model.MShareError;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.sharesdk.GAShareType;
import com.quadania.mobileappsdk.utils.CloseUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

public abstract class BaseQQPlatform extends MPlatform implements BaseShareHandler {

    private static final String TAG = "BaseQQPlatform";
    private static final String CLASSTAG = "MPlatformQQ";
    private static final String LOGTAG = "GiantSDKQQ";
    /**
     * Replaced on every loginInner and shareInner call, each time with a different app id, and
     * released in onDestroy.
     */
    protected Tencent mTencent;
    /**
     * Static, so the most recently read app id is shared by all instances; login and share
     * overwrite it from different config keys.
     */
    private static String appId;
    /**
     * QQ登录与分享的结果回调
     * actionType: 1 登录, 2 QQ分享, 3 QQ空间分享
     */
    protected IUiListener iUiListener = new IUiListener() {
        @Override
        public void onWarning(int i) {
            GiantSDKLog.getInstance().i(LOGTAG, CLASSTAG + ":iUiListener() -- onWarning");
        }

        @Override
        public void onComplete(Object o) {
            GiantSDKLog.getInstance().i(LOGTAG, CLASSTAG + ":iUiListener() -- onComplete");
            // A failed cast to JSONObject or a throwing callback is caught and only logged, so the
            // caller then receives no result.
            try {
                // A null response reports failure only for login; a null share response sends
                // nothing.
                if (o == null) {
                    if (actionType == 1) {
                        GiantSDKLog.getInstance().i(LOGTAG, CLASSTAG +  ":iUiListener() -- ACTION_QQ_LOGIN");
                        sendErrorMsg(MShareError.ERR_FAILED);
                    }
                } else {
                    JSONObject obj = (JSONObject) o;
                    // For a share (0), a success is reported and actionType tells QQ apart from
                    // Qzone. For a login (1), the JSON response is forwarded as text. Value 2, set
                    // by userInner, matches neither branch.
                    if (mCallbackType == 0) {
                        GiantSDKLog.getInstance().i(LOGTAG, CLASSTAG +  ":iUiListener() -- SHARE_CALLBACK");
                        if (actionType == 3) {
                            marsShareSendMessage(MShareError.ERR_OK, 3, "QQ空间分享成功");
                        } else if (actionType == 2) {
                            marsShareSendMessage(MShareError.ERR_OK, 2, "QQ分享成功");
                        }
                    } else if (mCallbackType == 1) {
                        GiantSDKLog.getInstance().i(LOGTAG, CLASSTAG + ":iUiListener() -- LOGIN_CALLBACK");
                        sendSuccessMsg(obj.toString());
                    }
                }
            } catch (Exception e) {
                GiantSDKLog.getInstance().i(LOGTAG, CLASSTAG + ":iUiListener() -- onComplete exception " + e.getMessage());
            }
        }

        @Override
        public void onError(UiError e) {
            GiantSDKLog.getInstance().i(LOGTAG, CLASSTAG + ":iUiListener() -- onError type = " + actionType + ", msg = " + e.errorMessage);
            // Errors are reported as ERR_FAILED for login and as code -4 for both share kinds; any
            // other actionType is ignored.
            switch (actionType) {
                case 1:
                    sendErrorMsg(MShareError.ERR_FAILED);
                    break;
                case 3:
                    marsShareSendMessage(-4, 3, e.errorMessage);
                    break;
                case 2:
                    marsShareSendMessage(-4, 2, e.errorMessage);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onCancel() {
            GiantSDKLog.getInstance().i(LOGTAG, CLASSTAG + ":iUiListener() -- onCancel type = " + actionType);
            // Cancellation maps to sendCancelMsg for login and to ERR_CANCEL with the share kind
            // for shares.
            switch (actionType) {
                case 1:
                    sendCancelMsg();
                    break;
                case 3:
                    marsShareSendMessage(MShareError.ERR_CANCEL, 3, "取消分享");
                    break;
                case 2:
                    marsShareSendMessage(MShareError.ERR_CANCEL, 2, "取消分享");
                    break;
                default:
                    break;
            }

        }
    };


    @Override
    public int getPlatformId() {
        return 3;
    }

    @Override
    public String getVersion() {
        return "v3.3.5_6140";
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        GiantSDKLog.getInstance().i(LOGTAG, CLASSTAG + ":handleResult()");
        // 登录(11101)、QQ分享(10103)、QQ空间分享(10104)的请求码
        if (requestCode == 11101 ||
                requestCode == 10104 ||
                requestCode == 10103) {
            // Any other request code is ignored, so results meant for other activities never reach
            // iUiListener.
            Tencent.onActivityResultData(requestCode, resultCode, data, iUiListener);
        }
    }

    @Override
    public void loginInner(Activity activity) {
        GiantSDKLog.getInstance().i(LOGTAG, CLASSTAG + ":loginInner()");
        try {
            // Login reads the MAppID config entry, while shareInner reads MAppID_Share.
            appId = getMarsPlatform("MAppID");
            mTencent = Tencent.createInstance(appId, activity);
        }catch (Exception e){
            GiantSDKLog.getInstance().i(LOGTAG, CLASSTAG + ":loginInner exception " + e.getMessage());
        }
        // 登录回调
        mCallbackType = 1;
        // If createInstance threw above and no earlier instance exists, mTencent is still null
        // here and login reports an error.
        if (mTencent == null) {
            sendErrorMsg(MShareError.ERR_FAILED);
            return;
        }
        // If the client cannot do SSO, a toast is shown and the attempt is reported as a cancel
        // rather than a failure.
        if (!mTencent.isSupportSSOLogin(activity)) {
            Toast.makeText(activity,
                    ResourceUtil.getStringIdForSDKLanguage(activity, "evvenia_shareplugin_string_login_notinstall_qq"),
                    Toast.LENGTH_SHORT).show();
            sendCancelMsg();
            return;
        }
        // Requests the all scope; the result arrives later on iUiListener once handleResult
        // forwards it.
        mTencent.login(activity, "all", iUiListener);
    }

    @Override
    public void shareInner(Activity activity, GAShareParams shareParams, int type) {
        GiantSDKLog.getInstance().i(LOGTAG, CLASSTAG + ":shareInner()");
        try {
            appId = getMarsPlatform("MAppID_Share");
            // The third argument is a file provider authority built from the package name; for
            // example, package com.example.app gives com.example.app.giantfileProvider.
            mTencent = Tencent.createInstance(appId, activity, activity.getPackageName() + ".giantfileProvider");
            GiantSDKLog.getInstance().d(LOGTAG, CLASSTAG + ":shareInner -- appid_share " + getMarsPlatform("MAppID_Share"));
        } catch (Exception e){
            GiantSDKLog.getInstance().i(LOGTAG, CLASSTAG + ":shareInner exception " + e.getMessage());
        }

        // If createInstance threw but an instance remains from an earlier call, sharing goes on
        // with that older instance.
        if (mTencent == null) {
            // Reports use the inherited actionType, which shareInner never sets, so it must be set
            // before the call for QQ and Qzone results to be told apart.
            marsShareSendMessage(-4, actionType, "QQ初始化失败，请检查APPID是否配置");
            GiantSDKLog.getInstance().i(LOGTAG, CLASSTAG + ":shareInner -- QQ init failed, please check params");
            return;
        }
        // A null activity skips the install check and goes straight to the share method.
        if (activity != null && !mTencent.isSupportSSOLogin(activity)) {
            Toast.makeText(activity,
                    ResourceUtil.getStringIdForSDKLanguage(activity, "evvenia_shareplugin_string_share_notinstall_qq"),
                    Toast.LENGTH_SHORT).show();
            // Reports a share error to the caller when QQ is absent.
            marsShareSendMessage(-4, actionType, "QQ未安装");
            return;
        }
        // 分享回调，按分享类型调用对应的分享接口
        mCallbackType = 0;
        // Only text, image, web page and video are dispatched; every other type, including any app
        // or audio share, is reported as unsupported.
        if (type == GAShareType.GAShareTypeText) {
            shareText(activity, shareParams);
        } else if (type == GAShareType.GAShareTypeImage) {
            shareImage(activity, shareParams);
        } else if (type == GAShareType.GAShareTypeWebPage) {
            shareWebPage(activity, shareParams);
        } else if (type == GAShareType.GAShareTypeVideo) {
            shareVideo(activity, shareParams);
        } else {
            marsShareSendMessage(-4, actionType, "渠道不支持此类型分享");
            GiantSDKLog.getInstance().i(LOGTAG, CLASSTAG + ":shareInner -- no support share this type");
        }

    }

    @Override
    public void userInner(Object object) {
        // Marks a user-info request; onComplete has no branch for 2, so no result is sent from
        // there.
        mCallbackType = 2;
    }



    /**
     * Downloads and decodes an image only when the stream reports fewer than 51200 bytes available
     * at first read. An empty URL, a larger count or an IO error returns null. The connection is
     * opened on the calling thread, which Android forbids on the main thread.
     */
    public Bitmap decodeUrl(final String imageUrl) {
        GiantSDKLog.getInstance().i(LOGTAG, CLASSTAG + ":decodeUrl() -- decodeUrl");
        if (TextUtils.isEmpty(imageUrl)) {
            GiantSDKLog.getInstance().i(LOGTAG, CLASSTAG + ":decodeUrl() -- imageUrl null");
            return null;
        }
        InputStream inputStream = null;
        Bitmap bitmap = null;
        final int maxSize = 1024 * 50;
        try {
            inputStream = new URL(imageUrl).openStream();
            // available() gives the bytes readable without blocking at this moment, so the 50 KB
            // limit is judged on that count.
            if (inputStream.available() < maxSize) {
                bitmap = BitmapFactory.decodeStream(inputStream);
            }
        } catch (IOException e) {
            GiantSDKLog.getInstance().i(LOGTAG, CLASSTAG + ":decodeUrl exception " + e.getMessage());
        } finally {
            // inputStream may still be null here when URL parsing or openStream failed.
            CloseUtils.closeIO(inputStream);
        }
        return bitmap;
    }

    /**
     * Compresses a live bitmap to JPEG at quality 100 in memory, then writes it over any existing
     * content of fileToSave and returns that file. A null or recycled bitmap, or any write error,
     * returns null.
     */
    public static File saveBitmapToExternal(Bitmap bitmap, File fileToSave){
        if(null != bitmap && !bitmap.isRecycled()){
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(fileToSave);
                byteArrayOutputStream.writeTo(fileOutputStream);
                // The return value is held while finally runs, so both streams are flushed and
                // closed before the caller gets the file.
                return fileToSave;
            } catch (FileNotFoundException e) {
                GiantSDKLog.getInstance().i(LOGTAG, CLASSTAG + ":saveBitmapToExternal FileNotFoundException " + e.getMessage());
            } catch (IOException e) {
                GiantSDKLog.getInstance().i(LOGTAG, CLASSTAG + ":saveBitmapToExternal IOException " + e.getMessage());
            } finally {
                try {
                    byteArrayOutputStream.flush();
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    GiantSDKLog.getInstance().i(LOGTAG, CLASSTAG + ":saveBitmapToExternal finally IOException-1 " + e.getMessage());
                }
                if(fileOutputStream != null){
                    try {
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    } catch (IOException e) {
                        GiantSDKLog.getInstance().i(LOGTAG, CLASSTAG + ":saveBitmapToExternal finally IOException-2 " + e.getMessage());
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the SDK instance after the base class teardown; it is skipped when neither
        // loginInner nor shareInner ever created one.
        if (mTencent != null) {
            mTencent.releaseResource();
        }
    }

    @Override
    public void logout() {
        //QQ平台不具备登出性
    }
}

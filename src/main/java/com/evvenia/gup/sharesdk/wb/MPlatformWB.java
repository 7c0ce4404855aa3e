/*
 * Connects the host SDK's login and share requests to the Weibo SDK through one IWBAPI instance
 * held in mWBAPI. doLogin and doShare each set actionType (8 for login, 9 for share), register the
 * SDK on first use and then hand off to loginInner or shareInner. shareInner runs on a CPU worker
 * thread and picks shareText, shareImage, shareWebPage or shareVideo by share type; each builds a
 * WeiboMultiMessage and sends it through allInOneShare. Results come back through handleResult,
 * which uses the actionType left by the latest call to choose the share or login callback.
 * Outcomes are reported with codes 0, -1, -2 and -4.
 */
package com.evvenia.gup.sharesdk.wb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.evvenia.gup.sharesdk.handler.BaseShareHandler;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MultiImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoSourceObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.SdkListener;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.sharesdk.GAShareType;
import com.quadania.mobileappsdk.utils.CloseUtils;
import com.quadania.mobileappsdk.utils.FileUtils;
import com.quadania.mobileappsdk.utils.ImageUtils;
import com.quadania.mobileappsdk.utils.ThreadUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONObject;

/**
 * wb的 第三方分享
 */
public class MPlatformWB extends MPlatform implements BaseShareHandler {

    /**
     * Comma-separated permission list passed to AuthInfo by both registration paths in doLogin and
     * doShare.
     */
    public static final String DEFAULT_SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";

    /**
     * Passed with DEFAULT_SCOPE to every AuthInfo this class builds.
     */
    public static final String DEFAULT_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    /**
     * Public, static and not final; getPlatformName returns whatever value it holds.
     */
    public static String NAME = MPlatformWB.class.getSimpleName();

    private static final String CLASSTAG = MPlatformWB.class.getSimpleName();
    private static final String TAG = "GiantSDK" + "WB";

    /**
     * Shared by login and share. It stays null until a registerApp call succeeds. loginInner and
     * allInOneShare dereference it without a check, so they must only run after registration.
     */
    private IWBAPI mWBAPI;


    /**
     * 微博登录
     */
    @Override
    public void doLogin(final Activity activity, MShareSDKCallback callback) {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "doLogin()");
        setMarsCallback(callback);
        // 8 为微博登录
        actionType = 8;
        // Set to 1 here and to 0 in doShare. Both this field and actionType are overwritten on
        // every call, so starting a login while a share result is still pending changes which
        // branch handleResult takes for that result.
        mCallbackType = 1;
        try {
            // The SDK is created and registered only on first use. loginInner runs from
            // onInitSuccess because authorize must not be called before registration finishes. If
            // init fails, the login fails with -2 and the next call registers again.
            if (mWBAPI == null) {
                String MAppID = getMarsPlatform("MAppID");

                // The app id comes from the platform configuration under the key "MAppID".
                AuthInfo authInfo = new AuthInfo(activity, MAppID, DEFAULT_REDIRECT_URL, DEFAULT_SCOPE);
                // The API object is built from the application context, while registerApp and
                // authorize receive the activity itself.
                final IWBAPI wbApi = WBAPIFactory.createWBAPI(activity.getApplicationContext());
                wbApi.registerApp(activity, authInfo, new SdkListener() {
                    @Override
                    public void onInitSuccess() {
                        mWBAPI = wbApi;
                        loginInner(activity);
                        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "onInitSuccess()");
                    }

                    @Override
                    public void onInitFailure(Exception e) {
                        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "onInitFailure()" + e.getMessage());
                        // -2 is the same login failure code that loginInner's onError sends.
                        sendErrorMsg(-2);
                    }
                });
            } else {
                // Registration already happened on an earlier call, so authorization starts right
                // away. In this method mWBAPI is set only after registerApp reports success.
                loginInner(activity);
            }
        } catch (Exception exception) {
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "doLogin exception " + exception.getMessage());
        }
    }

    @Override
    public void doShare(final Activity activity, final GAShareParams shareParams, final int type, MShareSDKCallback callback) {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "doShare()");
        setMarsCallback(callback);
        // 9 为微博分享
        actionType = 9;
        mCallbackType = 0;
        try {
            // This mirrors doLogin: whichever of login or share registers first sets mWBAPI, and the
            // other one reuses it.
            if (mWBAPI == null) {
                String MAppID = getMarsPlatform("MAppID");

                AuthInfo authInfo = new AuthInfo(activity, MAppID, DEFAULT_REDIRECT_URL, DEFAULT_SCOPE);
                final IWBAPI wbApi = WBAPIFactory.createWBAPI(activity.getApplicationContext());
                wbApi.registerApp(activity, authInfo, new SdkListener() {
                    @Override
                    public void onInitSuccess() {
                        mWBAPI = wbApi;
                        shareInner(activity, shareParams, type);
                        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "onInitSuccess()");
                    }

                    @Override
                    public void onInitFailure(Exception e) {
                        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "onInitFailure()" + e.getMessage());
                        // Share failures use -4 together with the current actionType, which is 9
                        // here.
                        marsShareSendMessage(-4, actionType, "微博分享失败");
                    }
                });
            } else {
                shareInner(activity, shareParams, type);
            }
        } catch (Exception exception) {
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "doShare exception " + exception.getMessage());
        }
    }

    /**
     * Weibo needs no user lookup here, so this is left empty.
     */
    @Override
    public void userInner(Object object) {

    }

    /**
     * Results are routed only for actionType 9 (share) or 8 (login); any other value does nothing.
     * If registration has not completed, mWBAPI is null and the result is dropped without any
     * callback.
     */
    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "handleResult()");
        try {
            if (actionType == 9) {
                GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "handleResult -- ACTION_WB_SHARE");
                if (mWBAPI != null) {
                    mWBAPI.doResultIntent(data, new WbShareCallback() {
                        @Override
                        public void onComplete() {
                            // Share outcomes map to 0 for success, -4 for error and -1 for cancel.
                            // The action code here is the literal 9 rather than actionType.
                            marsShareSendMessage(0, 9, "微博分享成功");
                        }

                        @Override
                        public void onError(UiError uiError) {
                            marsShareSendMessage(-4, 9,
                                    "微博分享失败" + uiError.errorCode + "..." + uiError.errorMessage);
                        }

                        @Override
                        public void onCancel() {
                            marsShareSendMessage(-1, 9, "微博分享取消");
                        }
                    });
                }
            } else if (actionType == 8) {
                GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "handleResult -- ACTION_WB_LOGIN");
                if (mWBAPI != null) {
                    // Uses the host activity from IZTLibBase rather than the one passed to
                    // doLogin. The outcome is delivered to the WbAuthListener registered in
                    // loginInner.
                    mWBAPI.authorizeCallback(IZTLibBase.getInstance().getActivity(), requestCode, resultCode, data);
                }
            }
        } catch (Exception exception) {
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "handleResult exception " + exception.getMessage());
        }
    }

    /**
     * 登陆内部方法
     */
    @Override
    public void loginInner(final Activity activity) {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "loginInner()");
        mWBAPI.authorize(activity, new WbAuthListener() {
            @Override
            public void onComplete(Oauth2AccessToken oauth2AccessToken) {
                try {
                    GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "loginInner -- onSuccess");
                    // The result is sent as a JSON string with the keys openid, token and
                    // refresh_token, taken from the uid, access token and refresh token.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("openid", oauth2AccessToken.getUid());
                    jsonObject.put("token", oauth2AccessToken.getAccessToken());
                    jsonObject.put("refresh_token", oauth2AccessToken.getRefreshToken());
                    sendSuccessMsg(jsonObject.toString());
                } catch (Exception e) {
                    GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "loginInner exception " + e.getMessage());
                }
            }

            @Override
            public void onError(UiError uiError) {
                GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "loginInner -- onFailure " + uiError.errorCode + "..."
                        + uiError.errorMessage + "..." + uiError.errorDetail);
                sendErrorMsg(-2);
            }

            @Override
            public void onCancel() {
                GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "loginInner -- cancel");
                sendCancelMsg();
            }
        });
    }

    /**
     * share内部方法
     */
    @Override
    public void shareInner(final Activity activity, final GAShareParams shareParams, final int type) {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "shareInner()");
        ThreadUtils.executeByCpu(new ThreadUtils.SimpleTask<Void>() {
            @Override
            public Void doInBackground() throws Throwable {
                if (type == GAShareType.GAShareTypeText) {
                    shareText(activity, shareParams);
                } else if (type == GAShareType.GAShareTypeImage) {
                    shareImage(activity, shareParams);
                } else if (type == GAShareType.GAShareTypeWebPage) {
                    shareWebPage(activity, shareParams);
                } else if (type == GAShareType.GAShareTypeVideo) {
                    shareVideo(activity, shareParams);
                } else {
                    // Any type other than text, image, web page or video is reported as failure
                    // -4.
                    marsShareSendMessage(-4, actionType, "渠道不支持此类型分享");
                    GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "shareInner -- no support share this type");
                }
                return null;
            }

            @Override
            public void onSuccess(Void result) {
                // After doInBackground finishes, cancel() is called on this same task.
                cancel();
                GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "shareInner -- success");
            }
        });
    }

    @Override
    public String getPlatformName() {
        return NAME;
    }

    @Override
    public void shareText(Activity activity, GAShareParams params) {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "shareText()");
        // Both title and targetUrl must be non-empty, but the body text may be empty.
        if(TextUtils.isEmpty(params.getTitle()) || TextUtils.isEmpty(params.getTargetUrl())){
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "shareText -- Title or targetUrl is null");
            marsShareSendMessage(-4, actionType, "targetUrl、title不能为空");
            return;
        }
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        TextObject textObject = new TextObject();
        textObject.text = params.getText();
        textObject.title = params.getTitle();
        textObject.actionUrl = params.getTargetUrl();
        weiboMessage.textObject = textObject;
        allInOneShare(activity, weiboMessage);
    }

    @Override
    public void shareImage(Activity activity, GAShareParams params) {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "shareImage()");
        if(TextUtils.isEmpty(params.getTitle()) || TextUtils.isEmpty(params.getTargetUrl())){
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "shareText -- Title or targetUrl is null");
            marsShareSendMessage(-4, actionType, "targetUrl、title不能为空");
            return;
        }

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage(); //初始化微博的分享消息
        TextObject textObject = new TextObject();
        textObject.text = params.getText();
        textObject.title = params.getTitle();
        textObject.actionUrl = params.getTargetUrl();

        weiboMessage.textObject = textObject;

        // Media type 5 takes the paths from getImgList. Types 2 and 3 take a local file or a
        // network URL in the branch below.
        if (params.getObjMediaType() == 5) {
            try {
                MultiImageObject multiImage = new MultiImageObject();
                ArrayList<Uri> imageList = new ArrayList<>();
                // On API 24 and above, each image is copied into the app's external "shareData"
                // directory and passed as a FileProvider content URI. Below that, the raw file
                // paths are wrapped with Uri.fromFile.
                if (checkAndroidNotBelowN(activity)) {
                    for(String path : params.getImgList()) {
                        // File names use a random UUID, so each copied image gets its own name.
                        File file1 = new File(activity.getExternalFilesDir("shareData"), "/convertSina" + UUID.randomUUID().toString() + ".png");
                        // A failure to create the directory is only logged. The copy that follows
                        // then produces no file, and getFileUri skips that image.
                        if (!file1.getParentFile().exists() && !file1.getParentFile().mkdirs()) {
                            Log.e(TAG, "android q create dirs fail");
                        }
                        // Returning false keeps an existing target file. Because each target name
                        // contains a fresh UUID, a clash is not expected.
                        FileUtils.copyFile(new File(path), file1, new FileUtils.OnReplaceListener() {
                            @Override
                            public boolean onReplace() {
                                //目标文件已存在时不替换
                                return false;
                            }
                        });
                        // getFileUri returns null if the copy did not produce the file. That image
                        // is left out of the list.
                        Uri fileUri = getFileUri(activity, file1);
                        if (fileUri != null) {
                            imageList.add(fileUri);
                        }
                    }
                } else {
                    for (String path : params.getImgList()) {
                        imageList.add(Uri.fromFile(new File(path)));
                    }
                }

                multiImage.imageList = imageList;
                weiboMessage.multiImageObject = multiImage;

                allInOneShare(activity, weiboMessage);
            } catch (Exception exception) {
                GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "shareImage exception " + exception.getMessage());
                marsShareSendMessage(-4, actionType, "微博分享失败");
                return;
            }
            return;
        }else {
            // When the media type is neither 2 nor 3, or the download fails, the ImageObject is
            // shared without image data.
            ImageObject imageObject = new ImageObject();

            if(params.getObjMediaType() == 2){
                //本地地址
                imageObject.setImageData(ImageUtils.getBitmap(params.getFile(), 1920, 1080));
            }else if (params.getObjMediaType() == 3){
                //网络地址
                Bitmap bitmap = decodeUrl(params.getNetImgUrl());
                if(bitmap!=null){
                    imageObject.setImageData(bitmap);
                }
            }
            weiboMessage.imageObject = imageObject; //把图片对象设置进去
            allInOneShare(activity, weiboMessage);
        }
    }

    @Override
    public void shareApp(Activity activity, GAShareParams params) {

    }

    @Override
    public void shareWebPage(Activity activity, GAShareParams params) {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "shareWebPage()");
        if(TextUtils.isEmpty(params.getTitle()) || TextUtils.isEmpty(params.getTargetUrl())){
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "shareText -- Title or targetUrl is null");
            marsShareSendMessage(-4, actionType, "targetUrl、title不能为空");
            return;
        }

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        WebpageObject webpageObject = new WebpageObject();
        // A new random identify value is generated for every share.
        webpageObject.identify = UUID.randomUUID().toString();
        webpageObject.title = params.getTitle();
        webpageObject.description = params.getText();
        webpageObject.actionUrl = params.getTargetUrl();
        // This is an empty array when no thumbnail source is set or decoding fails; see SinaUtils.
        webpageObject.thumbData = SinaUtils.buildThumbData(params);

        TextObject textObject = new TextObject();
        // The text object carries the title, while the page description carries the body text.
        textObject.text = params.getTitle();
        weiboMessage.textObject = textObject;
        weiboMessage.mediaObject = webpageObject;

        allInOneShare(activity, weiboMessage);
    }

    @Override
    public void shareAudio(final Activity activity, GAShareParams params) {

    }

    @Override
    public void shareVideo(Activity activity, final GAShareParams params) {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "shareVideo()");
        // Only videoUrl is required. It is treated as a local file path because it goes through
        // Uri.fromFile.
        if(TextUtils.isEmpty(params.getVideoUrl())){
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "shareVideo -- videoUrl is null");
            marsShareSendMessage(-4, actionType, "videoUrl不能为空");
            return;
        }

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        VideoSourceObject videoSourceObject = new VideoSourceObject();
        videoSourceObject.videoPath = Uri.fromFile(new File(params.getVideoUrl()));

        TextObject textObject = new TextObject();
        textObject.text = params.getText();
        textObject.title  = params.getTitle();
        weiboMessage.videoSourceObject = videoSourceObject;
        weiboMessage.textObject = textObject;

        allInOneShare(activity, weiboMessage);
    }

    /**
     *
     * @param weiboMessage 分享对象
     */
    private void allInOneShare(final Activity activity, final WeiboMultiMessage weiboMessage)
    {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "allInOneShare()");
        // Every share path reaches this line only after registration, so mWBAPI is set here.
        mWBAPI.shareMessage(activity, weiboMessage, false);
    }

    /**
     * 从网络获取图片
     */
    public Bitmap decodeUrl(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "decodeUrl -- imageUrl null");
            return null;
        }

        InputStream inputStream = null;
        try {
            URL url = new URL(imageUrl);

            inputStream = url.openStream();
            if (inputStream.available() < 50 * 1024) {
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                return bitmap;
            }
        } catch (Exception e) {
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "decodeUrl exception " + e.getMessage());
        } finally {
            CloseUtils.closeIO(inputStream);
        }
        return null;
    }

    /**
     * 是否为 Android 7.0 (N) 及以上
     */
    public boolean checkAndroidNotBelowN(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * Returns null for a missing file; for example, a failed copy in shareImage ends here. The
     * authority is the package name plus ".giantfileProvider", for example
     * "com.example.app.giantfileProvider". FileProvider throws IllegalArgumentException if no
     * matching provider and path are configured.
     */
    public Uri getFileUri(Context context, File file) {
        if (file == null || !file.exists()) return null;
        return FileProvider.getUriForFile(context, context.getPackageName() + ".giantfileProvider", file);
    }

    @Override
    public int getPlatformId() {
        return 5;
    }

    @Override
    public String getVersion() {
        // A hardcoded version string.
        return "11.12.0";
    }

    @Override
    public MPlatform getPlatformType() {
        return this;
    }

    @Override
    public void logout() {

    }
}

/*
 * Builds QQ share requests from GAShareParams: each share kind fills a Bundle with a req_type code
 * and its fields, adds optional extras through setExtraParams, and hands it to doShareToQQ, which
 * sends it through mTencent with the shared iUiListener. doLogin and doShare first store the
 * callback and set actionType and mCallbackType, then delegate to the inherited loginInner or
 * shareInner. A missing required field is reported as code -4 through marsShareSendMessage, and
 * nothing is sent. Image shares run as a background task because a network image is first decoded
 * and saved as a local PNG.
 */
package com.evvenia.gup.sharesdk.qq;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.utils.ThreadUtils;

import java.io.File;

/**
 * QQ平台类
 */
public class MPlatformQQ extends BaseQQPlatform {

    public static String NAME = "MPlatformQQ";

    private static final String TAG = "GiantSDKQQ";
    private static final String CLASSTAG = "MPlatformQQ";

    @Override
    public int getPlatformId() {
        // Fixed id 3 for QQ; the Qzone class returns 4, so the two are told apart by this value.
        return 3;
    }

    @Override
    public MPlatformQQ getPlatformType() {
        return this;
    }

    @Override
    public String getPlatformName() {
        return NAME;
    }

    @Override
    public void doLogin(Activity activity, MShareSDKCallback callback) {
        GiantSDKLog.getInstance().i(TAG, "MPlatformQQ:doLogin()");
        setMarsCallback(callback);
        // In these classes actionType 1 marks login, 2 marks a QQ share and 3 marks a Qzone share.
        actionType = 1;
        // mCallbackType is 1 for login and 0 for shares.
        mCallbackType = 1;
        loginInner(activity);
    }

    @Override
    public void doShare(Activity activity, GAShareParams params, int errCode, MShareSDKCallback callback) {
        GiantSDKLog.getInstance().i(TAG, "MPlatformQQ:doShare()");
        setMarsCallback(callback);
        actionType = 2;
        mCallbackType = 0;
        shareInner(activity, params, errCode);
    }

    /**
     * Plain text goes through the link path, so title and targetUrl are required even for
     * text-only shares.
     */
    @Override
    public void shareText(Activity activity, GAShareParams params) {
        // QQ分享文本消息和图文信息一样处理
        shareImageText(activity, params);
    }

    @Override
    public void shareImage(final Activity activity, final GAShareParams params) {
        GiantSDKLog.getInstance().i(TAG, "MPlatformQQ:shareImage()");

        // Decoding the image from getNetImgUrl and writing the PNG happen here, off the calling
        // thread; the Bundle is also built and sent from this task.
        ThreadUtils.executeByCpu(new ThreadUtils.SimpleTask<String>() {

            @Override
            public String doInBackground() throws Throwable {
                Bundle params1 = new Bundle();
                // req_type 5 is the code used for image-only shares here, while link shares use 1
                // and audio uses 2.
                params1.putInt("req_type", 5);

                // Media type 2 reads a local file and type 3 a network URL; any other type sends
                // the request with no image key.
                if (params.getObjMediaType() == 2) {
                    String imagePath = null;
                    // A null or missing file leaves imagePath null, so imageLocalUrl is skipped
                    // but the share is still sent.
                    if (params.getFile() != null && params.getFile().exists()) {
                        imagePath = params.getFile().getAbsolutePath();
                    }

                    GiantSDKLog.getInstance().i(TAG, "MPlatformQQ:shareImage -- img local share -- " + imagePath);

                    if (!TextUtils.isEmpty(imagePath)) {
                        params1.putString("imageLocalUrl", imagePath);
                    }
                }
                // 从网络下载图片,再本地化后进行分享
                else if (params.getObjMediaType() == 3) {

                    GiantSDKLog.getInstance().i(TAG, "MPlatformQQ:shareImage -- qq pic convert");

                    Bitmap bitmap = decodeUrl(params.getNetImgUrl());

                    // The current time in the name makes each conversion write a new file under
                    // the app's external shareData directory.
                    File picFile = new File(activity.getExternalFilesDir("shareData"), "/convertQQ" + System.currentTimeMillis() + ".png");

                    // 创建文件前先检查父目录
                    if (!picFile.getParentFile().exists()) {
                        // 创建父目录失败，则无法对文件进行压缩
                        if (!picFile.getParentFile().mkdirs()) {
                            // A failed mkdirs is only logged; whether imageLocalUrl is set then
                            // depends on the save below returning an existing file.
                            Log.e(TAG, "android qq create dirs fail");
                        }
                    }

                    if (bitmap != null) {
                        File file = saveBitmapToExternal(bitmap, picFile);

                        if (file != null && file.exists()) {
                            // The path is taken from picFile, not from the file that
                            // saveBitmapToExternal returned.
                            params1.putString("imageLocalUrl", picFile.getAbsolutePath());
                        }
                    }
                }

                // 加入其它的参数
                setExtraParams(params, params1);

                // The request is sent even when no image could be attached.
                doShareToQQ(activity, params1);

                return null;
            }

            @Override
            public void onSuccess(String result) {
                GiantSDKLog.getInstance().i(TAG, "MPlatformQQ:shareImage -- onSuccess");
                cancel();
            }
        });
    }

    @Override
    public void shareWebPage(Activity activity, GAShareParams params) {
        GiantSDKLog.getInstance().i(TAG, "MPlatformQQ:shareWebPage()");
        // QQ分享默认就是分享网页链接
        shareImageText(activity, params);
    }

    @Override
    public void shareAudio(Activity activity, GAShareParams params) {
        GiantSDKLog.getInstance().i(TAG, "MPlatformQQ:shareAudio()");
        Bundle params1 = new Bundle();
        // Both media types fill the same imageUrl key: type 3 puts the URL and type 2 puts the
        // absolute local path.
        params1.putInt("req_type", 2);
        params1.putString("title", params.getTitle());
        params1.putString("targetUrl", params.getTargetUrl());
        //添加图片
        if (params.getObjMediaType() == 3) {
            params1.putString("imageUrl", params.getNetImgUrl());
        }
        else if (params.getObjMediaType() == 2) {
            // A null or missing file stores a null imageUrl instead of leaving the key out.
            String imgPath = params.getFile() != null && params.getFile().exists() ? params.getFile().getAbsolutePath() : null;
            params1.putString("imageUrl", imgPath);
        }
        params1.putString("summary", params.getText());

        // 加入其它的参数
        setExtraParams(params, params1);

        doShareToQQ(activity, params1);
    }

    @Override
    public void shareVideo(Activity activity, GAShareParams params) {
        GiantSDKLog.getInstance().i(TAG, "MPlatformQQ:shareVideo()");

        // videoUrl is required because it becomes targetUrl below.
        if (TextUtils.isEmpty(params.getVideoUrl())) {
            GiantSDKLog.getInstance().i(TAG, "MPlatformQQ:shareVideo -- videoUrl is null");
            marsShareSendMessage(-4, MPlatform.actionType, "videoUrl不能为空");
            return;
        }

        Bundle params1 = new Bundle();
        params1.putInt("req_type", 1);
        params1.putString("title", params.getTitle());
        params1.putString("targetUrl", params.getVideoUrl());
        params1.putString("summary", params.getText());
        // 添加图片
        if (params.getObjMediaType() == 3) {
            params1.putString("imageUrl", params.getNetImgUrl());
        }
        else if (params.getObjMediaType() == 2) {
            // A null file for type 2 aborts with -4, but a non-null file that does not exist just
            // leaves out the image and still shares.
            if (params.getFile() == null) {
                params1.putString("imageLocalUrl", null);
                marsShareSendMessage(-4, MPlatform.actionType, "图片解析不成功，请检查图片路径");
                return;
            }

            if (params.getFile().exists()) {
                params1.putString("imageLocalUrl", params.getFile().getAbsolutePath());
                GiantSDKLog.getInstance().i(TAG, "MPlatformQQ:shareImageText -- path = " + params.getFile().getAbsolutePath());
            }

        }

        // 加入其它的参数
        setExtraParams(params, params1);

        doShareToQQ(activity, params1);
    }

    /**
     * QQ平台不处理应用分享，这里只记录日志
     */
    @Override
    public void shareApp(Activity activity, GAShareParams params) {
        GiantSDKLog.getInstance().i(TAG, "MPlatformQQ:shareApp()");
    }

    // QQ分享图文逻辑
    private void shareImageText(Activity activity, GAShareParams params) {
        GiantSDKLog.getInstance().i(TAG, "MPlatformQQ:shareImageText()");
        // Title and targetUrl must both be non-empty; summary text may be empty.
        if (TextUtils.isEmpty(params.getTitle()) || TextUtils.isEmpty(params.getTargetUrl())) {
            GiantSDKLog.getInstance().i(TAG, "MPlatformQQ:shareImageText -- Title or targetUrl is null");
            marsShareSendMessage(-4, MPlatform.actionType, "targetUrl、title不能为空");
            return;
        }

        Bundle params1 = new Bundle();
        params1.putInt("req_type", 1);
        params1.putString("title", params.getTitle());
        params1.putString("targetUrl", params.getTargetUrl());
        params1.putString("summary", params.getText());
        // 添加图片
        if (params.getObjMediaType() == 3) {
            params1.putString("imageUrl", params.getNetImgUrl());
        }
        else if (params.getObjMediaType() == 2) {
            if (params.getFile() == null) {
                params1.putString("imageLocalUrl", null);
                marsShareSendMessage(-4, MPlatform.actionType, "图片解析不成功，请检查图片路径");
                return;
            }

            if (params.getFile().exists()) {
                params1.putString("imageLocalUrl", params.getFile().getAbsolutePath());
                GiantSDKLog.getInstance().i(TAG, "MPlatformQQ:shareImageText -- path = " + params.getFile().getAbsolutePath());
            }

        }

        // 加入其它的参数
        setExtraParams(params, params1);

        doShareToQQ(activity, params1);
    }

    private void setExtraParams(GAShareParams params, Bundle params1) {
        GiantSDKLog.getInstance().i(TAG, "MPlatformQQ:setExtraParams()");
        // 设置需要设置的参数
        if (params.getExtraMap() != null) {
            // QQ_EXT_INT为2时设置cflag，另可设置APP名字
            if (params.getExtraMap().get("QQ_EXT_INT") != null) {
                // The value must be an Integer or the cast throws ClassCastException; only the
                // value 2 adds cflag, and any other number adds nothing.
                if (2 == (Integer) params.getExtraMap().get("QQ_EXT_INT")) {
                    params1.putInt("cflag", 2);
                }
            }

            if (params.getExtraMap().get("QQ_APP_NAME") != null) {
                // toString() accepts any object type as the app name.
                params1.putString("appName", params.getExtraMap().get("QQ_APP_NAME").toString());
            }
        }
    }

    /**
     * 调用QQ分享方法
     */
    public void doShareToQQ(Activity activity, Bundle bundle) {
        GiantSDKLog.getInstance().i(TAG, "MPlatformQQ:doShareToQQ()");
        // Without an initialized mTencent the share fails with -4 and no request is sent.
        if (mTencent == null) {
            GiantSDKLog.getInstance().i(TAG, "MPlatformQQ:doShareToQQ -- mTencent null");
            marsShareSendMessage(-4, MPlatform.actionType, "QQ初始化失败，请检查APPID是否配置");
            return;
        }

        // The outcome arrives later through iUiListener, not from this call.
        mTencent.shareToQQ(activity, bundle, iUiListener);
    }

}

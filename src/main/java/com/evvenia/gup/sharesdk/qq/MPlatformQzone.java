/*
 * Builds QQ Zone share requests from GAShareParams along three paths. Web page, audio and app
 * shares go through shareImageText to mTencent.shareToQzone. Text and image shares become a
 * req_type 3 publish request, and video becomes req_type 4, both sent with mTencent.publishToQzone
 * from a background task. doShare sets actionType 3 and mCallbackType 0 before the inherited
 * shareInner, and a missing required field is reported as -4 through marsShareSendMessage.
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
import com.quadania.mobileappsdk.utils.FileUtils;
import com.quadania.mobileappsdk.utils.ImageUtils;
import com.quadania.mobileappsdk.utils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * QQ空间平台类
 */
public class MPlatformQzone extends BaseQQPlatform {

    public static String NAME = "MPlatformQzone";

    private static final String TAG = "GiantSDKQQ";
    private static final String CLASSTAG = "MPlatformQzone";


    @Override
    public int getPlatformId() {
        // Fixed id 4 for Qzone, distinct from the QQ class's 3.
        return 4;
    }

    @Override
    public MPlatform getPlatformType() {
        return this;
    }

    @Override
    public String getPlatformName() {
        return NAME;
    }

    @Override
    public void doLogin(Activity activity, MShareSDKCallback callback) {
        // Login is only recorded here: the callback is stored, but no request is made and
        // actionType is left unchanged.
        GiantSDKLog.getInstance().i(TAG, "MPlatformQzone:doLogin()");

        // 不支持此功能
        setMarsCallback(callback);
    }

    @Override
    public void doShare(Activity activity, GAShareParams params, int errCode, MShareSDKCallback callback) {
        GiantSDKLog.getInstance().i(TAG, "MPlatformQzone:doShare()");
        setMarsCallback(callback);
        actionType = 3;
        mCallbackType = 0;
        shareInner(activity, params, errCode);
    }

    /**
     * Text shares go through sharePublishSay, which rejects an empty text.
     */
    @Override
    public void shareText(Activity activity, GAShareParams params) {
        GiantSDKLog.getInstance().i(TAG, "MPlatformQzone:shareText()");
        // QQ空间文本为说说形式的分享
        sharePublishSay(activity, params);
    }

    /**
     * Image shares also need non-empty text, since they pass the same check in sharePublishSay.
     */
    @Override
    public void shareImage(Activity activity, GAShareParams params) {
        GiantSDKLog.getInstance().i(TAG, "MPlatformQzone:shareImage()");
        // QQ空间图片以说说形式分享
        sharePublishSay(activity, params);
    }

    @Override
    public void shareWebPage(Activity activity, GAShareParams params) {
        GiantSDKLog.getInstance().i(TAG, "MPlatformQzone:shareWebPage()");
        // QQ空间默认就是分享网页链接
        shareImageText(activity, params);
    }

    @Override
    public void shareAudio(Activity activity, GAShareParams params) {
        GiantSDKLog.getInstance().i(TAG, "MPlatformQzone:shareAudio()");
        // 音频按图文方式分享
        shareImageText(activity, params);
    }

    @Override
    public void shareVideo(Activity activity, GAShareParams params) {
        GiantSDKLog.getInstance().i(TAG, "MPlatformQzone:shareVideo()");

        // videoUrl is required because it is the only media field of the video request.
        if (TextUtils.isEmpty(params.getVideoUrl())) {
            GiantSDKLog.getInstance().i(TAG, "MPlatformQzone:shareVideo -- videoUrl is null");
            marsShareSendMessage(-4, MPlatform.actionType, "videoUrl不能为空");
            return;
        }

        GiantSDKLog.getInstance().i(TAG, "MPlatformQzone:shareVideo()：" + params.getVideoUrl());

        ThreadUtils.executeByCpu(new ThreadUtils.SimpleTask<String>() {

            @Override
            public String doInBackground() throws Throwable {
                Bundle params1 = new Bundle();
                // The video request carries only summary and videoPath; title and targetUrl are
                // not sent.
                params1.putInt("req_type", 4);
                params1.putString("summary", params.getText());
                params1.putString("videoPath", params.getVideoUrl());
                mTencent.publishToQzone(activity, params1, iUiListener);
                return null;
            }

            @Override
            public void onSuccess(String result) {
                GiantSDKLog.getInstance().i(TAG, "MPlatformQzone:shareVideo -- onSuccess");
                cancel();
            }
        });
    }

    /**
     * 应用分享按图文方式处理
     */
    @Override
    public void shareApp(Activity activity, GAShareParams params) {
        GiantSDKLog.getInstance().i(TAG, "MPlatformQzone:shareApp()");
        // 这里分享处理逻辑和shareImageText一致
        shareImageText(activity, params);
    }

    // 分享到QQ空间说说里面，这里可以支持发表图片、说说等
    private void sharePublishSay(Activity activity, GAShareParams params) {
        GiantSDKLog.getInstance().i(TAG, "MPlatformQzone:sharePublishSay()");

        // The text check runs before the background task, so a rejected share starts no task.
        if (TextUtils.isEmpty(params.getText())) {
            GiantSDKLog.getInstance().i(TAG, "MPlatformQzone:sharePublishSay -- text is null");
            marsShareSendMessage(-4, MPlatform.actionType, "text不能为空");
            return;
        }

        ThreadUtils.executeByCpu(new ThreadUtils.SimpleTask<String>() {

            @Override
            public String doInBackground() throws Throwable {
                Bundle params1 = new Bundle();
                params1.putInt("req_type", 3);
                // 分享的文字
                params1.putString("summary", params.getText());
                // The list may stay empty, for example for an unrecognized media type or a failed
                // download, and is still sent.
                ArrayList<String> imgPaths = new ArrayList<>();

                // 支持多张图片、单张本地图片和网络图片
                if (params.getObjMediaType() == 5) {
                    // Media type 5 copies every entry of getImgList for a multi-image post.
                    imgPaths.addAll(params.getImgList());
                }
                else if (params.getObjMediaType() == 2) {
                    // Type 2 adds getPath() as given, not an absolute path.
                    imgPaths.add(params.getFile().getPath());
                }
                else if (params.getObjMediaType() == 3) {

                    GiantSDKLog.getInstance().i(TAG, "MPlatformQzone:sharePublishSay -- qqzone pic convert");

                    Bitmap bitmap = decodeUrl(params.getNetImgUrl());

                    // Same conversion as in the QQ class, with a convertQzone prefix and a new
                    // file per call.
                    File picFile = new File(activity.getExternalFilesDir("shareData"), "/convertQzone" + System.currentTimeMillis() + ".png");

                    // 创建文件前先检查父目录
                    if (!picFile.getParentFile().exists()) {
                        // 创建父目录失败，则无法对文件进行压缩
                        if (!picFile.getParentFile().mkdirs()) {
                            Log.e(TAG, "android qqzone create dirs fail");
                        }
                    }

                    // The local path is added only when the bitmap decoded and ImageUtils.save
                    // reported success.
                    if (bitmap != null && ImageUtils.save(bitmap, picFile, Bitmap.CompressFormat.PNG)) {
                        imgPaths.add(picFile.getAbsolutePath());
                    }
                }

                params1.putStringArrayList("imageUrl", imgPaths);
                mTencent.publishToQzone(activity, params1, iUiListener);
                return null;
            }

            @Override
            public void onSuccess(String result) {
                GiantSDKLog.getInstance().i(TAG, "MPlatformQzone:sharePublishSay -- onSuccess");
                cancel();
            }
        });
    }

    // QQ空间分享图文逻辑
    private void shareImageText(Activity activity, GAShareParams params) {
        GiantSDKLog.getInstance().i(TAG, "MPlatformQzone:shareImageText()");
        if (TextUtils.isEmpty(params.getTitle()) || TextUtils.isEmpty(params.getTargetUrl())) {
            GiantSDKLog.getInstance().i(TAG, "MPlatformQzone:shareImageText -- Title or targetUrl is null");
            marsShareSendMessage(-4, MPlatform.actionType, "targetUrl、title不能为空");
            return;
        }

        Bundle params1 = new Bundle();

        // req_type 1 is the link-share code, also used by the QQ class.
        params1.putInt("req_type", 1);
        params1.putString("title", params.getTitle());
        params1.putString("targetUrl", params.getTargetUrl());
        // 分享的文字
        params1.putString("summary", params.getText());
        // 添加图片
        ArrayList<String> imgPaths = new ArrayList<>();
        // 远程图片
        if (params.getObjMediaType() == 3) {
            // The network URL is passed as is, with no download, unlike sharePublishSay.
            imgPaths.add(params.getNetImgUrl());
        }
        else if (params.getObjMediaType() == 2 && FileUtils.isFileExists(params.getFile())) {
            // 本地图片
            imgPaths.add(params.getFile().toString());
        }

        // imageUrl is always a string list here, possibly empty, even when only one image is
        // given.
        params1.putStringArrayList("imageUrl", imgPaths);

        doShareToQzone(activity, params1);

    }

    /**
     * 调用QQ空间分享
     */
    public void doShareToQzone(Activity activity, Bundle bundle) {
        GiantSDKLog.getInstance().i(TAG, "MPlatformQzone:doShareToQzone()");
        // The outcome arrives later through iUiListener.
        mTencent.shareToQzone(activity, bundle, iUiListener);
    }

}

/*
 * Starts Douyin share and authorization flows from a caller's activity through a lazily created
 * single instance. Each public entry stores the activity, configures the SDK once through InitSDK,
 * creates a fresh API object and sends a request. That request's callerLocalEntry names
 * DouYinEntryActivity, so the result is delivered to that activity rather than to this class.
 * ShareVideo first checks that the installed app supports sharing; if not, it shows a toast, sends
 * an error callback to Unity and returns. Otherwise it turns each local path into a URI string
 * through FileProviderUtil and attaches the hashtags and the caller's state.
 */
package com.quadania.bob.social.douyinapi;

import android.app.Activity;
import android.widget.Toast;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.quadania.bob.CallUnityHelper;
import com.quadania.bob.social.FileProviderUtil;

import java.util.ArrayList;

public class DouyinManager {


    private static DouyinManager instance;
    private Activity activity;
    /**
     * Set after the first init so that DouYinOpenApiFactory.init runs at most once for this
     * instance.
     */
    Boolean isInitSDK = false;

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static DouyinManager getInstance() {

        if (instance == null) {
            instance = new DouyinManager();
        }
        return instance;
    }

    private DouyinManager() {
    }

    public void ShareVideo(Activity activity, String videoPaths[], String HashTagList[], String state) {

        this.activity = activity;
        // InitSDK is called before create so that the factory is configured first.
        InitSDK();

        DouYinOpenApi douYinOpenApi = DouYinOpenApiFactory.create(this.activity);

        boolean flag = douYinOpenApi.isAppSupportShare();
        if (!flag) {
            Toast.makeText(activity, "分享失败！请确认手机已经安装了抖音app", Toast.LENGTH_SHORT).show();
            CallUnityHelper.getInstance().CallBack("AppAuthDouYinResult", "error:抖音授权失败,不支持分享");
            return;
        }
        Share.Request request = new Share.Request();

        ArrayList<String> strings = new ArrayList<>();
        // Path order is kept, and an empty videoPaths array gives an empty list of media paths.
        for (int i = 0; i < videoPaths.length; i++) {
            strings.add(FileProviderUtil.generateFileUriPath(this.activity, videoPaths[i], douYinOpenApi));
        }
        ArrayList<String> mArrayTagList = new ArrayList<>();
        for (int i = 0; i < HashTagList.length; i++) {
            mArrayTagList.add(HashTagList[i]);
        }

        VideoObject videoObject = new VideoObject();
        videoObject.mVideoPaths = strings;
        MediaContent mediaContent = new MediaContent();
        mediaContent.mMediaObject = videoObject;
        request.mMediaContent = mediaContent;
        request.mHashTagList = mArrayTagList;
        // Fully qualified name of the activity that receives the response; renaming that class
        // requires changing this string, and the same one in AppAuth.
        request.callerLocalEntry = "com.quadania.bob.social.douyinapi.DouYinEntryActivity";
        request.mState = state;
        douYinOpenApi.share(request);
    }

    public void AppAuth(Activity activity) {

        this.activity = activity;
        InitSDK();

        DouYinOpenApi douYinOpenApi = DouYinOpenApiFactory.create(this.activity);
        Authorization.Request request = new Authorization.Request();
        // Two scopes go in one comma-separated string; the scopes actually granted come back as
        // grantedPermissions in DouYinEntryActivity.
        request.scope = "user_info,video.data";
        request.callerLocalEntry = "com.quadania.bob.social.douyinapi.DouYinEntryActivity";
        douYinOpenApi.authorize(request);
    }


    private void InitSDK() {
        if (!isInitSDK) {
            DouYinOpenConfig config = new DouYinOpenConfig("YOUR_DOUYIN_CLIENT_KEY");
            DouYinOpenApiFactory.init(config);
            isInitSDK = true;
        }
    }
}

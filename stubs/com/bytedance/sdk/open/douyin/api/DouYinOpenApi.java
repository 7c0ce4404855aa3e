// Stand-in for the Douyin OpenSDK (com.bytedance.sdk.open), which no registry serves. It hands requests to the Douyin app (package com.ss.android.ugc.aweme) as an activity
// intent, and reads the app's answer from the intent that starts the caller's entry activity.
package com.bytedance.sdk.open.douyin.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;

public class DouYinOpenApi {
    public static final String DOUYIN_PACKAGE = "com.ss.android.ugc.aweme";
    private final Activity activity;
    private final String clientKey;

    public DouYinOpenApi(Activity activity, String clientKey) {
        this.activity = activity;
        this.clientKey = clientKey;
    }

    public boolean isAppSupportShare() {
        try {
            activity.getPackageManager().getPackageInfo(DOUYIN_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isShareSupportFileProvider() {
        return isAppSupportShare();
    }

    public boolean share(Share.Request request) {
        return send("share", request);
    }

    public boolean authorize(Authorization.Request request) {
        return send("authorize", request);
    }

    private boolean send(String action, BaseReq request) {
        Bundle bundle = new Bundle();
        request.toBundle(bundle);
        bundle.putString("douyin_client_key", clientKey);
        bundle.putString("douyin_caller_package", activity.getPackageName());
        try {
            activity.startActivity(new Intent("com.ss.android.ugc.aweme.open." + action)
                    .setPackage(DOUYIN_PACKAGE).putExtras(bundle));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns false and calls onErrorIntent when the intent carries no response.
     */
    public boolean handleIntent(Intent intent, IApiEventHandler handler) {
        Bundle extras = intent == null ? null : intent.getExtras();
        int type = extras == null ? 0 : extras.getInt(BaseResp.KEY_TYPE);
        BaseResp resp = type == 2 ? new Authorization.Response() : type == 4 ? new Share.Response() : null;
        if (resp == null) {
            handler.onErrorIntent(intent);
            return false;
        }
        resp.fromBundle(extras);
        handler.onResp(resp);
        return true;
    }
}

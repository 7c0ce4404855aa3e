// Stand-in for the Kuaishou OpenSDK (com.kwai), which no registry serves. A publish request goes to an installed Kuaishou app; with none installed the
// listeners get a response with error code -1005.
package com.kwai.opensdk.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.kwai.KwaiApps;
import com.kwai.opensdk.sdk.model.base.BaseReq;
import com.kwai.opensdk.sdk.model.base.BaseResp;
import com.kwai.opensdk.sdk.model.base.OpenSdkConfig;
import com.kwai.opensdk.sdk.model.postshare.SingleVideoPublish;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class KwaiOpenAPI implements IKwaiOpenAPI {
    private final List<IKwaiAPIEventListener> listeners = new ArrayList<>();
    private final String sessionId = UUID.randomUUID().toString();
    private OpenSdkConfig config;

    public KwaiOpenAPI(Context context) {
    }

    @Override
    public void setOpenSdkConfig(OpenSdkConfig config) {
        this.config = config;
    }

    @Override
    public void addKwaiAPIEventListerer(IKwaiAPIEventListener listener) {
        listeners.add(listener);
    }

    @Override
    public String getOpenAPISessionId() {
        return sessionId;
    }

    @Override
    public boolean isAppSupportUri(Context context, BaseReq req) {
        for (String platform : req.getPlatformArray()) {
            try {
                context.getPackageManager().getPackageInfo(KwaiApps.packageOf(platform), 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // try the next platform
            }
        }
        return false;
    }

    @Override
    public boolean sendReq(BaseReq req, Activity activity) {
        Bundle extras = new Bundle();
        extras.putString("kwai_session_id", req.sessionId);
        extras.putString("kwai_transaction", req.transaction);
        extras.putString("kwai_command", req.getCommand());
        if (req instanceof SingleVideoPublish.Req && ((SingleVideoPublish.Req) req).mediaInfo != null) {
            extras.putStringArrayList("kwai_media", ((SingleVideoPublish.Req) req).mediaInfo.mMultiMediaAssets);
            extras.putString("kwai_tag", ((SingleVideoPublish.Req) req).mediaInfo.mTag);
        }
        if (KwaiApps.send(activity, "share", req.getPlatformArray(), extras)) {
            return true;
        }
        BaseResp resp = new BaseResp(req.getCommand());
        resp.errorCode = -1005;
        resp.errorMsg = "kwai app is not installed";
        resp.transaction = req.transaction;
        for (IKwaiAPIEventListener listener : listeners) {
            listener.handleResponse(resp);
        }
        return false;
    }
}

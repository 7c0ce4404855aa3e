/*
 * Receives the result that the Douyin app returns through the SDK after a share or authorization
 * request, passes it to the Unity side, and then brings the Unity activity back to the front.
 * onCreate creates an API object and hands the launching intent to handleIntent with this activity
 * as the handler. The SDK then calls onResp with a parsed response, or onErrorIntent when the
 * intent cannot be read. onResp tells the two response kinds apart by type code and reports
 * through the CallUnityHelper callbacks AppAuthDouYinResult and ShareDouYinResult.
 */
package com.quadania.bob.social.douyinapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.quadania.bob.CallUnityHelper;
import com.quadania.bob.LogHelper;
import com.quadania.bob.UnityPlayerActivity;

public class DouYinEntryActivity extends Activity implements IApiEventHandler {
    DouYinOpenApi douYinOpenApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        douYinOpenApi = DouYinOpenApiFactory.create(this);
        // The handler passed is this activity, so results from the intent arrive in the methods
        // below.
        douYinOpenApi.handleIntent(this.getIntent(), this);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 4: share response, 2: authorization response
        if (baseResp.getType() == 4) {
            Share.Response shareResponse = (Share.Response) baseResp;
            String ResultStr = "error:4|取消分享" +
                    "  code：" + shareResponse.errorCode +
                    " 文案：" + shareResponse.errorMsg;

            // Any nonzero error code, including a user cancel, is reported as a failure string.
            // For example, errorCode 5 gives "error:4|取消分享  code：5 文案：" followed by errorMsg.
            if (shareResponse.errorCode != 0) {
                LogHelper.logD(ResultStr);
                CallUnityHelper.getInstance().CallBack("AppAuthDouYinResult", ResultStr);
            } else {
                CallUnityHelper.getInstance().CallBack("ShareDouYinResult", "");
            }

        } else if (baseResp.getType() == 2) {
            Authorization.Response response = (Authorization.Response) baseResp;
            if (baseResp.isSuccess()) {
                LogHelper.logD("授权成功，获得权限：" + response.grantedPermissions + "授权码: " + response.authCode);
                // On success only the auth code is sent, with no "error:" prefix, which lets the
                // receiver tell it apart from the failure strings.
                CallUnityHelper.getInstance().CallBack("AppAuthDouYinResult", response.authCode);

            } else {
                String ErrorStr = "error:抖音授权失败" + response.grantedPermissions;
                LogHelper.logD(ErrorStr);
                CallUnityHelper.getInstance().CallBack("AppAuthDouYinResult", ErrorStr);
            }
        }
        // This runs after every response, including types that match neither branch, so control
        // always returns to the Unity activity.
        Intent intent = new Intent(DouYinEntryActivity.this, UnityPlayerActivity.class);
        startActivity(intent);
    }

    /**
     * Incoming requests are ignored; only responses are handled.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onErrorIntent(Intent intent) {
        Toast.makeText(this, "Intent错误数据", Toast.LENGTH_LONG).show();
    }
}

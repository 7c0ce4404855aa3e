/*
 * Receives the answer WeChat sends back after a login or share request and passes it on inside the
 * app. onCreate builds a WeChat API object with the app id stored for the WeChat platform, lets it
 * dispatch the launching intent to onReq or onResp, and then closes; it sets no content of its
 * own. onResp maps WeChat's error code to 0 for success, -1 for cancel and -2 for anything else,
 * then reports a login answer by broadcast and a share answer through MPlatform.
 */
package com.quadania.mobileappsdk.extend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.evvenia.gup.sharesdk.controller.MPlatformReflect;
import com.evvenia.gup.sharesdk.wx.WXCBBroadcastReceiver;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * WeChat's return screen (<package>.wxapi.WXEntryActivity in the manifest): hands a login
 * answer on as the "WXCALLBACK" broadcast, as the QR-code login does, and a share answer to the
 * game as the share result of the last WeChat share.
 */
public class ZTWXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appId = MPlatformReflect.getPlatformData("MPlatformWX", MPlatform.MARS_APPID);
        WXAPIFactory.createWXAPI(this, appId, false).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests started from WeChat are ignored, because the Object overload does nothing.
        onReq((Object) baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // The cast selects the Object overload; without it, this call would resolve to this same
        // method and recurse forever.
        onResp((Object) baseResp);
    }

    public void onReq(Object baseReq) {

    }

    public void onResp(Object baseResp) {
        BaseResp resp = (BaseResp) baseResp;
        // Any other code, such as an auth denial, becomes -2.
        int code = resp.errCode == BaseResp.ErrCode.ERR_OK ? 0
                : resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? -1 : -2;
        if (resp instanceof SendAuth.Resp) {
            String data = resp.errStr;
            try {
                // On success the login code is wrapped as a JSON object with one "code" field.
                // Otherwise, or if building that JSON fails, WeChat's error text is sent instead.
                data = code == 0 ? new JSONObject().put("code", ((SendAuth.Resp) resp).code).toString() : data;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // setPackage keeps the broadcast inside this app.
            sendBroadcast(new Intent(WXCBBroadcastReceiver.WXCALLBACK_ACTIONNAME).setPackage(getPackageName())
                    .putExtra(WXCBBroadcastReceiver.JSONDATA, data).putExtra(WXCBBroadcastReceiver.CODE, code));
        } else if (resp instanceof SendMessageToWX.Resp) {
            // A -2 is reported as MPlatform.SHARE_ERROR, while 0 and -1 pass through unchanged.
            // Success and cancel get fixed messages, and other errors get WeChat's error text.
            // Response types other than login and share are dropped.
            MPlatform.marsShareSendMessage(code == -2 ? MPlatform.SHARE_ERROR : code, MPlatform.actionType,
                    code == 0 ? "分享成功" : code == -1 ? "取消分享" : resp.errStr);
        }
    }
}

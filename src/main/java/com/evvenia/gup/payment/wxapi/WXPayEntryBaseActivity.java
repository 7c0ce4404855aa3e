package com.evvenia.gup.payment.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evvenia.gup.payment.api.IPayCallback;
import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.utils.ConstantsUtil;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The screen WeChat returns to after a pay (the app's &lt;package&gt;.wxapi.WXPayEntryActivity):
 * turns the pay result into the pay page's status.
 */
public class WXPayEntryBaseActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, ConstantsUtil.WX_APPID);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        GiantSDKLog.getInstance().d("GiantSdkPayBase", "WXPayEntryBaseActivity:onResp-" + resp.errCode);
        finish();
        if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            PayPlatformSdk.getInstance().updatePageStatus("支付成功", IPayCallback.SUCCESS);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            PayPlatformSdk.getInstance().updatePageStatus("支付取消", IPayCallback.EXIT);
        } else {
            PayPlatformSdk.getInstance().updatePageStatus("支付失败" + resp.errCode, IPayCallback.FAILE);
        }
    }
}

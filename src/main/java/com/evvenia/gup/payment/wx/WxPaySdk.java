package com.evvenia.gup.payment.wx;

import android.app.Activity;
import android.util.Base64;

import com.evvenia.gup.payment.api.IPayCallback;
import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.base.BasePayStrategy;
import com.evvenia.gup.payment.bean.GiantPayReq;
import com.evvenia.gup.payment.utils.ConstantsUtil;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.ParseOrderUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * WeChat app pay asked for by the pay page (scheme "wxpay"): "wxstr" holds the Base64 of the
 * server's prepaid order as key="value" pairs. The result comes back to WXPayEntryBaseActivity.
 */
public class WxPaySdk extends BasePayStrategy {

    public WxPaySdk(Map<String, String> payMap, Activity activity) {
        super(payMap, activity);
    }

    @Override
    public void doPay(GiantPayReq giantPayReq) {
        GiantSDKLog.getInstance().i("GiantSdkPayExtend", "WxPaySdk:doPay-wx dopay");
        Map<String, String> kvMap = ParseOrderUtils.parse(new String(Base64.decode(payMap.get("wxstr"), Base64.DEFAULT)));
        ConstantsUtil.WX_APPID = kvMap.get("appid");
        IWXAPI api = WXAPIFactory.createWXAPI(activity, ConstantsUtil.WX_APPID);
        api.registerApp(ConstantsUtil.WX_APPID);
        PayReq req = new PayReq();
        req.appId = ConstantsUtil.WX_APPID;
        req.partnerId = kvMap.get("partnerid");
        req.prepayId = kvMap.get("prepayid");
        req.packageValue = kvMap.get("package");
        req.nonceStr = kvMap.get("noncestr");
        req.timeStamp = kvMap.get("timestamp");
        req.sign = kvMap.get("sign");
        // WeChat missing or the order refused: the page learns that the pay failed.
        if (!api.sendReq(req)) {
            PayPlatformSdk.getInstance().updatePageStatus("支付失败", IPayCallback.FAILE);
        }
    }
}

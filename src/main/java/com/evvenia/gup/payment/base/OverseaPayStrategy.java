/*
 * Overseas strategy that copies the SDK's current landscape state into PayPlatformSdk's
 * horizontal-screen flag. It then opens WebPayActivity with pay type "1" and no extras, without
 * reading the request argument.
 */
package com.evvenia.gup.payment.base;

import android.app.Activity;

import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.bean.GiantPayReq;
import com.quadania.mobileappsdk.common.IZTLibBase;

import java.util.Map;

/**
 * 海外支付策略
 */
public class OverseaPayStrategy extends BasePayStrategy {

    public OverseaPayStrategy(Map<String, String> payMap, Activity activity) {
        super(payMap, activity);
    }

    @Override
    public void doPay(GiantPayReq platform) {
        if (IZTLibBase.getInstance().isLandscape()) {
            PayPlatformSdk.getInstance().setmIsHorizontalScreen(true);
        } else {
            PayPlatformSdk.getInstance().setmIsHorizontalScreen(false);
        }
        startIntentPay("1", null);
    }
}

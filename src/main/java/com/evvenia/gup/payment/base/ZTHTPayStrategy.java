/*
 * Mirrors the landscape state of IZTLibBase into PayPlatformSdk's horizontal-screen flag, then
 * opens WebPayActivity with pay type "2" and no extras. The request argument is not read.
 */
package com.evvenia.gup.payment.base;

import android.app.Activity;

import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.bean.GiantPayReq;
import com.quadania.mobileappsdk.common.IZTLibBase;

import java.util.Map;

public class ZTHTPayStrategy extends BasePayStrategy {

    public ZTHTPayStrategy(Map<String, String> payMap, Activity activity) {
        super(payMap, activity);
    }

    @Override
    public void doPay(GiantPayReq platform) {
        if (IZTLibBase.getInstance().isLandscape()) {
            PayPlatformSdk.getInstance().setmIsHorizontalScreen(true);
        } else {
            PayPlatformSdk.getInstance().setmIsHorizontalScreen(false);
        }
        startIntentPay("2", null);
    }
}

/*
 * Abstract base for payment strategies that implements IPay and keeps the parameter map and
 * Activity passed at construction. It provides empty lifecycle hooks that subclasses may override,
 * and forwards paid-list and SKU queries to ZTBaseUtils. Subclasses call startIntentPay from doPay
 * to open WebPayActivity with a pay-type code.
 */
package com.evvenia.gup.payment.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evvenia.gup.payment.bean.GiantPayReq;
import com.evvenia.gup.payment.ui.WebPayActivity;
import com.evvenia.gup.payment.utils.ConstantsUtil;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTBaseUtils;
import com.quadania.mobileappsdk.common.ZTMessage;

import java.util.Map;

import org.json.JSONObject;

public abstract class BasePayStrategy implements IPay {

    protected Map<String, String> payMap;
    protected Activity activity;

    public BasePayStrategy(Map<String, String> payMap, Activity activity) {
        this.payMap = payMap;
        this.activity = activity;
    }

    public void onCreate(Activity activity) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onDestroy() {

    }

    public void onNewIntent(Intent intent) {

    }

    public void getPaidList(Map<String, String> paramsMap) {
        ZTBaseUtils.getPaidList(paramsMap);
    }

    /**
     * Ignores paramsMap and always reports a successful restore. It builds
     * {"type":"restore","msg":{info, code "0", empty orderId, transaction_id and product_id}} with
     * errcode 0 and sends it as message 81. JSON errors are only printed.
     */
    public void getAlreadyPayList(Map<String, String> paramsMap) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("info", "恢复成功");
            jsonObject.put("code", "0");
            jsonObject.put("orderId", "");
            jsonObject.put("transaction_id", "");
            jsonObject.put("product_id", "");
            JSONObject result = new JSONObject();
            result.put("type", "restore");
            result.put("msg", jsonObject);
            ZTMessage ztData = new ZTMessage();
            ztData.errcode = 0;
            ztData.setJson_obj(result);
            IZTLibBase.getInstance().sendMessage(81, ztData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void querySkuDetailsAsync(Map<String, String> map) {
        ZTBaseUtils.querySkuDetailsAsync(map);
    }

    public void makeUp(Map<String, String> paramsMap) {

    }

    /**
     * 支付
     */
    @Override
    public abstract void doPay(GiantPayReq platform);

    /**
     * Bundle extras are copied first and the pay type is added afterwards, so a GIANT_PAY_TYPE
     * entry in the bundle is overwritten by payType.
     */
    public void startIntentPay(String payType, Bundle bundle) {
        Intent intent = new Intent(activity, WebPayActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra(ConstantsUtil.GIANT_PAY_TYPE, payType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        // Passing 0 for both animations makes the switch to WebPayActivity happen without a
        // transition animation.
        activity.overridePendingTransition(0, 0);
    }

}

/*
 * Handles the QQ wallet payment result intent and reports the outcome through
 * PayPlatformSdk.updatePageStatus. onCreate and onNewIntent both rebuild the open-pay API handle
 * from the shared ConstantsUtil.QQ_APPID and dispatch the intent with this activity as listener,
 * which leads to onOpenResponse. Each outcome is a text plus a code: 10 on success, 50 when
 * retCode is -1, and 20 for any other failure.
 */
package com.evvenia.gup.payment.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.utils.ConstantsUtil;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;
import com.quadania.mobileappsdk.log.GiantSDKLog;

public class CallbackActivity extends Activity implements IOpenApiListener {

    /**
     * Rebuilt on each create or new intent, so it uses whatever app id is stored at that moment.
     */
    IOpenApi openApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GiantSDKLog.getInstance().d("GiantSdkPayBase","CallbackActivity:onCreate");
        try{
            // QQ_APPID must already have been set by QQPaySdk.doPay; any failure to build or
            // dispatch reports a failed status and closes the activity.
            openApi = OpenApiFactory.getInstance(this, ConstantsUtil.QQ_APPID);
            openApi.handleIntent(getIntent(), this);
        }catch (Throwable e){
            PayPlatformSdk.getInstance().updatePageStatus("支付失败(01)",20);
            finish();
        }

    }





    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GiantSDKLog.getInstance().d("GiantSdkPayBase","CallbackActivity:onNewIntent");
        try{
            // Replaces the stored intent so later getIntent calls see this result, not the one
            // that first started the activity.
            setIntent(intent);
            openApi = OpenApiFactory.getInstance(this, ConstantsUtil.QQ_APPID);
            openApi.handleIntent(intent, this);
        }catch (Throwable e){
            PayPlatformSdk.getInstance().updatePageStatus("支付失败(01)",20);
            finish();
        }

    }




    @Override
    public void onOpenResponse(BaseResponse resp) {
        GiantSDKLog.getInstance().d("GiantSdkPayBase","CallbackActivity:onOpenResponse");
        // finish only schedules the close, so the status reporting below still runs.
        finish();
        if(resp == null){
            PayPlatformSdk.getInstance().updatePageStatus("支付失败(01)",20);
            return;
        }
        if(resp instanceof PayResponse){
            PayResponse payResponse = (PayResponse) resp;
            if(payResponse.isSuccess() ){
                PayPlatformSdk.getInstance().updatePageStatus("支付成功",10);
            }else if(payResponse.retCode == -1){
                PayPlatformSdk.getInstance().updatePageStatus("支付失败",50);
            }
            else{
                // The SDK's retCode is appended to the failure text; for example, a retCode of 3
                // reports that text followed by 3, with code 20.
                PayPlatformSdk.getInstance().updatePageStatus("支付失败"+payResponse.retCode,20);
            }
        }else{
            PayPlatformSdk.getInstance().updatePageStatus("支付失败(02)",20);
        }
    }
}

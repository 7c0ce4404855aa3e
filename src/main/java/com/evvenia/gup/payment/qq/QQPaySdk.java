/*
 * Starts a QQ wallet payment from an order string prepared elsewhere. doPay Base64-decodes the
 * "qqstr" entry of payMap, parses it into key-value pairs with ParseOrderUtils, and copies those
 * pairs into a PayApi request. The request is sent through the Tencent open API only when
 * checkParams accepts it. The appId is also stored in the static ConstantsUtil.QQ_APPID, which
 * CallbackActivity reads when the result comes back, so doPay must run first.
 */
package com.evvenia.gup.payment.qq;

import android.app.Activity;
import android.util.Base64;

import com.evvenia.gup.payment.base.BasePayStrategy;
import com.evvenia.gup.payment.bean.GiantPayReq;
import com.evvenia.gup.payment.utils.ConstantsUtil;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.ParseOrderUtils;

import java.util.Map;

/**
 * QQPay处理类
 */
public class QQPaySdk extends BasePayStrategy {
	private String order;
	public QQPaySdk(Map<String, String> payMap, Activity activity) {
		super(payMap,activity);
	}

	@Override
	public void doPay(GiantPayReq giantPayReq) {
		GiantSDKLog.getInstance().i("GiantSdkPayExtend", "QQPaySdk:doPay-qq dopay");
		order = payMap.get("qqstr");
		String orderinfo = new String(Base64.decode(order,Base64.DEFAULT));
		Map<String, String> kvMap = ParseOrderUtils.parse(orderinfo);
		ConstantsUtil.QQ_APPID = kvMap.get("appId");
		IOpenApi openApi = OpenApiFactory.getInstance(activity, ConstantsUtil.QQ_APPID);
		PayApi api = new PayApi();
		api.appId          	= ConstantsUtil.QQ_APPID;
        // A missing serialNumber defaults to "1" and a missing pubAccHint to an empty string;
        // other absent keys stay null.
        api.serialNumber	= kvMap.get("serialNumber")==null?"1":kvMap.get("serialNumber");
        api.callbackScheme  = kvMap.get("callbackScheme");
        api.tokenId			= kvMap.get("tokenId");
        api.pubAcc			= kvMap.get("pubAcc");
        api.pubAccHint		= kvMap.get("pubAccHint")==null?"":kvMap.get("pubAccHint");
        api.nonce			= kvMap.get("nonce");
        // A missing or non-numeric timestamp makes Integer.valueOf throw, so doPay ends before
        // anything is sent.
        api.timeStamp	   	= Integer.valueOf(kvMap.get("timestamp"));
        api.bargainorId		= kvMap.get("bargainorId");
        api.sig          	= kvMap.get("sign");
        api.sigType			= kvMap.get("sigType");
		// When the check fails, nothing is sent and no status is reported from here.
		if(api.checkParams()) {
			openApi.execApi(api);
		}
	}
}

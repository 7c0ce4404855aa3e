/*
 * Defines the integer status codes a payment reports and the callback that receives one together
 * with its response object.
 */
package com.evvenia.gup.payment.api;

import com.evvenia.gup.payment.base.BasePayResq;

public interface IPayCallback {
	
	int SUCCESS = 0x0A;
	int FAILE = 0x14;
	int EXCEPTION = 0x1E;
	int CHECK = 0x3C;//支付宝支付结果确认
	int EXIT = 0x32;
	int NETWORK = 0x28;//网络错误
	int REPLACE_RECHARGE = 0x46;
	int WEIXIN_CALLBACK = 0x50;

	/**
	 * @param code
	 *            支付码
	 */
	void onPayResp(int code, BasePayResq basePayResp);
}

package com.quadania.websdk.payment.common;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.websdk.payment.util.Logger;

/**
 * Hands a web-pay result to the game as the SDK's pay message (3): code 10 success, 20 failure,
 * 50 cancelled, 60 pending.
 */
public class SDKLibPlatform {
	public static final int PAY_MESSAGE = 3;

	public static void callback(int code, PayCallbackInfo info) {
		Logger.getLogger().i("pay callback " + code + " order3rd=" + info.getOrder3rd());
		IZTLibBase lib = IZTLibBase.getInstance();
		if (lib == null) {
			return;
		}
		ZTMessage message = new ZTMessage();
		message.errcode = code;
		message.put("order3rd", info.getOrder3rd());
		lib.sendMessage(PAY_MESSAGE, message);
	}
}

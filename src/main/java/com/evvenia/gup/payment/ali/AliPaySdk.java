/*
 * Runs an Alipay app payment for the order string passed in the "alipaystr" parameter. doPay
 * decodes that Base64 string and calls PayTask.payV2 on a new worker thread. The result map comes
 * back as a message to a Handler, which wraps it in PayResult and passes its status to
 * AliPayInterceptor.notifyUI.
 */
package com.evvenia.gup.payment.ali;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;
import com.evvenia.gup.payment.base.BasePayStrategy;
import com.evvenia.gup.payment.bean.GiantPayReq;
import com.evvenia.gup.payment.bean.PayResult;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.util.Map;

public class AliPaySdk extends BasePayStrategy {
	private String order;

	public AliPaySdk(Map<String, String> params, Activity activity) {
		super(params, activity);
		// The order string is read once, at construction, so each strategy object serves a single
		// order.
		order = params.get("alipaystr");
	}

	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_PAY_EMPTY = 2;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG:
				// Any error while reading the result map is printed and dropped, and no status is
				// reported in that case.
				try {
					@SuppressWarnings("unchecked")
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
					String resultStatus = payResult.getResultStatus();
					GiantSDKLog.getInstance().d("GiantSdkPayBase","AliPaySdk:mHandler-resultStatus" + resultStatus);
					AliPayInterceptor.notifyUI(activity.getApplicationContext(),resultStatus);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				default:
					break;
			}
			return false;
		}
	});

	@Override
	public void doPay(GiantPayReq request) {
		GiantSDKLog.getInstance().i("GiantSdkPayExtend","AliPaySdk:doPay-alipay dopay");
		final Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(activity);
				Map<String, String> result = alipay.payV2(
						new String(Base64.decode(order, Base64.DEFAULT)), true);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				// The map returned by payV2 is handed over as the message object; the Handler
				// casts it back to Map<String, String>.
				mHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();

	}

}

/*
 * Runs an Alipay payment for a prepared order string and reports the outcome through
 * SDKLibPlatform.callback. pay() starts a new thread, because PayTask.pay blocks until the payment
 * flow ends. The raw result is posted to mHandler as an SDK_PAY_FLAG message. The handler parses
 * it with Result, maps the result status to a callback code and then calls GammPayFactory's exit.
 */
package com.quadania.websdk.payment.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.quadania.websdk.payment.common.PayCallbackInfo;
import com.quadania.websdk.payment.common.SDKLibPlatform;
import com.quadania.websdk.payment.util.GammPayFactory;
import com.quadania.websdk.payment.util.Logger;

public class AlipayUtil {
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_PAY_EMPTY = 2;
	private Activity activity;
	private String order;

	public AlipayUtil(Activity activity, String order) {
		this.activity = activity;
		this.order = order;
	}

	public void pay() {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(activity);
				String result = alipay.pay(order, true);

				// The message carries the result back to the thread whose Looper mHandler is bound
				// to.
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * A Handler created without a Looper binds to the constructing thread's Looper, so AlipayUtil
	 * must be created on a thread that has one, such as the main thread, or construction throws.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				try {
					Result resultObj = new Result((String) msg.obj);
					Logger.getLogger().i(resultObj);
					String resultStatus = resultObj.resultStatus;

					PayCallbackInfo platform = new PayCallbackInfo();
					// The order3rd value from the factory is attached to the callback info for
					// every status.
					platform.setOrder3rd(GammPayFactory.getInstance().get("order3rd"));

					// Status 9000 sends code 10, 8000 sends 60, 6001 sends 50, and any other
					// status, including null, sends 20; each path then exits the factory. If
					// parsing throws, the catch prints it and sends no callback.
					if (TextUtils.equals(resultStatus, "9000")) {//支付成功
						SDKLibPlatform.callback(10, platform);
						GammPayFactory.getInstance().exit();
					} else {
                        if (TextUtils.equals(resultStatus, "8000"))//支付处理中
                        {
                            //订单支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态
                            SDKLibPlatform.callback(60, platform);
                        }
                        else if(TextUtils.equals(resultStatus, "6001"))//用户取消
                        {
                            SDKLibPlatform.callback(50, platform);
                        }
                        else
                        {
                            SDKLibPlatform.callback(20, platform);
                        }
						GammPayFactory.getInstance().exit();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

			default:
				break;
			}
		}
	};
}

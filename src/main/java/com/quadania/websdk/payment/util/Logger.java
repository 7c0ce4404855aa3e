package com.quadania.websdk.payment.util;

import android.util.Log;

/**
 * The web-pay module's log.
 */
public class Logger {
	private static final String TAG = "websdk";
	private static final Logger LOGGER = new Logger();

	public static Logger getLogger() {
		return LOGGER;
	}

	public void i(Object message) {
		Log.i(TAG, String.valueOf(message));
	}
}

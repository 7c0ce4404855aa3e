package com.quadania.bob;

import android.util.Log;

/**
 * Debug log of the app's own Unity-facing classes.
 */
public class LogHelper {
	private static final String TAG = "Bob";

	public static void logD(String msg) {
		Log.d(TAG, msg);
	}
}

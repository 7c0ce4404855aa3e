/*
 * Static helpers for hashing, UI messages and gated logging. `getMD5Str` turns a string into an
 * MD5 hex digest. `showDialogAlert` and the `ZTToast` methods post their work through
 * `runOnUiThread`, so they can be called from any thread; on a null activity they log a warning
 * and do nothing. `ZTLog` writes to Logcat under tag "giant" only when the `IZTLibBase` singleton
 * exists and its debug flag is set, and its methods catch every exception so logging never throws
 * into the caller.
 */
package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.quadania.mobileappsdk.utils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ZTGiantCommonUtils {

    public static String TAG = "ZTGiantCommonUtils";

	/**
	 * Hashes the string's UTF-8 bytes and formats each of the 16 digest bytes as two lowercase hex
	 * digits, giving a 32-character result.
	 */
	public static String getMD5Str(String str) {
		MessageDigest messageDigest = null;

		try {
			messageDigest = MessageDigest.getInstance("MD5");

			messageDigest.reset();

			messageDigest.update(str.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		if (messageDigest != null) {
			byte[] byteArray = messageDigest.digest();
			if (byteArray != null) {

				StringBuilder md5StrBuff = new StringBuilder();

				for (byte b : byteArray) {
					// Masking with `0xFF` turns the signed byte into 0–255, so a byte of -1 prints
					// as "ff" and not as a sign-extended value.
					md5StrBuff.append(String.format("%02x", b & 0xFF));
				}

				return md5StrBuff.toString();
			}
		}

		// Reached only when no digest object could be obtained; the input string is returned
		// unhashed.
		return str;
	}

	/**
	 * Builds a non-cancelable alert on the activity's UI thread. Back and outside touches are
	 * ignored, so the OK button, which dismisses the dialog by default, is the only way to close
	 * it.
	 */
	public static void showDialogAlert(final Activity activity,
			final String title, final String message) {

		if (activity == null) {
			Log.w("exception", "activity is null 线程id："
					+ Thread.currentThread().getId());
			return;
		}

		activity.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(title);
				builder.setMessage(message);
				builder.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				builder.setCancelable(false);
				builder.create();
				builder.show();
			}
		});

	}

	/**
	 * Both methods hop to the UI thread before calling `ToastUtils.showToast`, differing only in
	 * the duration constant.
	 */
	public static class ZTToast {

		public static void showLong(final Activity activity, final String message) {

			if (activity == null) {
				Log.w("exception", "activity is null 线程id："
						+ Thread.currentThread().getId());
				return;
			}

			activity.runOnUiThread(new Runnable() {
				public void run() {

					ToastUtils.showToast(activity, message, Toast.LENGTH_LONG);

				}
			});

		}

		public static void showShort(final Activity activity,
				final String message) {

			if (activity == null) {
				Log.w("exception", "activity is null 线程id："
						+ Thread.currentThread().getId());
				return;
			}

			activity.runOnUiThread(new Runnable() {
				public void run() {

					ToastUtils.showToast(activity, message, Toast.LENGTH_SHORT);

				}
			});

		}

	}

	/**
	 * Each method formats the method name, message and current thread id into one line. `d`, `i`
	 * and `e` also pass the line to `writeLog` whether or not debug mode is on.
	 */
	public static class ZTLog {

		/**
		 * Logs at warning level, not debug level, when the debug flag is on.
		 */
		public static void d(String methodName, String message) {
			try {
				if (IZTLibBase.getInstance() != null
						&& IZTLibBase.getInstance().getDebugMode()) {
					Log.w("giant", "调用方法【" + methodName + "】-- " + message
							+ " 线程id："
							+ Thread.currentThread().getId());
				}
				writeLog("调用方法【" + methodName + "】-- " + message
						+ " 线程id："
						+ Thread.currentThread().getId());
			} catch (Exception e) {
				// Any exception on the way, such as from the singleton lookup, falls back to a
				// plain warning under tag "exception" with the bare message.
				Log.w("exception", message
						+ " 线程id："
						+ Thread.currentThread().getId());
				e.printStackTrace();
			}
		}

		/**
		 * Gated by the separate `getDebugModeGame` flag, uses a "BGAME_" prefix at debug level,
		 * and does not call `writeLog`.
		 */
		public static void out(String methodName, String message) {
			try {
				if (IZTLibBase.getInstance() != null && IZTLibBase.getInstance().getDebugModeGame()) {
					Log.d("giant", "BGAME_调用方法【" + methodName + "】-- " + message
							+ " 线程id："
							+ Thread.currentThread().getId());
				}
			} catch (Exception e) {
				Log.w("exception", message
						+ " 线程id："
						+ Thread.currentThread().getId());
				e.printStackTrace();
			}
		}

		/**
		 * Same gating as the two-argument `d`, but without a method name in the line.
		 */
		public static void d(String message) {
			try {
				if (IZTLibBase.getInstance() != null
						&& IZTLibBase.getInstance().getDebugMode()) {
					Log.w("giant", message
							+ " 线程id："
							+ Thread.currentThread().getId());
				}
				writeLog("调用 -- " + message
						+ " 线程id："
						+ Thread.currentThread().getId());
			} catch (Exception e) {
				Log.w("exception", message
						+ " 线程id："
						+ Thread.currentThread().getId());
				e.printStackTrace();
			}
		}

		/**
		 * Info-level counterpart of `d(methodName, message)`.
		 */
		public static void i(String methodName, String message) {
			try {
				if (IZTLibBase.getInstance() != null
						&& IZTLibBase.getInstance().getDebugMode()) {
					Log.i("giant", "调用方法【" + methodName + "】-- " + message
							+ " 线程id："
							+ Thread.currentThread().getId());
				}

				writeLog("调用方法【" + methodName + "】-- " + message
						+ " 线程id："
						+ Thread.currentThread().getId());
			} catch (Exception e) {
				Log.w("exception", message
						+ " 线程id：" + Thread.currentThread().getId());
				e.printStackTrace();
			}
		}

		/**
		 * Error-level counterpart of `d(methodName, message)`.
		 */
		public static void e(String methodName, String message) {
			try {
				if (IZTLibBase.getInstance() != null
						&& IZTLibBase.getInstance().getDebugMode()) {
					Log.e("giant", "调用方法【" + methodName + "】-- " + message
							+ " 线程id："
							+ Thread.currentThread().getId());
				}
				writeLog("调用方法【" + methodName + "】-- " + message
						+ " 线程id："
						+ Thread.currentThread().getId());
			} catch (Exception e) {
				Log.w("exception", message
						+ " 线程id：" + Thread.currentThread().getId());
				e.printStackTrace();
			}
		}
		private static void writeLog(String logStr) {
		}
	}
}

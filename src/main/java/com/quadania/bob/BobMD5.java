/*
 * Loads the native BOBMD5 library on class load; load failures are printed, not thrown.
 */
package com.quadania.bob;

public class BobMD5 {
	static {
		try {
			System.loadLibrary("BOBMD5");
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public native static String encryptByMD5(String inputText, String key, String appid, String appkey, String mark);

}

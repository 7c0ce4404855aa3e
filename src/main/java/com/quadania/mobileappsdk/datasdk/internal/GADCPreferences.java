/*
 * Stores and reads SDK values as key/value pairs in one private SharedPreferences file, with one
 * static save/get pair per key and the file looked up through the given Context on each call.
 * String getters return "" and long getters 0 when a key was never written. Most string setters
 * ignore null or empty input, so an empty value does not replace a stored one. Writes use apply(),
 * so a later read in the same process sees the new value while the disk write finishes in the
 * background. Two private helpers read and rewrite numbered lines of a text file under external
 * storage. The last group of methods reaches base SDK classes through reflection and falls back to
 * defaults whenever that fails.
 */
package com.quadania.mobileappsdk.datasdk.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.mobileappsdk.utils.ReflectUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.LineNumberReader;

/**
 * <p/>
 * this class is just a wrapper for the android Preference system
 * you can just imagin this is  a hashmap for the Object
 */
public class GADCPreferences implements GADCNoProguard{
	
	/**
	 * Every accessor opens this one file name, so changing it makes all earlier stored values
	 * unreachable.
	 */
	private static final String PREFERNCE_FILE_NAME = "_GADC_SDK_PREFRENCE_";
	/**
	 * Key names inside that file must stay distinct from one another, and changing a value orphans
	 * data saved under the old key.
	 */
	private static final String APP_UNID="_appinid_";
	private static final String CUR_WRITE_FILE="_cur_writting_file_";
	private static final String ADID="_adid_";
	private static final String CHANNELID="_channelId_";
	private static final String OPENID="_openId_";
	public static final String OAID="_oaid_";
	private static final String ACCOUNT="_account_";
	private static final String CHARID="_charid_";
	private static final String ZONEID="_zoneid_";
	private static final String CHANNELDATA="_channelData_";
	private static final String ACC_TYPE="_acc_type_";
	private static final String LANGUAGE="_language_";
	private static final String PAGE="_page_";
	private static final String LEVEL="_level_";
	private static final String BATTERY="_battery_";
	private static final String REFRESHBATTIME="-refreshbattime-";
	private static final String APPID="_appid_";
	private static final String CONFIGGAID="_giantdcconfigid_";
	private static final String CONFIGMAC="_giantdcconfigmac_";
	private static final String APP_LIST_TIME = "_apptime_";




	/**
	 * Has no emptiness check, unlike most setters, so an empty string overwrites a saved id and
	 * hasAppUnidInternal still reports true.
	 */
	public static void saveAppUnidInternal(Context context, String s) {
		SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putString(APP_UNID, s).apply();
	}


	/**
	 * Tells "never saved" apart from a saved empty value, which getAppUnidInternal cannot do
	 * because both read back as "".
	 */
	public static boolean hasAppUnidInternal(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME,
				Context.MODE_PRIVATE);
		return sp.contains(APP_UNID);
	}


	public static String getAppUnidInternal(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME,
				Context.MODE_PRIVATE);
		return sp.getString(APP_UNID, "");
	}

	/**
	 * Stored as a long. The getter returns 0 when absent, so hasAppListTimeInternal is the way to
	 * tell absence apart from a stored 0.
	 */
	public static void saveAppListTimeInternal(Context context, long s) {
		SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putLong(APP_LIST_TIME, s).apply();
	}


	public static long getAppListTimeInternal(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME,
				Context.MODE_PRIVATE);
		return sp.getLong(APP_LIST_TIME, 0);
	}

	public static boolean hasAppListTimeInternal(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME,
				Context.MODE_PRIVATE);
		return sp.contains(APP_LIST_TIME);
	}

	/**
	 * Synchronized on the class so two rewrites of a file cannot interleave. It reads every line,
	 * replaces or appends the one at `line`, and then writes the whole text back.
	 */
	private static synchronized void writeOrReviseDataWithLine(Context context, int line, String content, String fileName) {
		FileWriter fw = null;
		LineNumberReader lnReader = null;
		// fileName is resolved against the external storage root, and readDataWithLine uses the
		// same base.
		File aFile = new File(Environment.getExternalStorageDirectory(), fileName);


		try {
			// Creates an empty file first so the reader below can open it.
			if (!aFile.exists()) {
				aFile.createNewFile();
			}

			lnReader = new LineNumberReader(new FileReader(aFile));
			StringBuilder stringBuilder = new StringBuilder();
			String textTmp = null;
			boolean isOverWrite = false;
			textTmp = lnReader.readLine();
			while (null != textTmp) {
				if (line == lnReader.getLineNumber()) {
					// Replacing the whole line text with content leaves just content.
					textTmp = textTmp.replace(textTmp, content);
					isOverWrite = true;
				}

				// Lines are rejoined with "\n", so "\r\n" endings and a trailing newline in the
				// old file are not kept.
				if (stringBuilder.length() > 0) {
					stringBuilder.append("\n");
					stringBuilder.append(textTmp);
				} else {
					stringBuilder.append(textTmp);
				}
				textTmp = lnReader.readLine();
			}

			// Runs when the file is empty or the target line wasn't found. In that case content is
			// appended after line-1 newlines. For an empty file and line 3, this gives
			// "\n\ncontent". On a non-empty file only the newlines after its existing lines are
			// added, so content still lands on `line`.
			if (stringBuilder.length() <= 0 || !isOverWrite) {
				for (int lineStart = stringBuilder.length() > 0 ? lnReader.getLineNumber() + 1 : 2; lineStart <= line; lineStart++) {
					stringBuilder.append("\n");
				}
				stringBuilder.append(content);
			}

			// Opening with append false truncates, so the file ends up holding exactly the rebuilt
			// text.
			fw = new FileWriter(aFile, false);
			fw.write(stringBuilder.toString());
			// Closing here flushes the text. The close in the finally block then has no further
			// effect.
			fw.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fw != null){
					fw.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (lnReader != null){
					lnReader.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * line 第几行（从1开始）
	 * return 指定行不存在时返回 null，读取出错时返回空串
	 */
	private static String readDataWithLine(Context context, int line, String fileName) {

		// Unlike the writer, a missing file returns "" without being created.
		File aFile = new File(Environment.getExternalStorageDirectory(), fileName);
		if (!aFile.exists()) {
			return "";
		}

		BufferedReader bufReader = null;
		LineNumberReader lnReader = null;
		try {
			bufReader = new BufferedReader(new FileReader(aFile));
			lnReader = new LineNumberReader(bufReader);
			int strLine = 1;
			String textTmp = "";
			while (strLine <= line) {
				textTmp = lnReader.readLine();
				strLine++;
			}
			return textTmp;

		} catch (Throwable r) {
			// Any read failure is logged and falls through to the final return of "".
			Log.w("GiantSdkDC", "GADCPreferences:readDataWithLine: file is  " + r.getMessage());
		} finally {
			try {
				if (bufReader != null)
					bufReader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// Closing lnReader closes the wrapped bufReader again, which has no further
				// effect.
				if (lnReader != null)
					lnReader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "";
	}


	/**
	 * Stored as given with no emptiness check. removeCurWriteName deletes the key, after which
	 * getCurWriteName returns "" again.
	 */
	public static void saveCurWriteName(Context context, String s) {
		SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putString(CUR_WRITE_FILE, s)
				.apply();
	}


	public static String getCurWriteName(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME,
				Context.MODE_PRIVATE);
		return sp.getString(CUR_WRITE_FILE, "");
	}


	public static void removeCurWriteName(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME,
				Context.MODE_PRIVATE);
		sp.edit().remove(CUR_WRITE_FILE)
				.apply();
	}

	/**
	 * Like saveChannelId, this has no emptiness check, so an empty string replaces a saved value.
	 */
	public static void saveAdId(Context context, String s) {
		SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putString(ADID, s).apply();
	}


	public static String getAdId(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME,
				Context.MODE_PRIVATE);
		return sp.getString(ADID, "");
	}

	public static void saveChannelId(Context context, String s) {
		SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putString(CHANNELID, s).apply();
	}

	public static String getChannelId(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME,
				Context.MODE_PRIVATE);
		return sp.getString(CHANNELID, "");
	}



	/**
	 * Null or empty input is ignored and the previous value stays. Every setter from here through
	 * saveOAId has this same guard, except the long-valued saveRefreshTime.
	 */
	public static void saveOpenId(Context context, String s) {
		if (TextUtils.isEmpty(s))
			return;
		SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putString(OPENID, s).apply();
	}


	public static String getOpenId(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME,
				Context.MODE_PRIVATE);
		return sp.getString(OPENID, "");
	}


	public static void saveAccount(Context context, String s) {
		if (TextUtils.isEmpty(s))
			return;
		SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putString(ACCOUNT, s).apply();
	}


	public static String getAccount(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME,
				Context.MODE_PRIVATE);
		return sp.getString(ACCOUNT, "");
	}


	public static void saveCharid(Context context, String s) {
		if (TextUtils.isEmpty(s))
			return;
		SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putString(CHARID, s).apply();
	}


	public static String getCharid(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME,
				Context.MODE_PRIVATE);
		return sp.getString(CHARID, "");
	}

	public static void saveZoneid(Context context, String s) {
		if (TextUtils.isEmpty(s))
			return;
		SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putString(ZONEID, s).apply();
	}


	public static String getZoneid(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME,
				Context.MODE_PRIVATE);
		return sp.getString(ZONEID, "");
	}


	/**
	 * The string is stored and returned by getChannelJson as is; neither method parses it.
	 */
	public static void saveChannelJson(Context context, String s) {
		if (TextUtils.isEmpty(s))
			return;
		SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putString(CHANNELDATA, s).apply();
	}


	public static String getChannelJson(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME,
				Context.MODE_PRIVATE);
		return sp.getString(CHANNELDATA, "");
	}


	public static void saveAccType(Context context, String s) {
		if (TextUtils.isEmpty(s))
			return;
		SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putString(ACC_TYPE, s).apply();
	}


	public static String getAccType(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME,
				Context.MODE_PRIVATE);
		return sp.getString(ACC_TYPE, "");
	}

	public static void saveLanguage(Context context, String s) {
		if (TextUtils.isEmpty(s))
			return;
		SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putString(LANGUAGE, s).apply();
	}


	public static String getLanguage(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME,
				Context.MODE_PRIVATE);
		return sp.getString(LANGUAGE, "");
	}



	public static void savePage(Context context, String s) {
		if (TextUtils.isEmpty(s))
			return;
		SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putString(PAGE, s).apply();
	}


	public static String getPage(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME,
				Context.MODE_PRIVATE);
		return sp.getString(PAGE, "");
	}
	public static void saveLevel(Context context, String s) {
		if (TextUtils.isEmpty(s))
			return;
		SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putString(LEVEL, s).apply();
	}


	public static String getLevel(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME,
				Context.MODE_PRIVATE);
		return sp.getString(LEVEL, "");
	}

	/**
	 * Battery is kept as a string. The separate long under REFRESHBATTIME is written by
	 * saveRefreshTime.
	 */
	public static void saveBattery(Context context, String s) {
		if (TextUtils.isEmpty(s))
			return;
		SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putString(BATTERY, s).apply();
	}

	public static String getBattery(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME,
				Context.MODE_PRIVATE);
		return sp.getString(BATTERY, "");
	}

	/**
	 * Has no guard, and a stored 0 reads the same as a value that was never saved.
	 */
	public static void saveRefreshTime(Context context, long s) {
		SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putLong(REFRESHBATTIME, s).apply();
	}

	public static long getRefreshTime(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME,
				Context.MODE_PRIVATE);
		return sp.getLong(REFRESHBATTIME, 0);
	}

	public static void saveAppId(Context context, String s) {
		if (TextUtils.isEmpty(s))
			return;
		SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putString(APPID, s).apply();
	}


	public static String getAppId(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME,
				Context.MODE_PRIVATE);
		return sp.getString(APPID, "");
	}

	public static void saveConfigGAIDInternal(Context context, String s) {
		if (TextUtils.isEmpty(s))
			return;
		SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putString(CONFIGGAID, s).apply();
	}

	public static String getConfigGAIDInternal(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME,
				Context.MODE_PRIVATE);
		return sp.getString(CONFIGGAID, "");
	}

	public static void saveConfigMacInternal(Context context, String s) {
		if (TextUtils.isEmpty(s))
			return;
		SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putString(CONFIGMAC, s).apply();
	}

	public static String getConfigMacInternal(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME,
				Context.MODE_PRIVATE);
		return sp.getString(CONFIGMAC, "");
	}

	public static void saveOAId(Context context, String s) {
		if (TextUtils.isEmpty(s))
			return;
		SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putString(OAID, s).apply();
	}

	public static String getOAId(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME,
				Context.MODE_PRIVATE);
		return sp.getString(OAID, "");
	}


	/**
	 * Resolves IZTLibBase through ReflectUtils, calls getUserInfo on it and then
	 * get("dataUpload_Close"). A non-String result, a missing class or any other Throwable leaves
	 * the default "0".
	 */
	public static String getDataUploadSwitch() {
		String ret = "0";
		try {
			ReflectUtils dataSwitch = ReflectUtils.reflect("com.quadania.mobileappsdk.common.IZTLibBase")
					.method("getUserInfo")
					.method("get", "dataUpload_Close");
			Object ob = dataSwitch.get();
            if(ob instanceof String){
                ret = (String) ob;
            }
		} catch (Throwable e) {
			GADCLog.d(e, "cannot get dataupload_close");
		}

		return ret;
	}


	/**
	 * Gives true only when the reflected isOverseas call yields Boolean true. Anything else,
	 * including a missing class, gives false, and the primitive is autoboxed, so the Boolean
	 * returned is never null.
	 */
	public static Boolean isOverseas() {
		/**
		 * <!Read param isOverseas from the base SDK via reflection!>
		 */
		boolean hasGetIsOversea = false;
		try {
			ReflectUtils userInfoProvider = ReflectUtils.reflect("com.quadania.mobileappsdk.common.ZTGiantTools")
					.method("isOverseas");
			Object userInfoProviderObject = userInfoProvider.get();
            if(userInfoProviderObject instanceof Boolean){
				hasGetIsOversea = (boolean) userInfoProviderObject;
            }
		} catch (Throwable e) {
			GADCLog.d(e, "cannot get isOverseas");
		}
		return hasGetIsOversea;
	}


	/**
	 * Writes through the same getUserInfo chain that getUserInfo(String) reads from. Failures are
	 * only logged at debug level, so callers cannot tell whether the value was set.
	 */
	public static void setUserInfo(String key, String value) {
		try {
			ReflectUtils.reflect("com.quadania.mobileappsdk.common.IZTLibBase")
					.method("getUserInfo")
					.method("set", key, value);
		} catch (Throwable e) {
			GADCLog.d(e, "setUserInfo");
		}
	}


	/**
	 * The argument is passed as the key to get. A non-String result or any failure gives "".
	 */
	public static String getUserInfo(String value) {
		String ret = "";
		try {
			ReflectUtils userInfoRet = ReflectUtils.reflect("com.quadania.mobileappsdk.common.IZTLibBase")
					.method("getUserInfo")
					.method("get", value);
			Object ob = userInfoRet.get();
			if(ob instanceof  String){
				ret = (String)ob;
			}
		} catch (Throwable e) {
			GADCLog.d(e, "getUserInfo");
		}
		return ret;
	}


	/**
	 * Passes context, key and value to ZTSharedPrefs.putPair by reflection. Failures are only
	 * logged.
	 */
	public static void setZTSharedPrefs(Context context, String key, String value) {
		try {
			ReflectUtils.reflect("com.quadania.mobileappsdk.common.ZTSharedPrefs")
					.method("putPair", context, key, value);
		} catch (Throwable e) {
			GADCLog.d(e, "setZTSharedPrefs");
		}
	}


	/**
	 * Returns toString() of the ReflectUtils wrapper after getString, not a value taken with get()
	 * as the other readers here do, so the text depends on how that wrapper renders its result.
	 * Failures give "".
	 */
	public static String getZTSharedPrefs(Context context, String key) {
		String data = "";
		try {
			ReflectUtils ret = ReflectUtils.reflect("com.quadania.mobileappsdk.common.ZTSharedPrefs")
					.method("getString", context, key);
			data = ret.toString();
		} catch (Throwable e) {
			GADCLog.d(e, "getZTSharedPrefs");
		}
		return data;
	}
	
}

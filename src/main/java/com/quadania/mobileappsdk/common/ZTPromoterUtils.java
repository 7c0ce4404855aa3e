/*
 * Resolves a promoter id for the installed app and keeps it in a static field, in `ZTSharedPrefs`
 * and in a text file under external storage. `init` first reads the APK's trailing comment.
 * Otherwise `getPromoteridOtherMode` tries a "META-INF/proid_" archive entry, then the
 * "config.promoterid" user-info value, then the stored preference, then the storage file; the
 * first non-empty one wins. Ids from the first three sources are written back to both the
 * preference and the file. `getPromoterId` returns whatever the last lookup stored.
 */
package com.quadania.mobileappsdk.common;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Enumeration;
import java.util.zip.ZipEntry;

@Deprecated
public class ZTPromoterUtils {

	/**
	 * Not final because `init` rewrites it to "/giant/<package>/config/"; the default applies only
	 * if `init` throws before that assignment.
	 */
	private static String PROMOTEID_STOREAGE_PATH = "/giant/config/";
	private static final String PROMOTEID_SHAREDPREF = "promoterid";
	private static final String PROMOTEID_FILE_NAME = "promoterid.txt";
	private static final String PROMOTEID_start_flag = "META-INF/proid_";
	
	private static ZTPromoterUtils mInstance = null;
	/**
	 * Starts empty, and the lookup methods turn a null or empty result back into "".
	 */
	private static String promoterid = "";
	
	public static ZTPromoterUtils init() {
		String temp = "";
		try {

			String path = getPackagePath(IZTLibBase.getInstance().getContext());
			File apkFile = new File(path);
			temp = readApk(apkFile);
			PROMOTEID_STOREAGE_PATH = "/giant/"
					+ IZTLibBase.getInstance().getContext().getPackageName()
					+ "/config/";
			// The id is the text between the first and second underscore, so a comment "proid_123"
			// gives "123".
			if (!TextUtils.isEmpty(temp) && temp.contains("proid")) {
				String[] sTemp = null;
				sTemp = temp.split("_");
				promoterid = sTemp[1];
				if (!TextUtils.isEmpty(promoterid)) {
					ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(),
							PROMOTEID_SHAREDPREF, promoterid);
					ZTGiantTools.writeTOSDCard(PROMOTEID_STOREAGE_PATH,
							PROMOTEID_FILE_NAME, promoterid);
					// A usable id from the comment skips every other source.
					return mInstance;
				}
			}
			getPromoteridOtherMode();
		} catch (Throwable e) {
			System.out.println("--------------异常==============");
			getPromoteridOtherMode();
		}

		return mInstance;
	}

    public static void getPromoteridOtherMode() {
        // Each condition assigns a candidate to `promoterid` before testing it, so the first
        // non-empty source is the one left in the field.
        if (TextUtils.isEmpty(promoterid = getPromoteridFromMetaINF())) {
			if (IZTLibBase.getUserInfo() == null || TextUtils.isEmpty(promoterid = IZTLibBase.getUserInfo().get("config.promoterid"))) {
				// An id already in preferences is kept as is and nothing is rewritten.
				if (TextUtils.isEmpty(promoterid = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(),PROMOTEID_SHAREDPREF))){
					// The file's content, which may be null, is stored into preferences as read;
					// the check below then turns null into "".
					promoterid = ZTGiantTools.readFromSDCard(
							(PROMOTEID_STOREAGE_PATH + PROMOTEID_FILE_NAME));
					ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(),PROMOTEID_SHAREDPREF, promoterid);
				}
			} else {
				ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(), PROMOTEID_SHAREDPREF, promoterid);
				ZTGiantTools.writeTOSDCard(PROMOTEID_STOREAGE_PATH,
						PROMOTEID_FILE_NAME, promoterid);
			}
		} else {
			ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(), PROMOTEID_SHAREDPREF, promoterid);
			ZTGiantTools.writeTOSDCard(PROMOTEID_STOREAGE_PATH,
					PROMOTEID_FILE_NAME, promoterid);
		}
        if (TextUtils.isEmpty(promoterid)) {
			promoterid = "";
		}
    }

	public static String getPackagePath(Context context) {
		if (context != null)
			return context.getPackageCodePath();
		return null;
	}

	// 读取APK末尾的注释内容
	public static String readApk(File f) {
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(f, "r");
			long len = raf.length();
			byte[] tmp = new byte[2];
			long scoff = len - 2;
			raf.seek(scoff);
			raf.readFully(tmp); 
			// The value is a signed short, so a length field above 32767 comes out negative and
			// the array allocation below throws, which `init`'s catch absorbs.
			short comlen = stream2Short(tmp, 0); 
			byte[] comment = new byte[comlen];
			scoff = scoff - comlen; 
			raf.seek(scoff);
			raf.readFully(comment); 
			return new String(comment, "utf-8");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	
	/**
	 * `buf[off]` is the low byte and `buf[off + 1]` the high byte, so {7, 0} gives 7.
	 */
	private static short stream2Short(byte[] buf, int off) {
		ByteBuffer bb = ByteBuffer.allocate(2);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		bb.put(buf[off]);
		bb.put(buf[off + 1]);
		return bb.getShort(0);
	}

	/**
	 * Lazily creates the instance without synchronization; until this runs, `mInstance` is null
	 * and so is the value `init` returns.
	 */
	public static ZTPromoterUtils getInstance() {
		if (mInstance == null) {
			mInstance = new ZTPromoterUtils();
		}
		return mInstance;
	}

	public static String getPromoterId() {
		return promoterid;
	}

    /**
     * Scans only while `promoterid` is empty and otherwise returns the cached value. The first
     * entry whose name contains "META-INF/proid_" wins, with that text removed, so
     * "META-INF/proid_88" gives "88". An `IOException` on open or close resets the id to "".
     */
    public static String getPromoteridFromMetaINF() {
        String prefix = "";
        if (TextUtils.isEmpty(promoterid)) {
			String source = IZTLibBase.getInstance().getContext().getApplicationInfo().sourceDir;
			java.util.zip.ZipFile zipfile = null;
			try {
				zipfile = new java.util.zip.ZipFile(source);
				Enumeration<?> entries = zipfile.entries();
				while (entries.hasMoreElements()) {
					ZipEntry entry = (ZipEntry) entries.nextElement();
					String entryName = entry.getName();
					if (entryName.contains(PROMOTEID_start_flag)) {
						prefix = PROMOTEID_start_flag;
						promoterid = entryName.replace(prefix, "");
						System.out.println("promoterid = " + promoterid);
						break;
					}
				}
			} catch (IOException e) {
				promoterid = "";
			} finally {
				if (zipfile != null) {
					try {
						zipfile.close();
					} catch (IOException e) {
						promoterid = "";
					}
				}
			}

		}
        if (TextUtils.isEmpty(promoterid)) {
			promoterid = "";
		}
        return promoterid;
	}

}

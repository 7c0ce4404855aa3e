/*
 * Finds ad plugins by network name and stands in for any plugin that can't be used. sdk derives a
 * class name in this package from the network name, loads and constructs it by reflection, and,
 * when checking is requested, keeps it only if its checkParams passes. A self-healing filter hit,
 * a missing class or a failed check yields a placeholder instance instead, so callers never
 * receive null. The placeholder is a plugin that never shows: couldShow is false and show reports
 * a failure. The static helpers checkADSDKParams and checkADSDKActivity are the checks that real
 * plugins call from their own checkParams.
 */
package com.ixderia.sgsdk.adsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.TGSDKUtil;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADMonitorListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;

import java.util.HashMap;

public class TGSDKADSDKFactory implements ITGSDKAD {

    /**
     * One placeholder per name, created on first use. A repeated name returns the same instance,
     * so listeners set on it persist across sdk calls.
     */
    private static HashMap<String, TGSDKADSDKFactory> nullSDKMap = null;
    /**
     * Remembers the derived class name for each network name exactly as it was passed in.
     */
    private static HashMap<String, String> sdkNameCache = new HashMap<String, String>();
    /**
     * Kept when the constructor is given a null or empty name.
     */
    private String myName = "NullSDK";

    private ITGADListener adListener = null;
    private ITGADMonitorListener monitorListener = null;

    private TGSDKADSDKFactory(String name) {
        if (name != null && name.length() > 0) {
            myName = name;
        }
    }


    private static TGSDKADSDKFactory getNullSDK(String name) {
        TGSDKADSDKFactory ret = null;
        // The map is created on first use; a miss builds and stores a new placeholder, and a hit
        // returns the stored one.
        if (nullSDKMap == null || nullSDKMap.containsKey(name) == false) {
            if (nullSDKMap == null) {
                nullSDKMap = new HashMap<String, TGSDKADSDKFactory>();
            }
            ret = new TGSDKADSDKFactory(name);
            nullSDKMap.put(name, ret);
        } else {
            ret = nullSDKMap.get(name);
        }
        return ret;
    }


    @Override
    public void init(TGSDKAD tgsdkad) {
        //do nothing
    }


    @Override
    public void preload(Activity activity, TGSDKAD tgsdkad, TGSDKADConfig adconfig, ITGPreloadListener callback) {
        // Preloading a placeholder only logs a warning; no preload listener is called, so a caller
        // waiting for a load is never notified.
        String flag = name() + " AD Plugin not found";
        TGSDKUtil.warning(flag);
    }


    @Override
    public boolean checkParams(TGSDKAD tgsdkad) {
        // Placeholders fail both checks, as well as couldShow.
        return false;
    }

    @Override
    public boolean checkADSDK(TGSDKAD tgsdkad) {
        return false;
    }

    @Override
    public void reloadAd(Activity activity, TGSDKAD tgsdkad) {

    }

    @Override
    public boolean couldShow(TGSDKADConfig adconfig) {
        return false;
    }

    @Override
    public void setADListener(ITGADListener listener) {
        if (listener != null) {
            adListener = listener;
        }
    }

    /**
     * The reward listener is not kept, because a placeholder never shows an ad that could grant an
     * award.
     */
    @Override
    public void setRewardVideoADListener(ITGRewardVideoADListener listener) {

    }

    @Override
    public void setADMonitorListener(ITGADMonitorListener listener) {
        if (listener != null) {
            monitorListener = listener;
        }
    }

    @Override
    public void show(Activity activity, TGSDKAD tgsdkad, TGSDKADConfig adconfig) {
        // Every show on a placeholder fails at once through the ad listener, if one was set.
        if (adListener != null) {
            adListener.onShowFailed(name(), "AD Plugin not found");
        }
    }

    @Override
    public void back(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data_intent) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void cleanCache() {

    }


    @Override
    public String name() {
        return myName;
    }

    @Override
    public String version() {
        return "1.7.1";
    }

    @Override
    public String platformId() {
        // Placeholders report -1, whereas the OneWay plugin reports 20.
        return "-1";
    }



	/**
	 * Lower-cases the name, upper-cases its first letter and prefixes TGSDKAD; for example
	 * "ONEWAY" or "oneway" both give "TGSDKADOneway". An empty name makes charAt(0) throw, and a
	 * null name throws at toLowerCase.
	 */
	private static String sdkname2classname(String name) {
		String ret = sdkNameCache.get(name);
		if (ret == null) {
			String className = name.toLowerCase();
			char first = Character.toUpperCase(className.charAt(0));
			StringBuilder sb = new StringBuilder(className);
			sb.setCharAt(0, first);
			className = sb.toString();
			className = "TGSDKAD" + className;
			sdkNameCache.put(name, className);
			ret = className;
		}
		return ret;
	}


    public static boolean checkADSDKParams(String name, String field) {
        boolean ret = true;
        // A missing or empty config value fails the check and logs which field the named network
        // needs.
        String value = TGSDK.getSDKConfig(field);
        if (value == null || value.length() == 0) {
            ret = false;
            String msg = name + " " + field + " not found, " + name + " can not work";
            TGSDKUtil.warning(msg);
        }
        return ret;
    }


    public static boolean checkADSDKActivity(String name, String activityName) {
        // Reads the activities declared for the host bundle id, matches names case-insensitively,
        // then loads the class, so a manifest entry whose class is absent still fails.
        PackageManager pkgManager = TGSDK.getInstance().getPackageManager();
        ClassLoader loader = TGSDKADSDKFactory.class.getClassLoader();
        boolean ret = false;
        try {
            PackageInfo packageInfo = pkgManager.getPackageInfo(TGSDK.getInstance().bundleID, PackageManager.GET_ACTIVITIES);
            ActivityInfo[] activities = packageInfo.activities;
            if (activities != null && activities.length > 0) {
                int ii;
                for (ii = 0; ii < activities.length; ++ii) {
                    ActivityInfo element = activities[ii];
					if (element.name.equalsIgnoreCase(activityName)) {
						loader.loadClass(activityName);
                        ret = true;
                        break;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            // An unknown package or an unloadable activity class both end in false and the warning
            // below.
            ret = false;
        }
        if (ret == false) {
            String msg = name + " Activity[ " + activityName + " ] not found, " + name + " can not work";
            TGSDKUtil.warning(msg);
        }
        return ret;
    }

    /**
     * @param checkParams 是否对广告参数进行检查
     */
    public static ITGSDKAD sdk(Activity activity, String name, boolean checkParams) {
        ITGSDKAD ret = null;
        //加入自愈系统的过滤机制
        if (checkParams && TGSDKAD.getInstance().isInSelfHealingFilter(name)) {
            TGSDKUtil.warning(name + " is in Self-Healing filter skip it!");
            ret = getNullSDK(name);
        } else {
            // For example, "oneway" loads com.ixderia.sgsdk.adsdk.TGSDKADOneway.
            String fullClassName = "com.ixderia.sgsdk.adsdk." + sdkname2classname(name);
            ClassLoader loader = TGSDKADSDKFactory.class.getClassLoader();
            try {
                Class<?> clazz = loader.loadClass(fullClassName);
                // The plugin needs an accessible no-argument constructor; instantiation and access
                // errors are swallowed and end in the placeholder.
                ret = (ITGSDKAD) clazz.newInstance();
                if (checkParams) {
                    // A failed parameter check discards the instance that was just built.
                    if (ret.checkParams(TGSDKAD.getInstance()) == false) {
                        ret = null;
                    }
                }
            } catch (ClassNotFoundException e) {
                // A missing class prints its stack trace and then falls through to the
                // placeholder.
                e.printStackTrace();
            } catch (InstantiationException | IllegalAccessException e1) {
            }
            // From here on ret is non-null, since every failure path is replaced by the cached
            // placeholder.
            if (ret == null) {
                ret = getNullSDK(name);
            }
        }
        return ret;
    }

    /**
     * The default overload always applies the self-healing filter and the plugin's parameter
     * check.
     */
    public static ITGSDKAD sdk(Activity activity, String name) {
        return TGSDKADSDKFactory.sdk(activity, name, true);
    }

}

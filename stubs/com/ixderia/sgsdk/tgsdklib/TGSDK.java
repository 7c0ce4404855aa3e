// Stand-in for the ad-mediation core's entry (com.ixderia.sgsdk.tgsdklib, an ad service host that
// loads the adapters; not rebuilt). The host passes its context and the SDK config it got from its
// server; the adapters read them back.
package com.ixderia.sgsdk.tgsdklib;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

public class TGSDK {
    private static TGSDK instance;
    private static final Map<String, String> sdkConfig = new HashMap<String, String>();

    private Context context;
    public String bundleID;
    public boolean debugEnv;

    public static synchronized TGSDK getInstance() {
        if (instance == null) {
            instance = new TGSDK();
        }
        return instance;
    }

    /** The host's part: its context and the SDK config (also the promo values of ad.TGSDKAD). */
    public static void initialize(Context ctx, Map<String, String> config) {
        TGSDK sdk = getInstance();
        sdk.context = ctx.getApplicationContext();
        sdk.bundleID = ctx.getPackageName();
        sdkConfig.clear();
        if (config != null) {
            sdkConfig.putAll(config);
        }
    }

    public static String getSDKConfig(String key) {
        return sdkConfig.get(key);
    }

    public PackageManager getPackageManager() {
        return context.getPackageManager();
    }
}

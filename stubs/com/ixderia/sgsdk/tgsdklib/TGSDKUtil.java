// Stand-in for the ad-mediation core's log helper (com.ixderia.sgsdk.tgsdklib, not rebuilt).
package com.ixderia.sgsdk.tgsdklib;

import android.util.Log;

public class TGSDKUtil {
    public static void warning(String msg) {
        Log.w("TGSDK", msg);
    }

    public static void debug(String msg) {
        Log.d("TGSDK", msg);
    }
}

/*
 * Stand-in for the APM engine facade (com.tencent.hawk.bridge.HawkAgent), a native-backed engine
 * that is not rebuilt here. No engine runs: each call is only logged under the tag "HawkAgent".
 */
package com.tencent.hawk.bridge;

import android.content.Context;
import android.util.Log;

public class HawkAgent {
    private static final String TAG = "HawkAgent";

    public static void hawkInitForCocos(Context context, String vendor, String renderer, String version) {
        Log.i(TAG, "init " + vendor + "/" + renderer + "/" + version);
    }

    public static void markLevelLoad(String sceneName, int quality) {
        Log.i(TAG, "markLevelLoad " + sceneName + " " + quality);
    }

    public static void markLevelLoadCompleted() {
        Log.i(TAG, "markLevelLoadCompleted");
    }

    public static void markLevelFin() {
        Log.i(TAG, "markLevelFin");
    }

    public static void setUserId(String userId) {
        Log.i(TAG, "setUserId " + userId);
    }

    public static void postNTL(int value1, int value2) {
        Log.i(TAG, "postNTL " + value1 + " " + value2);
    }

    public static void enableDebugMode() {
        Log.i(TAG, "enableDebugMode");
    }

    public static void beginTag(String tagName) {
        Log.i(TAG, "beginTag " + tagName);
    }

    public static void endTag() {
        Log.i(TAG, "endTag");
    }
}

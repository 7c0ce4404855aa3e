package com.quadania.mobileappsdk.sdk;

import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.ReflectUtils;
import com.quadania.mobileappsdk.utils.Utils;

import org.json.JSONObject;

/**
 * Reports the SDK's tracking points as events of the data SDK (reached by reflection, like the
 * SDK's other calls into it). A report never throws into its caller.
 */
public class ZTBuriedPoint {
    private static final String TAG = "ZTBuriedPoint";

    /** Step report (event 8001): type, step, result (0 ok, -1 failed) and a free text. */
    public static void clientBuriedPoint8001(int type, String step, int result, String info) {
        try {
            JSONObject data = new JSONObject();
            data.put("game_id", gameId());
            data.put("type", type);
            data.put("step", step);
            data.put("result", result);
            data.put("info", info);
            event("8001", data.toString());
        } catch (Throwable e) {
            GiantSDKLog.getInstance().w(TAG, "clientBuriedPoint8001|" + e.getMessage());
        }
    }

    /** Client error report (event 2001) of a game with an error code and message. */
    public static void clientErrorBuriedPoint(String gameId, String code, String msg) {
        try {
            JSONObject data = new JSONObject();
            data.put("game_id", gameId);
            data.put("code", code);
            data.put("msg", msg);
            event("2001", data.toString());
        } catch (Throwable e) {
            GiantSDKLog.getInstance().w(TAG, "clientErrorBuriedPoint|" + e.getMessage());
        }
    }

    /** SDK point: the code is the event id. */
    public static void sdkBuriedPoint(String code, String data) {
        try {
            event(code, data);
        } catch (Throwable e) {
            GiantSDKLog.getInstance().w(TAG, "sdkBuriedPoint|" + e.getMessage());
        }
    }

    /** SDK point whose data also carries the game id. */
    public static void sdkBuriedPointWithGameId(String code, String data) {
        try {
            JSONObject json = new JSONObject();
            json.put("game_id", gameId());
            json.put("data", data);
            event(code, json.toString());
        } catch (Throwable e) {
            GiantSDKLog.getInstance().w(TAG, "sdkBuriedPointWithGameId|" + e.getMessage());
        }
    }

    private static String gameId() {
        try {
            return ReflectUtils.reflect("com.quadania.mobileappsdk.common.IZTLibBase").method("getUserInfo")
                    .method("get", "game_id").get();
        } catch (Throwable e) {
            return "";
        }
    }

    private static void event(String eventId, String data) {
        GiantSDKLog.getInstance().d(TAG, eventId + "|" + data);
        ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.api.GADCSDKApi").method("instance", Utils.getApp())
                .method("event", eventId, data, 0, true);
    }
}

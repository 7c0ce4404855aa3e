package com.dorrarex.SDK;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

class CommonUtils {

    private static String replace(String url, String macro, Object value) {
        return url.replace(macro, Uri.encode(value == null ? "" : String.valueOf(value)));
    }

    /** Fills a third-party tracking URL's macros for a video ad. */
    static String formatUrl(String url, String requestId, String deviceId, String sessionId, long timestamp,
                            String campaignId, String creativeId) {
        if (url == null) {
            return null;
        }
        url = replace(url, "{REQUEST_ID}", requestId);
        url = replace(url, "{DEVICE_ID}", deviceId);
        url = replace(url, "{SESSION_ID}", sessionId);
        url = replace(url, "{TIMESTAMP}", timestamp);
        url = replace(url, "{CAMPAIGN_ID}", campaignId);
        return replace(url, "{CREATIVE_ID}", creativeId);
    }

    /** Fills a click or splash URL template's macros. */
    static String fillUrlMacros(String url, String adId, long timestamp, String sessionToken, long duration,
                                String param1, String param2) {
        if (url == null) {
            return null;
        }
        url = replace(url, "{AD_ID}", adId);
        url = replace(url, "{TIMESTAMP}", timestamp);
        url = replace(url, "{SESSION_TOKEN}", sessionToken);
        url = replace(url, "{DURATION}", duration);
        url = replace(url, "{PARAM1}", param1);
        return replace(url, "{PARAM2}", param2);
    }

    static void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            Logger2.error("Dorrarex", "open url failed: %s", e.getMessage());
        }
    }

    /** Opens the URL in the app whose package is the action data, or in any app that takes it. */
    static void openIntent(Context context, String url, String actionData) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!TextUtils.isEmpty(actionData)) {
            intent.setPackage(actionData);
            if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                intent.setPackage(null);
            }
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger2.error("Dorrarex", "open intent failed: %s", e.getMessage());
        }
    }

    static String createRequestId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static String formatDate(Date date) {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(date);
    }

    static String formatRequestId(Date date) {
        return formatDate(date) + createRequestId().substring(0, 8);
    }

    static JSONObject toJson(AdConfig config) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("orientations", config.getDorrarexOrientations());
        json.put("soundType", config.getSoundType());
        json.put("iecAutoClose", config.isDorrarexIECAutoClose());
        json.put("endCardActiveClosed", config.isEndCardActiveClosed());
        json.put("incentivized", config.isIncentivized());
        json.putOpt("user", config.getOptionKeyUser());
        return json;
    }

    static Map<String, Object> jsonToMap(String json) throws JSONException {
        return (Map<String, Object>) parseJson(json);
    }

    /** An object becomes a HashMap and an array a List, all the way down. */
    static Object parseJson(String json) throws JSONException {
        return unwrap(new JSONObject(json));
    }

    private static Object unwrap(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject obj = (JSONObject) value;
            HashMap<String, Object> map = new HashMap<String, Object>();
            for (Iterator<String> keys = obj.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, unwrap(obj.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray arr = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < arr.length(); i++) {
                list.add(unwrap(arr.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    static String getStoragePath(Context context) {
        File dir = CacheManager.getInstance().resolveCacheDir(context);
        return dir == null ? null : dir.getAbsolutePath();
    }

    static String getAppDir(Context context) {
        return getStoragePath(context);
    }

    static void saveObject(String path, Object object) {
        try {
            FileOutputStream fout = new FileOutputStream(path);
            try {
                ObjectOutputStream out = new ObjectOutputStream(fout);
                out.writeObject(object);
                out.flush();
            } finally {
                fout.close();
            }
        } catch (Exception e) {
            Logger2.error("Dorrarex", "save %s failed: %s", path, e.getMessage());
        }
    }

    static Object readObject(String path) {
        if (!new File(path).exists()) {
            return null;
        }
        try {
            FileInputStream fin = new FileInputStream(path);
            try {
                ObjectInputStream in = new ObjectInputStream(fin);
                return in.readObject();
            } finally {
                fin.close();
            }
        } catch (Exception e) {
            Logger2.error("Dorrarex", "read %s failed: %s", path, e.getMessage());
            return null;
        }
    }

    static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    static String generateToken(String imei, String imsi, String mac, String requestId) {
        return md5(imei + imsi + mac + requestId);
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Decides whether to show a permission prompt for a comma-separated list from the caller's map,
 * and reports back on every path through message 81 with type "permissions". The dialog is shown
 * only when the user-info switch equals "1". In once mode, names already shown are stored in
 * shared preferences and filtered out. If nothing remains to show, or any check fails, the message
 * is sent at once. Otherwise GAPermissionDialog sends it on dismiss.
 */
package com.quadania.mobileappsdk.sdk.permission;

import android.text.TextUtils;
import android.util.Log;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.util.Map;

import org.json.JSONObject;

/**
 * 权限管理类
 * 管理权限配置方法
 * 管理弹权限弹窗 逻辑处理：每个权限只弹一次
 */
public class GAPermissionManager {

    /**
     * Shared-preferences key holding the comma-separated names already shown.
     */
    public static final String UPDATE_PERMISSION_CONFIG = "update_permission_config";
    /**
     * User-info keys. The switch must be "1" to show any dialog, and a non-empty value other than
     * "1" for once turns filtering off.
     */
    public static final String CONFIG_PERMISSION_SWITCH = "config.permission.switch";
    public static final String CONFIG_PERMISSION_ONCE = "config.permission.once";
    private static String TAG = "giant";

    /**
     * Replaces the whole stored list, so callers must pass the merged value.
     */
    public static void updatePermissionConfig(String key) {
        ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(), UPDATE_PERMISSION_CONFIG, key);
    }

    public static String getPermissionConfig() {
        try {
            // A throwable while reading gives "", which getShowPermissions treats as nothing
            // stored yet.
            return ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), UPDATE_PERMISSION_CONFIG);
        } catch (Throwable e) {
            return "";
        }
    }

    public static void showPermissionView(Map<String, String> map) {
        // A null map or empty permissions value is reported at once as an empty list.
        if(map==null||TextUtils.isEmpty(map.get("permissions"))){
            sendMsg("");
            Log.e(TAG,"showPermissionView map ==null& permissions ==null");
            return;
        }
        String permission_switch = "0";
        try {
            // If getUserInfo throws, "0" stays. A null result also counts as off through the
            // isEmpty check below.
            permission_switch = IZTLibBase.getUserInfo().get(CONFIG_PERMISSION_SWITCH);
        } catch (Throwable e) {
        }
        try {
            String originalPermissions = map.get("permissions");
            // Any value other than "1" skips the dialog and reports the original list unchanged.
            if (TextUtils.isEmpty(permission_switch) || !"1".equals(permission_switch)) {
                sendMsg(originalPermissions);
                return;
            }
            GiantSDKLog.getInstance().i("Permissions", "showPermissionView:originalPermissions-" + originalPermissions);
            String permissions = getShowPermissions(originalPermissions);
            GiantSDKLog.getInstance().i("Permissions", "showPermissionView:Permissions-" + permissions);
            // Every name was already shown, so the dialog is skipped and the original list is
            // reported.
            if (TextUtils.isEmpty(permissions)) {
                sendMsg(originalPermissions);
            } else {
                String[] p = permissions.split(",");
                // The dialog gets both the filtered array to display and the full list, which it
                // reports when dismissed.
                new GAPermissionDialog(IZTLibBase.getInstance().getContext(), p,originalPermissions).show();
            }
        } catch (Throwable e) {
            // Any failure reports an empty list instead of the original one.
            sendMsg("");
        }
    }

    /**
     * 遍历权限集合
     */
    public static String getShowPermissions(String originalPermissions) {
        // When config_once is set to a value other than "1", every permission is shown on every
        // call and nothing is stored.
        String config_once = "1";
        try {
            // If getUserInfo throws, "1" is kept. An empty or null value also keeps once mode,
            // through the isEmpty check.
            config_once = IZTLibBase.getUserInfo().get(CONFIG_PERMISSION_ONCE);
        } catch (Throwable e) {
        }
        try {
            if (!TextUtils.isEmpty(config_once) && !"1".equals(config_once)) {
                return originalPermissions;
            }
            String[] p = originalPermissions.split(",");
            String realTimePermissionConfig = getPermissionConfig();
            // On first use the whole list is stored and everything is shown.
            if (TextUtils.isEmpty(realTimePermissionConfig)) {
                updatePermissionConfig(originalPermissions);
                return originalPermissions;
            } else {
                StringBuilder buffer = new StringBuilder();
                for (String s : p) {
                    // Example: stored "CAMERA,LOCATION" and requested "LOCATION,SMS" build "SMS,",
                    // store "SMS,CAMERA,LOCATION" and return "SMS". The check is a substring match
                    // on the stored text.
                    if (!realTimePermissionConfig.contains(s)) {
                        buffer.append(s).append(",");
                    }
                }
                if (!TextUtils.isEmpty(buffer.toString())) {
                    updatePermissionConfig(buffer.toString() + realTimePermissionConfig);
                    return buffer.substring(0, buffer.length() - 1);
                }
                // Nothing new is left, so "" tells showPermissionView to skip the dialog.
                return "";
            }
        } catch (Throwable e) {
        }
        // Reached only after an exception, in which case the full list is returned.
        return originalPermissions;
    }

    /**
     * 将权限组名转换为对应编号
     */
    public static String getPermissions(String p) {
        // Each listed permission group maps to a fixed code string. Unknown groups return the
        // four-letter string "null", not a null reference.
        switch (p) {
            case "android.permission-group.LOCATION":
                return "200";
            case "android.permission-group.PHONE":
                return "201";
            case "android.permission-group.CALENDAR":
                return "203";
            case "android.permission-group.STORAGE":
                return "202";
            case "android.permission-group.SENSORS":
                return "199";
            case "android.permission-group.MICROPHONE":
                return "205";
            case "android.permission-group.SMS":
                return "204";
            case "android.permission-group.CAMERA":
                return "206";
            case "android.permission-group.CONTACTS":
                return "207";
            default:
                return "null";
        }
    }

    /**
     * Sends {"type":"permissions","msg":{"permissions":list}} with errcode 0 through IZTLibBase as
     * message 81. Any failure is swallowed, so the caller then gets nothing.
     */
    public static void sendMsg(String originalPermissions) {
        try {
            JSONObject hpsdk = new JSONObject();
            hpsdk.put("type", "permissions");
            JSONObject msgObj = new JSONObject();
            msgObj.put("permissions", originalPermissions);
            hpsdk.put("msg", msgObj);

            ZTMessage ztMsg = new ZTMessage();
            ztMsg.errcode = 0;
            ztMsg.setJson_obj(hpsdk);
            IZTLibBase.getInstance().sendMessage(81, ztMsg);
        } catch (Throwable e) {
        }
    }
}

package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.quadania.bob.AlarmReceiver;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;
import com.quadania.mobileappsdk.utils.AppUtils;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * The base SDK's own services behind IZTLibBase, IZTLibBaseExtend and ZTService: data plug-in
 * start, local notifications, QQ group, community page, store queries of a channel without a
 * store. Results go to the game as message 81.
 */
public class ZTBaseUtils {
    private static final String TAG = "ZTBaseUtils";
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String STAT_ACTION = "com.quadania.giant.scheduleService";

    /**
     * Registers the game with the data SDK, so that its events are sent: the ad id written into the
     * APK and the OAID are read first, and the app's going to the background flushes queued events.
     */
    public static void initDataPlugin(Context context, String gameId) {
        ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.api.GADCSDKApi").method("instance", context)
                .method("startTracking", gameId)
                .method("registerSDK", gameId, IZTLibBase.getUserInfo().get("config.ad_id"),
                        IZTLibBase.getUserInfo().get("config.channel_id"))
                .method("hookApplicationCallbacks", context);
    }

    /** Runs the background statistics (GAStatScheduleService) once the SDK has started. */
    public static void startup(String gameId, Activity activity) {
        GiantSDKLog.getInstance().d(TAG, "startup|" + gameId);
        activity.startService(new Intent(STAT_ACTION).setClassName(activity, "com.quadania.mobileappsdk.sdk.dm.GAStatScheduleService"));
    }

    /** Sends the installed-app list of the device to the data SDK, for the game and channel. */
    public static void competitiveComparison(Context context, String gameId, String channel) throws Exception {
        JSONObject extra = new JSONObject();
        extra.put("game_id", gameId);
        extra.put("channel_id", channel);
        ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.api.CompatibleApplicationHandles")
                .method("installedAppListEvent", context, extra.toString());
    }

    /** Keeps the account that the push service binds to. */
    public static void bindAccount(String account) {
        IZTLibBase.getUserInfo().set("push_account", account);
    }

    /**
     * Schedules a local notification through the app's AlarmReceiver: MsgId, Name, Title, Content,
     * DelaySecond and Repeat ("1" repeats daily).
     */
    public static void addLocalNotification(Map<String, String> map) {
        int delay = TextUtils.isEmpty(map.get("DelaySecond")) ? 0 : Integer.parseInt(map.get("DelaySecond"));
        AlarmReceiver.Register(Integer.parseInt(map.get("MsgId")), map.get("Name"), map.get("Title"),
                map.get("Content"), delay, "1".equals(map.get("Repeat")));
    }

    public static void cancelNotification(int msgId) {
        AlarmReceiver.Unregister(msgId);
    }

    /** Reports whether the app's notifications and each of its channels are on. */
    public static void getNoticeInfo(Map<String, String> map) throws Exception {
        NotificationManager manager = (NotificationManager) IZTLibBase.getInstance().getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        JSONObject msg = new JSONObject();
        msg.put("IsOpen", manager.areNotificationsEnabled());
        JSONArray channels = new JSONArray();
        if (Build.VERSION.SDK_INT >= 26) {
            for (NotificationChannel channel : manager.getNotificationChannels()) {
                channels.put(new JSONObject().put("id", channel.getId())
                        .put("IsOpen", channel.getImportance() != NotificationManager.IMPORTANCE_NONE));
            }
        }
        msg.put("channels", channels);
        send("noticeInfo", msg);
    }

    /** Opens the chat group link ("url") in the app that handles it. */
    public static void addChatter(Map<String, String> map) {
        Context context = IZTLibBase.getInstance().getContext();
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(map.get("url"))));
        ZTBuriedPoint.clientBuriedPoint8001(1, "21", 0, "joinFeiShuGroup|" + map.get("url"));
    }

    /** Opens the gift code page ("url") in the SDK's web page. */
    public static void getGiftInfo(Map<String, String> map) {
        IZTLibBase.getInstance().openBaseWeb(map.get("url"));
    }

    /** A channel without a store has no paid items: the list is empty. */
    public static void getPaidList(Map<String, String> map) {
        try {
            send("paidList", new JSONObject().put("code", "0").put("list", new JSONArray()));
        } catch (Exception e) {
            GiantSDKLog.getInstance().e(TAG, "getPaidList|" + e.getMessage());
        }
    }

    /** A channel without a store has no store items: the list is empty. */
    public static void querySkuDetailsAsync(Map<String, String> map) {
        try {
            send("skuDetails", new JSONObject().put("code", "0").put("list", new JSONArray()));
        } catch (Exception e) {
            GiantSDKLog.getInstance().e(TAG, "querySkuDetailsAsync|" + e.getMessage());
        }
    }

    /** The key of the game's QQ group (config.qq_group_key) when QQ is installed, else "". */
    public static String isHasJoinQQGroup() {
        String key = IZTLibBase.getUserInfo().get("config.qq_group_key");
        return !TextUtils.isEmpty(key) && AppUtils.isAppInstalled(QQ_PACKAGE) ? key : "";
    }

    public static void joinQQGroup(Activity activity) {
        String key = isHasJoinQQGroup();
        if (TextUtils.isEmpty(key)) {
            return;
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key)));
    }

    /** Opens the community page; a logged-in user's page carries the account. */
    public static void openBBSZTGame(Activity activity, String url, String title, boolean logined) {
        if (logined && !TextUtils.isEmpty(IZTLibBase.getUserInfo().get("accid"))) {
            url = url + (url.contains("?") ? "&" : "?") + "accid=" + IZTLibBase.getUserInfo().get("accid");
        }
        GiantSDKLog.getInstance().d(TAG, "openBBSZTGame|" + title);
        IZTLibBase.getInstance().openBaseWeb(url);
    }

    /** Tells the game (message 81, type "waiGua") when the given cheat app is installed. */
    public static void isHasWaiGua(Activity activity, String packageName, int ziyuan) {
        try {
            send("waiGua", new JSONObject().put("packageName", packageName).put("ziyuan", ziyuan)
                    .put("installed", AppUtils.isAppInstalled(packageName)));
        } catch (Exception e) {
            GiantSDKLog.getInstance().e(TAG, "isHasWaiGua|" + e.getMessage());
        }
    }

    private static void send(String type, JSONObject msg) {
        ZTMessage message = new ZTMessage();
        message.errcode = 0;
        message.put("type", type);
        message.put("msg", msg);
        IZTLibBase.getInstance().sendMessage(81, message);
    }
}

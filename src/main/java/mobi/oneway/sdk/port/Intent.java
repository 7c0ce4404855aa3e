/*
 * Bridges web-app calls to Android intents: showing links in a popup web view, launching installed
 * apps or URI schemes, and downloading APKs. A download goes through startDownload, which skips
 * URLs already in downloadInfoMap, tries DownloadManager and falls back to the browser.
 * downloadWithDM records each queued download id with its session, campaign and URL and registers
 * one shared completion receiver. onDownloadComplete later removes that entry, reports finish or
 * error to the web app and, on success, opens the installer. Activities are started from
 * getStartingActivity, and all state is static and shared across calls until unregisterReceiver
 * undoes the registration.
 */
package mobi.oneway.sdk.port;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.oneway.sdk.data.TextResources;
import mobi.oneway.sdk.events.DownloadEvent;
import mobi.oneway.sdk.events.EventCategory;
import mobi.oneway.sdk.properties.ClientProperties;
import mobi.oneway.sdk.utils.BrowserLauncher;
import mobi.oneway.sdk.utils.DownloadRequestFactory;
import mobi.oneway.sdk.utils.Logger;
import mobi.oneway.sdk.utils.SystemServices;
import mobi.oneway.sdk.utils.ThreadUtil;
import mobi.oneway.sdk.views.PopupWebView;
import mobi.oneway.sdk.webview.WebViewApp;
import mobi.oneway.sdk.webview.WebViewExposed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Intent {
    /**
     * Starts empty, is set by launch from "appStoreId" or by the setter, and is handed to every
     * popup that showPopupWebview builds.
     */
    private static String appStorePackageName;
    /**
     * Keeps the completion receiver from being registered twice; set after the first queued
     * download and cleared by unregisterReceiver.
     */
    private static boolean isReceiverRegistered;
    /**
     * Maps a DownloadManager id to its "sessionId", "campaignId" and "url"; entries are added on
     * enqueue and removed only when the completion broadcast for that id arrives.
     */
    private static final HashMap<Long, HashMap<String, String>> downloadInfoMap;
    /**
     * Written by launchView (true) or launchWebView (false) before posting the popup, and read
     * only when the posted runnable runs on the UI thread.
     */
    private static boolean isShowGooglePlayButton;
    private static final BroadcastReceiver receiver;

    static {
        appStorePackageName = "";
        isReceiverRegistered = false;
        downloadInfoMap = new HashMap<Long, HashMap<String, String>>();
        isShowGooglePlayButton = false;
        // Any Throwable from completion handling is logged here, so it never escapes onReceive.
        receiver = new BroadcastReceiver() {
            public void onReceive(final Context context, final android.content.Intent intent) {
                try {
                    Intent.onDownloadComplete(context, intent);
                } catch (Throwable throwable) {
                    Logger.exception("exception on download receiver.", new Exception(throwable));
                }
            }
        };
    }

    /**
     * Fallback path: true once the URL is handed to BrowserLauncher, false when there is no
     * activity to open it from.
     */
    private static boolean downloadWithBrowser(final String url) {
        Logger.debug(new Object[]{"try download apk with browser."});
        boolean b = false;
        final Activity activity = getStartingActivity();
        if (activity == null) {
            Logger.error("error on startDownload: activity is null.");
        } else {
            BrowserLauncher.open(activity, url);
            b = true;
        }
        return b;
    }

    /**
     * Returns false only when enqueue throws, which lets startDownload fall back to the browser;
     * after a successful enqueue the result is always true.
     */
    private static boolean downloadWithDM(final DownloadManager.Request request, final String url, final String sessionId, final String campaignId) {
        boolean b = true;
        final Long downloadId;
        try {
            downloadId = ((DownloadManager) SystemServices.get(android.content.Context.DOWNLOAD_SERVICE)).enqueue(request);
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
        // Once the download is queued, later failures still count as a started download
        try {
            Toast.makeText(ClientProperties.getApplicationContext(), TextResources.getInstance().downloadStartMessage, 0).show();
            final HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("sessionId", sessionId);
            hashMap.put("campaignId", campaignId);
            hashMap.put("url", url);
            // Keyed by the queued id so that onDownloadComplete can match the broadcast's id and
            // isDownloading can spot a repeat of the same URL.
            Intent.downloadInfoMap.put(downloadId, hashMap);
            WebViewApp.getCurrentApp().sendEvent(EventCategory.BUFFER, DownloadEvent.DOWNLOAD_APK_START, sessionId, campaignId);
            // Registered lazily on the application context, so the receiver outlives any single
            // activity; the flag stops later downloads from adding it again.
            if (!Intent.isReceiverRegistered) {
                ClientProperties.getApplicationContext().registerReceiver(Intent.receiver, new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"));
                Intent.isReceiverRegistered = true;
            }
            final Activity startingActivity = getStartingActivity();
            if (startingActivity == null) {
                Logger.warning("downloadWithDownloadManager: activity is null.");
            } else {
                // Opens the system downloads list so the user sees progress; without an activity
                // this step is only logged.
                startingActivity.startActivity(new android.content.Intent("android.intent.action.VIEW_DOWNLOADS"));
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return b;
    }

    public static String getAppStorePackageName() {
        return Intent.appStorePackageName;
    }

    /**
     * Prefers the ad activity from Unit, then the client's activity, and returns null when neither
     * exists; every caller has to handle null.
     */
    private static Activity getStartingActivity() {
        Activity actAdShow = null;
        if (Unit.getActAdShow() != null) {
            actAdShow = Unit.getActAdShow();
        } else if (ClientProperties.getActivity() != null) {
            actAdShow = ClientProperties.getActivity();
        }
        return actAdShow;
    }

    /**
     * Linear scan over the pending downloads; a URL counts as downloading until its completion
     * broadcast removes the entry. The caller has already rejected a null or empty URL.
     */
    private static boolean isDownloading(final String s) {
        for (final Map.Entry<Long, HashMap<String, String>> entry : Intent.downloadInfoMap.entrySet()) {
            if (s.equals(entry.getValue().get("url"))) {
                return true;
            }
        }
        return false;
    }

    @WebViewExposed
    public static boolean launch(final JSONObject intentData) {
        try {
            final String string = intentData.getString("uri");
            Intent.appStorePackageName = intentData.getString("appStoreId");
            return launchView(string);
        } catch (JSONException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    @WebViewExposed
    public static boolean launchApp(final String appStoreId, final String action, final String category) {
        boolean returnValue = false;
        if (appStoreId != null && appStoreId.length() >= 1) {
            final PackageManager packageManager = ClientProperties.getApplicationContext().getPackageManager();
            try {
                packageManager.getLaunchIntentForPackage(appStoreId);
                final PackageInfo packageInfo = packageManager.getPackageInfo(appStoreId, 0);
                final android.content.Intent intent = new android.content.Intent("android.intent.action.MAIN", null);
                intent.setPackage(packageInfo.packageName);
                final List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
                // Only the first resolved activity is used, in the order queryIntentActivities
                // returns them.
                final ResolveInfo resolveInfo = resolveInfos.isEmpty() ? null : resolveInfos.iterator().next();
                if (resolveInfo == null) {
                    return returnValue;
                }
                final String packageName = resolveInfo.activityInfo.packageName;
                final String name = resolveInfo.activityInfo.name;
                final android.content.Intent intent2 = new android.content.Intent("android.intent.action.MAIN");
                intent2.setComponent(new ComponentName(packageName, name));
                // Action and category are applied only when longer than one character, so a
                // one-letter value is ignored and the MAIN action stays.
                if (action != null && action.length() > 1) {
                    intent2.setAction(action);
                }
                if (category != null && category.length() > 1) {
                    intent2.addCategory(category);
                }
                final Activity startingActivity = getStartingActivity();
                if (startingActivity == null) {
                    return false;
                }
                startingActivity.startActivity(intent2);
                returnValue = true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
        return returnValue;
    }

    @WebViewExposed
    public static void launchAppByData(final JSONObject intentData) {

    }

    @WebViewExposed
    public static boolean launchDownloader(final JSONObject intentData) {
        final String sessionId = intentData.optString("sessionId", "");
        final String campaignId = intentData.optString("campaignId", "");
        final String caseName = intentData.optString("caseName", "此应用");
        final String apkUrl = intentData.optString("apkUrl", "");
        final String downloadTitle = intentData.optString("downloadTitle", "Game_" + System.currentTimeMillis());
        final String downloadDesc = intentData.optString("downloadDesc", "");
        final String apkFileName = intentData.optString("apkFileName", "Game_" + System.currentTimeMillis() + ".apk");
        final boolean needConfirm = intentData.optBoolean("isNeedConfirm", true);
        final Activity startingActivity = getStartingActivity();
        if (needConfirm && startingActivity != null) {
            try {
                new AlertDialog.Builder(startingActivity).setTitle("确认").setMessage("确定下载 " + caseName + "?").setPositiveButton("是", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialogInterface, final int which) {
                        startDownload(apkUrl, downloadTitle, downloadDesc, apkFileName, sessionId, campaignId);
                    }
                }).setNegativeButton("否", null).show();
                return true;
            } catch (Throwable t) {
                Logger.exception("error on launchDownloader", new Exception(t));
                return false;
            }
        }
        return startDownload(apkUrl, downloadTitle, downloadDesc, apkFileName, sessionId, campaignId);
    }

    @WebViewExposed
    public static boolean launchSchemes(final JSONArray args) {
        try {
            final int length = args.length();
            for (int i = 0; i < length; ++i) {
                if (tryOpenScheme((String) args.opt(i))) {
                    return true;
                }
            }
            return false;
        } catch (Exception ex) {
            return false;
        }
    }

    @WebViewExposed
    public static boolean launchView(final String link) {
        final android.content.Intent intent = new android.content.Intent();
        try {
            isShowGooglePlayButton = true;
            showPopupWebview(link, intent);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    @WebViewExposed
    public static boolean launchWebView(final String link) {
        final android.content.Intent intent = new android.content.Intent();
        try {
            isShowGooglePlayButton = false;
            showPopupWebview(link, intent);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Broadcasts for ids not in downloadInfoMap, such as other apps' downloads, are ignored.
     * Removing the entry first means each download is handled once; statuses other than success or
     * failure are dropped with it.
     */
    private static void onDownloadComplete(final Context context, final android.content.Intent intent) {
        Logger.debug(new Object[]{"on action_download_complete."});
        final long longExtra = intent.getLongExtra("extra_download_id", 0L);
        final HashMap<String, String> hashMap = Intent.downloadInfoMap.remove(longExtra);
        if (hashMap != null) {
            final String sessionId = hashMap.get("sessionId");
            final String campaignId = hashMap.get("campaignId");
            final DownloadManager downloadManager = (DownloadManager) SystemServices.get(android.content.Context.DOWNLOAD_SERVICE);
            final DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(new long[] { longExtra });
            final Cursor cursor = downloadManager.query(query);
            try {
                if (cursor.moveToFirst()) {
                    final int status = cursor.getInt(cursor.getColumnIndex("status"));
                    // 8: successful, 16: failed
                    if (8 == status) {
                        WebViewApp.getCurrentApp().sendEvent(EventCategory.BUFFER, DownloadEvent.DOWNLOAD_APK_FINISH, sessionId, campaignId);
                        Logger.debug(new Object[]{"DOWNLOAD_APK_FINISH"});
                        // The installer opens only for a successful download, using the file
                        // location DownloadManager reports.
                        promptInstall(Uri.parse(cursor.getString(cursor.getColumnIndex("local_uri"))));
                        return;
                    }
                    if (16 == status) {
                        Logger.error("DOWNLOAD_APK_FAIL");
                        // The failure reason column from DownloadManager is passed to the web app
                        // with the error event.
                        WebViewApp.getCurrentApp().sendEvent(EventCategory.BUFFER, DownloadEvent.DOWNLOAD_APK_ERROR, sessionId, campaignId, cursor.getInt(cursor.getColumnIndex("reason")));
                    }
                }
            } finally {
                // Runs on every path, including the early return after the installer prompt.
                cursor.close();
            }
        }
    }

    /**
     * Asks the system to open the APK with the package installer; nothing happens when there is no
     * starting activity.
     */
    private static void promptInstall(final Uri uri) {
        final android.content.Intent intent = new android.content.Intent("android.intent.action.VIEW").setDataAndType(uri, "application/vnd.android.package-archive");
        intent.setFlags(268435456);
        final Activity startingActivity = getStartingActivity();
        Logger.debug(new Object[] { "prompt Install StartingActivity: " + startingActivity });
        if (startingActivity != null) {
            startingActivity.startActivity(intent);
        }
    }

    public static void setAppStorePackageName(final String appStorePackageName) {
        Intent.appStorePackageName = appStorePackageName;
    }

    /**
     * A null or empty array is accepted as true. The first entry that cannot be read returns
     * false, and categories added before it stay on the intent.
     */
    private static boolean setCategories(final android.content.Intent intent, final JSONArray jsonArray) {
        if (jsonArray != null && jsonArray.length() != 0) {
            int i = 0;
            while (i < jsonArray.length()) {
                try {
                    intent.addCategory(jsonArray.getString(i));
                    ++i;
                } catch (Exception ex) {
                    Logger.exception("Couldn't parse categories for intent", ex);
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Only String, Integer, Double and Boolean values are accepted; any other type, such as a
     * nested JSONObject, is logged and gives false.
     */
    private static boolean setExtra(final android.content.Intent intent, final String str, final Object o) {
        if (o instanceof String) {
            intent.putExtra(str, (String)o);
        } else if (o instanceof Integer) {
            intent.putExtra(str, (int)o);
        } else if (o instanceof Double) {
            intent.putExtra(str, (double)o);
        } else {
            if (!(o instanceof Boolean)) {
                Logger.error("Unable to parse launch intent extra " + str);
                return false;
            }
            intent.putExtra(str, (boolean)o);
        }
        return true;
    }

    /**
     * Each element must be an object with "key" and "value"; a missing field or an unsupported
     * value stops the loop with false, while a null array gives true.
     */
    private static boolean setExtras(final android.content.Intent intent, final JSONArray jsonArray) {
        if (jsonArray != null) {
            int i = 0;
            while (i < jsonArray.length()) {
                try {
                    final JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (setExtra(intent, jsonObject.getString("key"), jsonObject.get("value"))) {
                        ++i;
                        continue;
                    }
                    return false;
                } catch (Exception ex) {
                    Logger.exception("Couldn't parse extras", ex);
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Posted to the UI thread because the popup is a view; the intent is passed through as given,
     * which from both launch methods is empty.
     */
    private static void showPopupWebview(final String url, final android.content.Intent intent) {
        Logger.debug(new Object[]{"showPopupWebView: " + url});
        ThreadUtil.runOnUiThread(new Runnable() {
            public void run() {
                new PopupWebView(Intent.getStartingActivity(), url, Intent.isShowGooglePlayButton, Intent.appStorePackageName, intent).show();
            }
        });
    }

    /**
     * A null or empty URL gives false. A URL already pending shows a toast and returns true
     * without queuing again. Otherwise the short-circuit tries DownloadManager first and the
     * browser only if enqueue failed; e.g. enqueue throws and there is no activity, so the result
     * is false.
     */
    public static boolean startDownload(final String url, final String title, final String desc, final String filename, final String sessionId, final String campaignId) {
        boolean b = false;
        Logger.debug(new Object[]{"startDownload: url=" + url});
        if (!TextUtils.isEmpty(url)) {
            try {
                if (isDownloading(url)) {
                    Toast.makeText(ClientProperties.getApplicationContext(), TextResources.getInstance().downloadingMessage, 0).show();
                    return true;
                }
                b = (downloadWithDM(DownloadRequestFactory.create(url, title, desc, filename), url, sessionId, campaignId) || downloadWithBrowser(url));
                return b;
            } catch (Throwable t) {
                t.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Opens the link with a VIEW intent; if no app handles it startActivity throws, the error is
     * swallowed and false lets launchSchemes try the next entry.
     */
    private static boolean tryOpenScheme(final String link) {
        try {
            final Uri parse = Uri.parse(link);
            final android.content.Intent intent = new android.content.Intent("android.intent.action.VIEW", parse);
            final Activity startingActivity = getStartingActivity();
            if (startingActivity != null) {
                startingActivity.startActivity(intent);
                return true;
            }
            return false;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Clears the flag so the next queued download registers the receiver again; downloads
     * finishing while it is unregistered keep their map entries.
     */
    public static void unregisterReceiver() {
        if (Intent.isReceiverRegistered) {
            ClientProperties.getApplicationContext().unregisterReceiver(Intent.receiver);
            Intent.isReceiverRegistered = false;
        }
    }
}

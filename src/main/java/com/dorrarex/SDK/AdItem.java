package com.dorrarex.SDK;

import android.text.TextUtils;

import com.dorrarex.SDK.orm.DbOperator;
import com.dorrarex.SDK.orm.IDataItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One preloaded video ad: an ADDownloadedTable row, built from the server's preload list under
 * the same names. Its files are named by their MD5, so ads that share a file share it on disk.
 * "tpat" holds the third-party tracking: {"urls":[...], "progress":[{"progress":0.25,"urls":[...]}],
 * "click": url, "clickAction": 0 open URL | 1 SDK helper | 2 intent to the marketName app}.
 */
class AdItem implements IDataItem {
    static final String[] COLUMNS = {"campaignID", "creativeID", "expireTime", "videoWidth", "videoHeight", "score",
            "createTime", "clickID", "impressionID", "videoURL", "videoMD5", "endCardURL", "endCardMD5", "playCount",
            "actionType", "ifClientTracking", "iecOrientionType", "marketName", "requestID", "actionURL", "tpat"};

    private final HashMap<String, Object> values = new HashMap<String, Object>();
    private int loadCount;
    private String sessionId;

    public AdItem() {
    }

    static class ProgressGroup {
        private final float progress;
        private final ArrayList<String> urls;

        ProgressGroup(float progress, ArrayList<String> urls) {
            this.progress = progress;
            this.urls = urls;
        }

        float getProgress() {
            return progress;
        }

        ArrayList<String> getUrls() {
            return urls;
        }
    }

    static class TrackingInfo {
        private final ArrayList<String> trackingUrls = new ArrayList<String>();
        private final ArrayList<ProgressGroup> progressGroups = new ArrayList<ProgressGroup>();

        ArrayList<String> getTrackingUrls() {
            return trackingUrls;
        }

        ArrayList<ProgressGroup> getProgressGroups() {
            return progressGroups;
        }
    }

    static AdItem fromJson(JSONObject json) {
        AdItem item = new AdItem();
        for (String column : COLUMNS) {
            Object value = json.opt(column);
            if (value != null && value != JSONObject.NULL) {
                item.values.put(column, value.toString());
            }
        }
        if (Rows.num(item.values.get("createTime")) == 0) {
            item.values.put("createTime", String.valueOf(System.currentTimeMillis()));
        }
        return item;
    }

    /** An evicted campaign: its id and, when it is only postponed, the time it is valid from. */
    static AdItem fromEvictJson(JSONObject json) {
        return fromJson(json);
    }

    static AdItem fromMap(HashMap<String, Object> map) {
        AdItem item = new AdItem();
        for (String column : COLUMNS) {
            if (map.get(column) != null) {
                item.values.put(column, map.get(column).toString());
            }
        }
        return item;
    }

    HashMap toMap() {
        return new HashMap<String, Object>(values);
    }

    private String str(String column) {
        return Rows.str(values.get(column));
    }

    private long num(String column) {
        return Rows.num(values.get(column));
    }

    private JSONObject tpat() {
        try {
            return TextUtils.isEmpty(str("tpat")) ? new JSONObject() : new JSONObject(str("tpat"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    long getCampaignId() {
        return num("campaignID");
    }

    long getCreativeId() {
        return num("creativeID");
    }

    String getAdId() {
        return str("impressionID");
    }

    long getValidFrom() {
        return num("expireTime");
    }

    int getPlayCount() {
        return (int) num("playCount");
    }

    void setPlayCount(int count) {
        values.put("playCount", String.valueOf(count));
    }

    void resetPlayCount() {
        setPlayCount(0);
    }

    int getLoadCount() {
        return loadCount;
    }

    void setLoadCount(int count) {
        loadCount = count;
    }

    String getVideoMD5() {
        return str("videoMD5");
    }

    String getEndCardMD5() {
        return str("endCardMD5");
    }

    File getVideoFile() {
        return new File(CacheManager.getVideoDir(), String.valueOf(getVideoMD5()));
    }

    File getEndCardFile() {
        return new File(new File(CacheManager.getEndCardDir(), String.valueOf(getEndCardMD5())), "index.html");
    }

    File getEndCardZipFile() {
        return new File(CacheManager.getEndCardDir(), getEndCardMD5() + ".zip");
    }

    File getIecZipFile() {
        return getEndCardZipFile();
    }

    String getVideoUrl() {
        return str("videoURL");
    }

    String getEndCardUrl() {
        return str("endCardURL");
    }

    int getVideoWidth() {
        return (int) num("videoWidth");
    }

    int getVideoHeight() {
        return (int) num("videoHeight");
    }

    int getActionType() {
        return (int) num("actionType");
    }

    String getActionUrl() {
        return str("actionURL");
    }

    int getIecOrientation() {
        return (int) num("iecOrientionType");
    }

    String getRequestId() {
        return str("requestID");
    }

    String getPlayId() {
        return getRequestId();
    }

    String getSessionId() {
        return sessionId;
    }

    void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    String getClickUrl() {
        return tpat().optString("click", null);
    }

    int getClickAction() {
        return tpat().optInt("clickAction", 0);
    }

    String getActionData() {
        return str("marketName");
    }

    TrackingInfo getTrackingInfo() {
        JSONObject tpat = tpat();
        TrackingInfo info = new TrackingInfo();
        info.trackingUrls.addAll(strings(tpat.optJSONArray("urls")));
        JSONArray groups = tpat.optJSONArray("progress");
        for (int i = 0; groups != null && i < groups.length(); i++) {
            JSONObject group = groups.optJSONObject(i);
            if (group != null) {
                info.progressGroups.add(new ProgressGroup((float) group.optDouble("progress"), strings(group.optJSONArray("urls"))));
            }
        }
        return info;
    }

    private static ArrayList<String> strings(JSONArray array) {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    /** The video, and the end card when the ad has one, are on disk. */
    boolean isDownloaded() {
        return getVideoFile().isFile() && (TextUtils.isEmpty(getEndCardUrl()) || getEndCardFile().isFile());
    }

    void checkDownloaded(Runnable onChecked) {
        if (onChecked != null) {
            onChecked.run();
        }
    }

    boolean isOnlineReady() {
        return isDownloaded();
    }

    @Override
    public String toString() {
        return "AdItem" + values;
    }

    @Override
    public void find(DbOperator operator, String[] columns, String whereClause, String[] whereArgs, String sortOrder, DbCallback listener, boolean isSync) {
        operator.find("ADDownloadedTable", columns, whereClause, whereArgs, sortOrder, listener, isSync);
    }

    @Override
    public void delete(DbOperator operator, String whereClause, String[] whereArgs, DbCallback listener) {
        operator.delete("ADDownloadedTable", whereClause, whereArgs, listener);
    }

    @Override
    public void deleteBeyondMaxCount(DbOperator operator, String whereClause, String[] orderId, String[] orderMode, String limitCount, String limitStart, DbCallback listener) {
        operator.deleteBeyondMaxCount("ADDownloadedTable", whereClause, orderId, orderMode, limitCount, limitStart, listener);
    }

    @Override
    public void getCount(DbOperator operator, DbCallback listener) {
        operator.getCount("ADDownloadedTable", listener);
    }

    @Override
    public void insert(DbOperator operator, DbCallback listener) {
        operator.insert("ADDownloadedTable", toMap(), listener);
    }

    @Override
    public void multiInsert(DbOperator operator, IDataItem[] dataItems, DbCallback listener) {
        ArrayList<HashMap> rows = new ArrayList<HashMap>();
        for (IDataItem item : dataItems) {
            if (item instanceof AdItem) {
                rows.add(((AdItem) item).toMap());
            }
        }
        operator.multiInsert("ADDownloadedTable", rows, listener);
    }

    @Override
    public void update(DbOperator operator, Map values, String whereClause, String[] whereArgs, DbCallback listener) {
        operator.update("ADDownloadedTable", values, whereClause, whereArgs, listener);
    }
}

package com.dorrarex.SDK;

import android.content.Context;

import com.dorrarex.SDK.orm.BuryPointDataItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * The SDK's log file, and the upload of its measurements (bury points) to the log endpoint. Sent
 * points leave the table; points that fail to send stay for the next upload.
 */
class LogManager {
    private static final LogManager instance = new LogManager();
    private long maxSize;
    private String dir;
    private boolean debug;
    private LogFileHandler handler;

    static LogManager getInstance() {
        return instance;
    }

    LogManager setMaxSize(long maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    LogManager init(Context context, String dir) {
        this.dir = dir;
        return this;
    }

    LogManager setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    LogManager setHandler(LogFileHandler handler) {
        this.handler = handler;
        return this;
    }

    void start(Context context) {
        if (handler != null && dir != null) {
            handler.open(new File(dir, "dorrarex.log"), maxSize);
        }
    }

    void log(String line) {
        if (debug) {
            Logger2.debug("DorrarexLog", line);
        }
        if (handler != null) {
            handler.write(CommonUtils.formatDate(new Date()) + " " + line);
        }
    }

    void flush() {
        if (handler != null) {
            handler.flush();
        }
    }

    void setBuryPoints(final ArrayList<HashMap<String, Object>> points) {
        for (HashMap<String, Object> point : points) {
            log(new JSONObject(point).toString());
        }
        flush();
        new BaseApiModel(Dorrarex.sharedInstance()) {
            @Override
            public ApiCallback createCallback() {
                return new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        for (HashMap<String, Object> point : points) {
                            DbAccessor.getInstance(context).deleteRows(BuryPointDataItem.class, "timestamp", new String[]{String.valueOf(point.get("timestamp"))}, null);
                        }
                    }

                    @Override
                    public void onError(Error error) {
                        Logger2.warn("Dorrarex", "bury points not sent: %s", error);
                    }
                };
            }
        }.postRequest(Endpoints.logUrl, new BaseRequestItem() {
            @Override
            public JSONObject buildRequest(ApiRequest api, ApiCallback callback) {
                JSONObject json = api.getBaseJson();
                try {
                    JSONObject request = new JSONObject();
                    request.put("requestID", CommonUtils.formatDate(new Date()));
                    request.put("UDID", api.getUdid());
                    json.put("request", request);
                    json.put("buryPoints", new JSONArray(points));
                } catch (Exception e) {
                    Logger2.error("Dorrarex", "bury points: %s", e.getMessage());
                }
                return json;
            }
        });
    }
}

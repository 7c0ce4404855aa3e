package com.dorrarex.SDK;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

/**
 * Reports cached events. On success it clears cached events and deletes the CachedReport rows
 * that they were read from, and on failure it leaves both in place.
 */
public class CachedReportModel extends BaseApiModel {

    private void notifyReportSuccess() {
        Message msg = Message.obtain();
        msg.what = ApiModelId.DORRAREX_API_MODEL_REPORT.getId();
        msg.arg1 = 1;
        handler.sendMessage(msg);
    }

    private void notifyReportFailure() {
        Message msg = Message.obtain();
        msg.what = ApiModelId.DORRAREX_API_MODEL_REPORT.getId();
        msg.arg1 = 0;
        handler.sendMessage(msg);
    }

    @Override
    public ApiCallback createCallback() {
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onError(Error error) {
                notifyReportFailure();
            }

            @Override
            public void onSuccess(JSONObject response) {
                notifyReportSuccess();
            }
        };
        return callback;
    }

    @Override
    public void initHandler(Context context) {
        this.handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                ApiModelId id = ApiModelId.values()[msg.what];
                Logger2.info("Dorrarex", "DorrarexAPIModel :" + id);
                // Any positive arg1 counts as success.
                boolean result = msg.arg1 > 0;
                switch (id) {
                    case DORRAREX_API_MODEL_REPORT:{
                        if(result) {
                            // Takes the context from Dorrarex.sharedInstance() rather than from
                            // this model, and deletes only the rows that the report sent.
                            synchronized (dorrarex.getPrefs()) {
                                for (CachedReport report : dorrarex.getPrefs().getCachedEvents()) {
                                    DbAccessor.getInstance(Dorrarex.sharedInstance().getAppContext()).deleteRows(CachedReport.class, "eventTime", new String[]{String.valueOf(report.toMap().get("eventTime"))}, null);
                                }
                                dorrarex.getPrefs().clearCachedEvents();
                            }
                        }
                        break;
                    }
                    default: {

                    }
                }
            }
        };
    }

    /**
     * Passes no Dorrarex to the base model.
     */
    protected CachedReportModel() {
        super(null);
    }
}

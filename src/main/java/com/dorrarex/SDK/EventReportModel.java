/*
 * Sends stored ad events to the report endpoint and removes them once the server accepts them.
 * reportEvents loads every AdEvent row, rebuilds the prefs event list from them while folding
 * repeated preload events into counts, remembers the rows' IDs in reportedIds, and posts the list
 * with the current AdConfig. The callback hands the outcome to a main-looper Handler, which on
 * success clears the list and deletes the remembered rows, and on either outcome resets the
 * pending count.
 */
package com.dorrarex.SDK;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class EventReportModel extends BaseApiModel {
    /**
     * Sent as options with the report; the callback sets it back to null after either outcome, so
     * it has to be set again before each report that needs it.
     */
    private AdConfig adConfig;
    /** The eventIDs of the stored rows that the running report read. */
    private List<String> reportedIds = new ArrayList<>();
    EventReportModel(Dorrarex dorrarex) {
        super(dorrarex);
    }

    /**
     * Hands the current reportedIds list over in msg.obj, so the handler deletes the same rows
     * that this report read.
     */
    private void notifyReportSuccess() {
        Message msg = Message.obtain();
        msg.what = ApiModelId.DORRAREX_API_MODEL_REPORT.getId();
        msg.arg1 = 1;
        msg.obj = reportedIds;
        handler.sendMessage(msg);
    }

    /**
     * Carries no list: on failure nothing is deleted and the rows stay for the next reportEvents.
     */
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
                Map<String, String> events = new HashMap<>();
                // Reads the playId of the last prefs event, so the list has to hold at least one
                // event when an error arrives.
                events.put("playid", dorrarex.getPrefs().getEvents().get(dorrarex.getPrefs().getEvents().size()-1).getPlayId());
                if (null != error){
                    events.put("error", error.toString());
                }else {
                    events.put("error", "");
                }
                Analytics.logEvent("reportRequestManager", events, 10);
                Logger2.debug("reportRequestManager", ErrorCode.API_ERROR_CODE_REPORT.toString());

                notifyReportFailure();
                setAdConfig(null);
            }

            @Override
            public void onSuccess(JSONObject response) {
                Map<String, String> events = new HashMap<>();
                // The reported rows are deleted here on the network thread, and again in the
                // handler on the main thread; rows stored since then stay for the next report.
                deleteRows(reportedIds);

                // Unlike onError this guards against an empty list, and then logs without playid
                // or eventid.
                if (dorrarex.getPrefs().getEvents().size()>0){
                    events.put("playid", dorrarex.getPrefs().getEvents().get(dorrarex.getPrefs().getEvents().size()-1).getPlayId());
                    events.put("eventid", dorrarex.getPrefs().getEvents().get(dorrarex.getPrefs().getEvents().size()-1).getEventId());
                }

                Analytics.logEvent("reportRequestManager", events, 9);

                notifyReportSuccess();
                setAdConfig(null);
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
                // msg.what is used as an index into ApiModelId.values(), so each id's getId() has
                // to equal its ordinal.
                ApiModelId id = ApiModelId.values()[msg.what];
                Logger2.info("Dorrarex", "DorrarexAPIModel :" + id);
                boolean result = msg.arg1 > 0;
                switch (id) {
                    case DORRAREX_API_MODEL_REPORT:{
                        if(result) {
                            // Runs only when arg1 is 1; the failure message carries no obj, so the
                            // cast below is reached only with the list sent by
                            // notifyReportSuccess.
                            dorrarex.getPrefs().clearEvents();
                            deleteRows((List<String>) msg.obj);
                        }
                        // Reset on both outcomes, so a failed report also clears the pending
                        // count.
                        dorrarex.getPrefs().resetPendingCount();
                        break;
                    }
                    default: {

                    }
                }
            }
        };
    }

    /**
     * One delete per event ID, matching the eventID column exactly; an empty list deletes nothing.
     */
    private void deleteRows(List<String> eventIds) {
        for (String eventId : eventIds) {
            DbAccessor.getInstance(context).deleteRows(AdEvent.class, "eventID", new String[]{eventId}, null);
        }
    }

    public void setAdConfig(AdConfig adConfig){
        this.adConfig = adConfig;
    }

    public AdConfig getAdConfig(){
        return this.adConfig;
    }

    /**
     * Reads all stored events, folds repeated preload events into one counted event, puts the
     * result in the prefs list in place of the rows read before, then posts that whole list.
     */
    protected void reportEvents() {
         // The query runs asynchronously and everything below is in its callback; on error it only
         // logs, so no report is posted and no handler message is sent.
         DbAccessor.getInstance(context).findAll(AdEvent.class, new DbCallback() {
            @Override
            public void onError(Error error) {
                Logger2.debug("reportRequestManager", error.toString());
            }

            @Override
            public void onSuccess(Object result) {
                List<HashMap> list =  (List<HashMap>)result;

                // A null or empty result posts nothing and leaves the prefs list and reportedIds
                // as they were.
                if (null!=list && list.size()>0){
                    // Rows kept after a failed report are all read again here.
                    dorrarex.getPrefs().clearEvents();
                    // A new list replaces the previous report's IDs rather than clearing them, so
                    // a list already handed to a success message is left untouched.
                    reportedIds = new ArrayList<>();

                    boolean hasSuccess = false;
                    boolean hasFail = false;
                    for (HashMap map : list){
                        AdEvent event = AdEvent.fromMap(map);
                        // Every row's ID is recorded, including preload rows folded into an
                        // earlier event, so those rows are deleted on success too.
                        reportedIds.add(event.getEventId());

                        // Stored preload events carry their AdEventType code plus 100, so success
                        // is type 112 and fail is type 113.
                        if (event.getType() == (AdEventType.AD_EVENT_TYPE_CallHasPreloadSuccess.getCode() + 100)){

                            if (hasSuccess){
                                List<AdEvent> events = dorrarex.getPrefs().getEvents();

                                // repeated preload-success events only raise the count of the first one
                                for (AdEvent adEvent : events){
                                    if (adEvent.getType() == (AdEventType.AD_EVENT_TYPE_CallHasPreloadSuccess.getCode() + 100)){

                                        float value = adEvent.getValue();
                                        adEvent.setValue(value + 1.0F);
                                        break;
                                    }
                                }
                                continue;

                            }else{
                                // The first preload-success row becomes the counted event with
                                // value 1; with three such rows, the second and third each add
                                // 1.0, and one event with value 3.0 is sent.
                                event.setValue(1);
                                hasSuccess = true;
                            }

                        }

                        if (event.getType() == (AdEventType.AD_EVENT_TYPE_CallHasPreloadFail.getCode() + 100)){

                            if (hasFail){
                                List<AdEvent> events = dorrarex.getPrefs().getEvents();

                                // repeated preload-fail events only raise the count of the first one
                                for (AdEvent adEvent : events){
                                    if (adEvent.getType() == (AdEventType.AD_EVENT_TYPE_CallHasPreloadFail.getCode() + 100)){

                                        float value = adEvent.getValue();
                                        adEvent.setValue(value + 1.0F);
                                        break;
                                    }
                                }
                                continue;

                            }else{
                                event.setValue(1);
                                hasFail = true;
                            }


                        }

                        if(null != event) {
                            dorrarex.getPrefs().addEvent(event);
                        } else {
                            return;
                        }
                    }

                    // The request holds the prefs list itself, not a copy, and reads it only when
                    // the JSON is built.
                    EventsRequest requestItem = new EventsRequest(dorrarex.getPrefs().getEvents(), getAdConfig());
                    postRequest(Endpoints.reportUrl, requestItem);
                }

            }
        }, false);
    }

}

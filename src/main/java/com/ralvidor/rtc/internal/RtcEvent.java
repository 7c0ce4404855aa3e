/*
 * Turns one JSON event string into typed fields that callers read back through the getters. parse
 * reads message, evtType, statusCode and the raw data string from the top level. For evtTypes
 * 1006, 1010, 1015 and 1016 it then parses data again as its own JSON object, filling room and
 * user ids, a file path, an audio type or network figures. Fields that a given evtType does not
 * touch keep whatever an earlier parse call left in them.
 */
package com.ralvidor.rtc.internal;

import org.json.JSONObject;

public class RtcEvent {

    private String roomId;
    private String userId;
    private String data;
    private String filePath;
    private String message;
    private int evtType;
    private int statusCode;
    private int newRoomAudioType;

    private int loss;
    private int weight;
    private int delay;

    public RtcEvent() {
    }

    public String getRoomId() {
        return roomId;
    }

    public String getUserId() {
        return userId;
    }

    public String getData() {
        return data;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getEvtType() {
        return evtType;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getNewRoomAudioType() {
        return newRoomAudioType;
    }

    public int getLoss() {
        return loss;
    }

    public int getWeight() {
        return weight;
    }

    public int getDelay() {
        return delay;
    }

    public void parse(String msg) throws Exception {
        // A msg that is not a JSON object makes this throw, and the exception passes straight to
        // the caller.
        final JSONObject json = new JSONObject(msg);

        // optString and optInt give an empty string or 0 for missing keys, so a missing evtType
        // becomes 0 and matches no case below.
        message = json.optString("message");
        evtType = json.optInt("evtType");
        statusCode = json.optInt("statusCode");
        data = json.optString("data");

        // The "data" payload is only decoded for the event types that carry extra fields
        switch (evtType) {
            case 1006:
                // A missing data key leaves an empty string here, which new JSONObject rejects by
                // throwing; the same holds in the other three cases.
                JSONObject dataJson = new JSONObject(data);
                roomId = dataJson.optString("roomId");
                userId = dataJson.optString("userId");
                break;
            case 1010:
                filePath = (new JSONObject(data)).optString("filePath");
                break;
            case 1015:
                newRoomAudioType = (new JSONObject(data)).optInt("newRoomAudioType");
                break;
            case 1016:
                JSONObject networkJson = new JSONObject(data);
                weight = networkJson.optInt("weight");
                loss = networkJson.optInt("loss");
                delay = networkJson.optInt("delay");
                break;
        }
    }
}

/*
 * Sends stored expose records to the server and removes each one once it is accepted.
 * dispatchExpose parses the record's JSON, takes out requestType to pick the endpoint, and posts
 * the rest as a TokenRequest. On success the callback passes the response's requestID to a
 * main-looper Handler, which calls removeExposeRecord with it; on failure the record is left in
 * place.
 */
package com.dorrarex.SDK;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

public class ExposeModel extends BaseApiModel {
    ExposeModel(Dorrarex dorrarex) {
        super(dorrarex);
    }

    private void sendSaveExposeSuccess(String token) {
        Message msg = Message.obtain();
        msg.what = ApiModelId.DORRAREX_API_MODEL_SAVE_EXPOSE.getId();
        msg.obj = token;
        msg.arg1 = 1;
        handler.sendMessage(msg);
    }

    private void sendSaveExposeFailure() {
        Message msg = Message.obtain();
        msg.what = ApiModelId.DORRAREX_API_MODEL_SAVE_EXPOSE.getId();
        msg.arg1 = 0;
        handler.sendMessage(msg);
    }

    @Override
    public ApiCallback createCallback() {
        return new ApiCallback() {
            @Override
            public void onError(Error error) {
                sendSaveExposeFailure();

            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // If the response lacks requestID the trace is printed and no message is sent,
                    // so neither branch of the handler runs.
                    sendSaveExposeSuccess(response.getString("requestID"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    public void initHandler(Context context) {
        this.handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // msg.what indexes ApiModelId.values(), so it relies on getId() matching the
                // ordinal.
                ApiModelId id = ApiModelId.values()[msg.what];
                Logger2.info("Dorrarex", "DorrarexAPIModel :" + id);
                boolean result = msg.arg1 > 0;
                switch (id) {
                    case DORRAREX_API_MODEL_SAVE_EXPOSE: {
                        if(result) {
                            dorrarex.removeExposeRecord((String) msg.obj);
                        }
                        break;
                    }
                    default: {
                        Logger2.info("Dorrarex", "Default : unknow API Model");
                    }
                }
            }
        };
    }

    protected void dispatchExpose(ExposeItem item) {
        // requestType stays 0 when the JSON fails to parse or lacks the key, and 0 matches no case
        // below, so nothing is posted; a record with requestType 2 goes to "click".
        int requestType = 0;
        JSONObject json = null;
        try {
            json = new JSONObject(item.getExposeItemJson());
            requestType = json.getInt("requestType");
            // Taken out so the posted body holds only the payload; TokenRequest keeps the type on
            // its own.
            json.remove("requestType");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        TokenRequest request = new TokenRequest(json, requestType);
        switch (requestType) {
            case 1:
                postRequest("impressionSplashAD", request);
                break;
            case 2:
                postRequest("click", request);
                break;
            case 3:
                postRequest("clickSplashAD", request);
                break;

            default:
                break;
        }
    }
}

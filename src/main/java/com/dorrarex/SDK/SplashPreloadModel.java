/*
 * Fetches the splash ad, stores it in PreloadManager, and keeps splashReady to say whether a
 * usable splash is in place. requestSplashAd posts only when Config is enabled. The callback
 * decodes splasherAd and, if its ad ID matches the one saved in the "splash" preferences and the
 * saved image exists, marks it ready at once. Otherwise it messages a main-looper Handler, which
 * marks it ready and starts the image download; an error whose message is JSON with a status field
 * makes the handler call initAdCore instead.
 */
package com.dorrarex.SDK;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashPreloadModel extends BaseApiModel {

    /**
     * Written both from the network callback and from the main-thread handler; starts false.
     */
    private AtomicBoolean splashReady = new AtomicBoolean();

    SplashPreloadModel(Dorrarex dorrarex) {
        super(dorrarex);
        splashReady.set(false);
    }

    private void sendPreloadSuccess() {
        Message msg = Message.obtain();
        msg.what = ApiModelId.DORRAREX_API_MODEL_SPASHADPRELOAD.getId();
        msg.arg1 = 1;
        handler.sendMessage(msg);
    }

    private void sendPreloadFailed() {
        Message msg = Message.obtain();
        msg.what = ApiModelId.DORRAREX_API_MODEL_SPASHADPRELOAD.getId();
        msg.arg1 = 0;
        handler.sendMessage(msg);
    }

    /**
     * arg1 is 1 for a new ad to download, 0 for a failure and 2 for an empty response; the handler
     * tells them apart by exact value.
     */
    private void sendPreloadEmpty() {
        Message msg = Message.obtain();
        msg.what = ApiModelId.DORRAREX_API_MODEL_SPASHADPRELOAD.getId();
        msg.arg1 = 2;
        handler.sendMessage(msg);
    }

    @Override
    public ApiCallback createCallback() {
        return new ApiCallback() {
            @Override
            public void onError(Error error) {
                // An error whose message parses as a JSON object with a "status" key counts as
                // empty, e.g. {"status":0}; a null error, any other message or a parse failure
                // falls through to plain failure.
                if (null!=error && !TextUtils.isEmpty(error.getMessage())){
                    try {
                        JSONObject result = new JSONObject(error.getMessage());
                        if (result.has("status")){
                            sendPreloadEmpty();
                            return;
                        }
                    }catch (Exception e){
                    }
                }
                sendPreloadFailed();
            }

            @Override
            public void onSuccess(JSONObject response) {
                boolean result = false;
                SplashAd splashAd = null;
                if (response.has("splasherAd")) {
                    try {
                        JSONObject splasher = response.getJSONObject("splasherAd");

                        // Copies the top-level requestID into the splash object, so
                        // SplashAd.fromJson sees it with the ad fields.
                        if (response.has("requestID")) {
                            try {
                                splasher.put("requestID", response.get("requestID"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        splashAd = SplashAd.fromJson(splasher);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A decode error leaves splashAd null and result false, so it is reported as a
                    // failure, not as empty.
                    if (splashAd != null) {
                        PreloadManager.getInstance().setSplashItem(splashAd);
                        result = true;
                    }
                }
                Logger2.debug("resultresult", result + "");

                if(result) {
                    SharedPreferences prefs = context.getSharedPreferences("splash", 0);
                    String splashAdId = prefs.getString("splash_adid", "");
                    String localImagePath = prefs.getString("splash_image_path", "");
                    // The download is skipped only when the saved ad ID equals the new ad's and
                    // the saved image file exists; the splash is then marked ready directly on
                    // this thread and no message is sent.
                    if (splashAdId.equals(splashAd.getAdId()) && FileUtils.exists(localImagePath)) {
                        setSplashReady(true);
                    } else {
                        sendPreloadSuccess();
                    }
                } else {
                    sendPreloadFailed();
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
                ApiModelId id = ApiModelId.values()[msg.what];
                Logger2.info("Dorrarex", "DorrarexAPIModel :" + id);
                // A failure (arg1 0) matches neither flag, so for it the handler only logs.
                boolean result = msg.arg1 == 1;
                boolean showSpa = msg.arg1 == 2;
                switch (id) {
                    case DORRAREX_API_MODEL_SPASHADPRELOAD: {
                        if(result) {
                            setSplashReady(true);
                            // The splash is marked ready before the download starts; the runnable
                            // handed to downloadSplash calls dorrarex.cleanAdCache, and when it
                            // runs is up to PreloadManager.
                            PreloadManager.getInstance().downloadSplash(new Runnable() {
                                @Override
                                public void run() {
                                    dorrarex.cleanAdCache();
                                }
                            });
                        } else {
                            if(showSpa) {
                                dorrarex.initAdCore();
                            }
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

    /**
     * Reads the value and then compare-and-sets from it, which acts as a plain set unless another
     * thread changes it in between; in that case the other thread's value is kept.
     */
    public void setSplashReady(boolean ready){
        if(this.splashReady != null) {
            boolean now = this.splashReady.get();
            this.splashReady.compareAndSet(now, ready);
        }
    }

    public boolean getSplashReady(){
        return this.splashReady != null ? this.splashReady.get() : false;
    }

    protected void requestSplashAd() {
        Config config = Config.getInstance();
        if(config.isEnabled()) {
            postRequest("requestSplashAD", new SplashRequestItem(PreloadManager.getInstance().getSplashItem()));
        }
    }
}

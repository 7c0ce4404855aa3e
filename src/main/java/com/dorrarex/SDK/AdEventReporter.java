/*
 * Records ad events in the local database and keeps the SDK's playback state in step with them.
 * There are three paths: video events go through reportAdEvent on the Dorrarex handler, call
 * events go through reportCallEvent on a new thread, and splash events go through reportEvent on
 * the caller's thread. All three paths share requestId. It is renewed by stored call events and by
 * splash Play, and reportAdEvent only reads it, so each video row carries the id from the latest
 * of those events. The other fields hold the state of the current video or splash playback between
 * calls.
 */
package com.dorrarex.SDK;

import android.text.TextUtils;

import java.util.HashMap;

public class AdEventReporter {
    /**
     * Volatile because reportCallEvent and reportEvent write it on the caller's thread, while the
     * handler runnable in reportAdEvent reads it.
     */
    private volatile String requestId;
    /**
     * These four flags describe the current video playback. They are only changed inside the
     * handler runnable, and a Play event resets them.
     */
    private boolean actionDone = false;
    private float playTime = 0;
    private boolean muted = false;
    private boolean finished = false;
    /**
     * Set to false on splash Play and to true after the splash Action row has been queued. The
     * current value is copied into every splash row.
     */
    private boolean splashActionDone;

    /**
     * The work is posted to the Dorrarex handler, so state changes and stored rows follow the
     * order in which events are reported.
     */
    public void reportAdEvent(final Dorrarex dorrarex, final AdEventType eventType, final float value) {
        Logger2.info("Dorrarex", "adEventReport: %s", eventType.toString());
        dorrarex.getHandler().post(new Runnable() {
            @Override
            public void run() {

                // The incoming value is stored as the row's duration, except on Play. On Play it
                // becomes playTime and duration is 0. For example, Play with 12.5 gives playTime
                // 12.5 and duration 0, and a later Mute with 3 gives duration 3 while playTime
                // stays 12.5.
                float duration = value;
                if (eventType == AdEventType.AD_EVENT_TYPE_Play) {
                    playTime = value;
                    duration = 0;
                    actionDone = false;
                    muted = false;
                    if (dorrarex != null) {
                        dorrarex.notifyAdDidShow();
                        dorrarex.setPlayProgress(playTime);
                        // The reset flags are pushed to dorrarex right away so that click and
                        // end-card state start fresh for this playback.
                        dorrarex.setClickEnabled(actionDone);
                        dorrarex.setEndCardShown(muted);
                    }
                    finished = false;
                } else if (eventType == AdEventType.AD_EVENT_TYPE_Action) {
                    // The click time is stored on the ad loader before the listeners are told and
                    // before any URL is opened.
                    dorrarex.getAdLoader().setClickTime(System.currentTimeMillis());
                    actionDone = true;
                    dorrarex.setClickEnabled(actionDone);
                    if (dorrarex.getCurrentItem() != null) {
                        // Each listener gets its own map holding only the ADID of the current
                        // item.
                        for (DorrarexVideoADListener listener : dorrarex.getListeners()) {
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("ADID", dorrarex.getCurrentItem().getAdId());
                            listener.dorraRexVideoADAction(map);
                        }

                        // The URL stays null when the item has no click URL, and it is still
                        // passed to the chosen click action.
                        String url = null;
                        if (dorrarex.getCurrentItem() != null) {
                            if (!TextUtils.isEmpty(dorrarex.getCurrentItem().getClickUrl())) {
                                // The macros are filled from the ad loader's session info. The two
                                // extra macro values are turned into strings by concatenating them
                                // with an empty string.
                                url = CommonUtils.fillUrlMacros(dorrarex.getCurrentItem().getClickUrl(), dorrarex.getAdLoader().getSessionInfo().getAdId(), dorrarex.getAdLoader().getTimestamp(), dorrarex.getAdLoader().getSessionInfo().getSessionToken(), dorrarex.getAdLoader().getDuration(), "" + dorrarex.getAdLoader().getSessionInfo().getFirstMacroValue(), "" + dorrarex.getAdLoader().getSessionInfo().getSecondMacroValue());
                            }
                            // Action 0 opens the URL, action 1 hands it to initSdkHelper with the
                            // ad id, and action 2 opens an intent with the item's action data. Any
                            // other value does nothing.
                            switch (dorrarex.getCurrentItem().getClickAction()) {
                                case 0:
                                    CommonUtils.openUrl(dorrarex.getAppContext(), url);
                                    break;
                                case 1:
                                    dorrarex.initSdkHelper(url, dorrarex.getCurrentItem().getAdId());
                                    break;
                                case 2:
                                    CommonUtils.openIntent(dorrarex.getAppContext(), url, dorrarex.getCurrentItem().getActionData());
                                    break;
                            }
                        }

                    }

                } else if (eventType == AdEventType.AD_EVENT_TYPE_Mute) {
                    muted = true;
                    dorrarex.setEndCardShown(muted);
                } else if (eventType == AdEventType.AD_EVENT_TYPE_UnMute) {
                    muted = false;
                    dorrarex.setEndCardShown(muted);
                } else if (eventType == AdEventType.AD_EVENT_TYPE_Finished) {
                    finished = true;
                }
                // A row is stored for every event type, Close included, but only while there is a
                // current item. Its code is the type's code plus 100, so a type whose getCode()
                // returns 5 is stored as 105.
                long timeStamp = System.currentTimeMillis();
                if (dorrarex.getCurrentItem() != null) {
                    AdEvent event = new AdEvent(dorrarex.getCurrentItem().getCampaignId(), dorrarex.getCurrentItem().getCreativeId(), requestId, timeStamp, eventType.getCode() + 100, playTime, duration, muted, actionDone, dorrarex.getAdLoader().getSessionId());

                    // Nothing is done with the outcome of the insert, so a failed insert is
                    // dropped silently.
                    DbAccessor.getInstance(Dorrarex.sharedInstance().getAppContext()).insert(event, new DbCallback() {
                        @Override
                        public void onSuccess(Object data) {
                        }

                        @Override
                        public void onError(Error error) {
                        }
                    });
                }
                // Close is handled after the row is built, so the row still holds the playback's
                // actionDone and muted values. notifyAdClosed receives the finished and actionDone
                // flags from this reporter.
                if (eventType == AdEventType.AD_EVENT_TYPE_Close) {
                    dorrarex.setLastPlayTime(System.currentTimeMillis());
                    dorrarex.resetPlayState();
                    dorrarex.notifyAdClosed(finished, actionDone);
                }
            }
        });
    }

    /**
     * Stores call-side events on a new thread each time, so rows from separate calls have no
     * guaranteed order. Only the four types checked below are stored; any other type is only
     * logged. A stored row has campaign and creative 0, the session string "null", and the
     * playback values the caller passed in.
     */
    protected void reportCallEvent(final Dorrarex dorrarex, final AdEventType eventType,final float value,final float playTime,final boolean muted, final boolean actionDone) {
        Logger2.info("Dorrarex", "adEventReport: %s", eventType.toString());
        final boolean stored = eventType == AdEventType.AD_EVENT_TYPE_CallShow || eventType == AdEventType.AD_EVENT_TYPE_CallPlay || eventType == AdEventType.AD_EVENT_TYPE_CallHasPreloadSuccess
                || eventType == AdEventType.AD_EVENT_TYPE_CallHasPreloadFail;
        if (stored) {
            // A fresh id is made on the caller's thread for each stored type. This also changes
            // the id that later video rows will carry.
            requestId = CommonUtils.createRequestId();
        }
        // The id is captured before the thread starts, so a later call that replaces requestId
        // cannot change this row.
        final String callRequestId = requestId;
        Thread thread = new Thread() {
            @Override
            public void run() {
               
                float duration = value;
                if (stored) {
                    long timeStamp = System.currentTimeMillis();
                    AdEvent event = new AdEvent(0, 0, callRequestId, timeStamp, eventType.getCode() + 100, playTime, duration, muted, actionDone, "null");

                    DbAccessor.getInstance(Dorrarex.sharedInstance().getAppContext()).insert(event, new DbCallback() {
                        @Override
                        public void onSuccess(Object data) {
                        }

                        @Override
                        public void onError(Error error) {
                        }
                    });
                }
            }
        };
        thread.start();
    }

    /**
     * Runs on the caller's thread and does nothing when there is no current splash ad. Rows use
     * the type's code plus 200, which keeps them apart from video rows at plus 100.
     */
    protected void reportEvent(AdEventType eventType, final Dorrarex dorrarex, String serverUrl) {
        Logger2.debug("Dorrarex", "adEventReport: "+eventType);
        final SplashAd ad = dorrarex.getCurrentAd();
        if(ad != null) {
            if (eventType == AdEventType.AD_EVENT_TYPE_Play) {
                // Splash Play starts a new request id. The Action, Close, Skip and Finished rows
                // that follow reuse it.
                requestId = CommonUtils.createRequestId();
                splashActionDone = false;
                dorrarex.setNotifyOnClose(splashActionDone);
                // The stored splash is cleared and then saved again before the Play row is
                // written.
                PreloadManager.getInstance().clearSplash();
                PreloadManager.getInstance().saveSplashItem(dorrarex.getAppContext());
                SplashEvent event = new SplashEvent(ad.getCampaignId(), ad.getCreativeId(), requestId, System.currentTimeMillis(), eventType.getCode()+200, splashActionDone, serverUrl);
                DbAccessor.getInstance(Dorrarex.sharedInstance().getAppContext()).insert(event, new DbCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        Logger2.debug("EventReport", data.toString());
                    }

                    @Override
                    public void onError(Error error) {
                        Logger2.debug("EventReport", error.getMessage());
                    }
                });
            } else if (eventType == AdEventType.AD_EVENT_TYPE_Action) {
                // The Action row is built while splashActionDone is still false, and the flag is
                // set to true only afterwards. So the Action row records false, and a later Close
                // row records true.
                dorrarex.startSessionTrack();
                SplashEvent event = new SplashEvent(ad.getCampaignId(), ad.getCreativeId(), requestId, System.currentTimeMillis(), eventType.getCode() + 200, splashActionDone, serverUrl);
                DbAccessor.getInstance(Dorrarex.sharedInstance().getAppContext()).insert(event, new DbCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        Logger2.debug("EventReport", data.toString());
                    }

                    @Override
                    public void onError(Error error) {
                        Logger2.debug("EventReport", error.getMessage());
                    }
                });
                splashActionDone = true;
                dorrarex.setNotifyOnClose(splashActionDone);
            }


            // Close, Skip and Finished are checked as separate ifs, but an event type can match at
            // most one of them. Only a successful Close insert triggers syncSession.
            if (eventType == AdEventType.AD_EVENT_TYPE_Close) {
                SplashEvent event = new SplashEvent(ad.getCampaignId(), ad.getCreativeId(), requestId, System.currentTimeMillis(), eventType.getCode() + 200, splashActionDone, serverUrl);
                DbAccessor.getInstance(Dorrarex.sharedInstance().getAppContext()).insert(event, new DbCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        dorrarex.syncSession();

                    }

                    @Override
                    public void onError(Error error) {
                        Logger2.debug("EventReport", error.getMessage());

                    }
                });

            } if (eventType == AdEventType.AD_EVENT_TYPE_Skip) {
                SplashEvent event = new SplashEvent(ad.getCampaignId(), ad.getCreativeId(), requestId, System.currentTimeMillis(), eventType.getCode() + 200, splashActionDone, serverUrl);
                DbAccessor.getInstance(Dorrarex.sharedInstance().getAppContext()).insert(event, new DbCallback() {
                    @Override
                    public void onSuccess(Object data) {
                    }

                    @Override
                    public void onError(Error error) {
                        Logger2.debug("EventReport", error.getMessage());
                    }
                });
            }  if (eventType == AdEventType.AD_EVENT_TYPE_Finished) {
                SplashEvent event = new SplashEvent(ad.getCampaignId(), ad.getCreativeId(), requestId, System.currentTimeMillis(), eventType.getCode() + 200, splashActionDone, serverUrl);
                DbAccessor.getInstance(Dorrarex.sharedInstance().getAppContext()).insert(event, new DbCallback() {
                    @Override
                    public void onSuccess(Object data) {
                    }

                    @Override
                    public void onError(Error error) {
                        Logger2.debug("EventReport", error.getMessage());
                    }
                });
            }
        }

    }
}

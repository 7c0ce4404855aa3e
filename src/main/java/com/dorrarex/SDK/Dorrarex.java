/*
 * Runs a single process-wide ad SDK object. It starts the SDK, preloads video and splash ads,
 * launches video playback in a separate activity, and passes tracking, exposure and session
 * reports to lazily built helper models. startWithAppID must succeed first: it sets sdkInitiated
 * and captures the application context, and it creates the main-thread handler, prefs, app info,
 * logging, config, network monitor and download receiver that most other methods read. Preload
 * stages are posted as messages to that handler, which reports playability to the registered
 * DorrarexVideoADListener set. Session timing is kept in prefs under "sessionStart" and
 * "sessionEnd" and is queued on the EventQueue when a pending session is recorded, mainly on
 * activity pause.
 */
package com.dorrarex.SDK;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.dorrarex.SDK.helper.core.SdkHelper;
import com.dorrarex.SDK.orm.BuryPointDataItem;
import com.dorrarex.SDK.orm.SaveDefaultTrackDataItem;
import com.dorrarex.SDK.orm.SaveExposeDataItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;

public class Dorrarex {

    public static final String Dorrarex_SDK_VERSION_STRING = "2.5.2";
    public static final int Dorrarex_SDK_VERSIONCODE = 387;
    public static final String TAG = "Dorrarex";
    public static List<String> publicKeyPinCertificates;
    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance,
     * and helper models receive it as their owner.
     */
    private static final Dorrarex instance = new Dorrarex();
    /**
     * When true, the next recordSession call queues the stored start/end pair and stamps a new
     * start. It starts true, is set again by markSessionEnd and by a pause with no ad playing, and
     * is cleared by recordSession.
     */
    private boolean sessionPending = true;
    protected ShareHelper shareHelper = null;
    private Context appContext;
    private Activity currentActivity;
    private PrefsHelper prefs;
    /**
     * Registered for download-complete broadcasts during first init; receiverRegistered records
     * whether that registration succeeded, so removeEventListeners unregisters it at most once.
     */
    private DownLoadCompleteReceiver downloadReceiver;
    private boolean receiverRegistered;
    /**
     * Read only by the network callback, which runs checkFirstLaunch on reconnect while this is
     * still false; it is set from outside through setInitialized.
     */
    private boolean initialized;
    private ApiRequest apiRequest;
    private long startTime;
    private EventQueue eventQueue;
    private AdLoader adLoader = null;
    /**
     * True from the start of the first startWithAppID call. It is rolled back if the cache
     * directory is missing. Most public paths log an error and do nothing while it is false.
     */
    private boolean sdkInitiated;
    private Handler handler;
    private Preloader preloader;
    private FirstLaunchLoader firstLaunchLoader;
    /**
     * Runs once per handled finish-first-preload message; may be null, in which case nothing runs.
     */
    private Runnable firstLoadCallback = null;
    private Identifiers advertisingIdHelper;
    /**
     * Created lazily under a lock on the singleton in getListeners; a HashSet, so adding the same
     * listener twice keeps one entry.
     */
    private HashSet<DorrarexVideoADListener> listeners;
    private SdkHelper sdkHelper;
    private ExposeModel exposeTracker;
    private GenericRequestModel defaultTracker;
    private DefaultTrackingAction trackSender;
    private SplashAdController splashImpressionTracker = null;
    private SessionSync sessionSync = null;
    private SplashTracker splashTracker = null;
    private SplashPreloadModel splashLoader = null;
    private TrackingController eventReporter = null;
    private PreloadApiModel preloadAdApi = null;

    /**
     * Set when play starts and cleared by resetPlayState. While true, checkPlayable rejects play
     * requests, preload checks stop sending playability changes, and a pause does not end the
     * session.
     */
    private boolean adPlaying;
    /**
     * The splash ad currently shown; click and close handling read it after playSplash stores it.
     */
    private SplashAd currentAd;
    /**
     * When true, closing a splash ad opens the splash URL template with its macros filled.
     */
    private boolean notifyOnClose;
    private SplashHandler splashHandler = null;

    private boolean playRequested;
    private EventReportModel videoCacheManager = null;
    /**
     * In-memory mirror of stored SaveExposeDataItem rows, keyed by token. A duplicate token
     * replaces the earlier item. removeExposeRecord removes a token from both the map and the
     * database.
     */
    private Map<String, ExposeItem> exposeRecords = new HashMap<>();
    private ResponseHeaders playLimits;
    /**
     * In-memory mirror of stored SaveDefaultTrackDataItem rows, keyed by their time string.
     * removeDefaultTrack uses that key to delete the matching row.
     */
    private Map<String, TrackingRecord> defaultTrackRecords = new HashMap<>();
    private boolean debugEnabled;
    private DebugLogCallBack debugCallback;
    /**
     * Set when the network callback fires without connectivity; the next callback with
     * connectivity consumes it and resumes preloading. volatile makes a write from one thread
     * visible to others.
     */
    private volatile boolean pendingNetworkInit;
    /**
     * Last playback progress handed in through setPlayProgress; each call-event report carries it.
     */
    private float playProgress = 0.0f;
    /**
     * startPlay resets videoScale to 1 and both margin percentages to 0 before every play.
     * playVideo passes all three to the player activity as extras.
     */
    private float videoScale;
    private float topMarginPercent;
    private float leftMarginPercent;
    private AdEventReporter adEventReporter;
    private boolean clickEnabled = false;
    private boolean endCardShown = false;
    private boolean networkMonitoring;
    private AdConfig defaultConfig;
    private AdConfig currentConfig;
    /**
     * Loaded from the "ifExceed" pref at first init and persisted by setExceedCount. Any non-zero
     * value makes checkPlayable refuse playback.
     */
    private int exceedCount = 0;
    List pendingRequests = new ArrayList();
    /**
     * Only onActivityPaused does any work. It is registered on the Application, so it fires for
     * every activity of the host app, not just the ad activity.
     */
    Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {
            // A pause before startWithAppID has run is logged and ignored, because prefs and the
            // event queue do not exist yet.
            if (!sdkInitiated) {

                Logger2.logError(TAG, ErrorCode.SDK_ERROR_CODE_SDK_NOT_INITIATED.toString());
                return;
            }
            // Flushes buffered log output before the app may go to the background.
            LogManager.getInstance().flush();
            if (splashHandler != null) {
                splashHandler.setActive(false);
            }

            // A pause during ad playback clears sessionPending so recordSession below queues
            // nothing. Otherwise the pause time is stored as the session end, and recordSession
            // queues the session and stamps a new start.
            if (adPlaying) {
                sessionPending = false;
            } else {
                sessionPending = true;
                getPrefs().putLong("sessionEnd", System.currentTimeMillis());
            }
            recordSession();

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };
    /**
     * Wall-clock milliseconds of the last play, set through setLastPlayTime. The initial 0 makes
     * the interval check pass for any realistic current time.
     */
    private long lastPlayTime = 0L;

    private Dorrarex() {

    }

    /**
     * Returns the eagerly built instance; the lock adds no lazy creation.
     */
    public synchronized static Dorrarex sharedInstance() {
        return instance;
    }

    /**
     * Elapsed seconds use integer division. For example, with lastPlayTime 29 999 ms ago and a
     * play interval of 30, 29 999 / 1000 is 29, so the result is false. At exactly 30 000 ms ago
     * it is true.
     */
    private boolean beyondInterval() {
        return ((System.currentTimeMillis() - lastPlayTime) / 1000L) >= Config
                .getInstance().getPlayInterval();
    }

    /**
     * Schedules SessionTimerTask with both the first delay and the repeat period set to Config's
     * period converted from seconds to ms, for example 60 giving 60 000 ms. Each call starts a new
     * Timer thread.
     */
    void startPeriodicTask() {
        Timer periodicTimer = new Timer();
        periodicTimer.schedule(new SessionTimerTask(this, Config.getInstance()
                .getPeriod()), Config.getInstance().getPeriod() * 1000, Config
                .getInstance().getPeriod() * 1000);

    }

    /**
     * Reuses one FirstLaunchLoader and calls start on it each time it is reached.
     */
    private void startFirstLaunchTask() {
        if (null == firstLaunchLoader) {
            firstLaunchLoader = new FirstLaunchLoader(instance);
        }
        firstLaunchLoader.start();
    }

    /**
     * Deletes the stored splash file, then has FileUtils prepare its files under the app context.
     */
    void initAdCore() {
        PreloadManager.getInstance().deleteSplashFile(appContext);
        FileUtils.prepareFiles(appContext);
    }

    /**
     * Removes the video, end-card and template files of the cached splash ad, if there is one, and
     * then saves the splash item state through PreloadManager.
     */
    void cleanAdCache() {
        SplashAd splashItem = PreloadManager.getInstance().getSplashItem();
        if (splashItem != null) {
            FileUtils.removeAdFiles(appContext, splashItem.getVideoPath(), splashItem.getEndCardPath(), splashItem.getUrlTemplate());
        }
        PreloadManager.getInstance().saveSplashItem(appContext);
    }

    /**
     * Sends every tracking URL of the current ad item after filling in its request id, device id,
     * session id, timestamp, campaign id and creative id. Any exception, such as a missing loader
     * or item, is printed and stops the remaining URLs.
     */
    protected void sendTrackingUrls() {

        try {
            if (trackSender == null) {
                trackSender = new DefaultTrackingAction(instance);
            }

            ArrayList<String> urls = adLoader.getItem().getTrackingInfo()
                    .getTrackingUrls();

            if (urls != null && urls.size() > 0) {
                int urlsSize = urls.size();
                for (int i = 0; i < urlsSize; i++) {
                    String reportUrl = CommonUtils.formatUrl(urls.get(i), getAdLoader().getItem().getRequestId(), getAdLoader().getDeviceId(), getAdLoader().getItem().getSessionId(), getAdLoader().getTimestamp(),
                            "" + getAdLoader().getItem().getCampaignId(), "" + getAdLoader().getItem().getCreativeId());
                    trackSender.trackUrl(reportUrl);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads stored expose rows asynchronously. Each row map becomes an ExposeItem, is indexed by
     * token and is dispatched again through ExposeModel. Database errors are ignored, and an empty
     * result does nothing.
     */
    void loadExposeData() {
        DbAccessor.getInstance(appContext).findAllWithFlag(SaveExposeDataItem.class, new DbCallback() {
            @Override
            public void onSuccess(Object obj) {
                List list = (List) obj;
                if (list != null && list.size() > 0) {
                    Iterator iterator = list.iterator();
                    while (iterator.hasNext()) {
                        HashMap exposeData = (HashMap) iterator.next();
                        ExposeItem item = ExposeItem.fromMap(exposeData);
                        exposeRecords.put(item.getToken(), item);
                        trackExposeItem(item);
                    }
                }

            }

            @Override
            public void onError(Error error) {

            }
        }, false);
    }

    /**
     * Same replay as loadExposeData, for stored default-track rows keyed by time and resent
     * through GenericRequestModel.
     */
    void loadDefaultTrackData() {
        DbAccessor.getInstance(appContext).findAllWithFlag(SaveDefaultTrackDataItem.class, new DbCallback() {
            @Override
            public void onSuccess(Object obj) {
                List list = (List) obj;
                if (list != null && list.size() > 0) {
                    Iterator iterator = list.iterator();
                    while (iterator.hasNext()) {
                        HashMap defaultdata = (HashMap) iterator.next();
                        TrackingRecord trackingRecord = TrackingRecord.fromMap(defaultdata);
                        defaultTrackRecords.put(trackingRecord.getTime(), trackingRecord);
                        trackDefaultItem(trackingRecord);
                    }
                }

            }

            @Override
            public void onError(Error error) {

            }
        }, false);
    }

    /**
     * Reloading here means requesting a new splash ad; it does not start a video preload.
     */
    void reloadAd() {
        startPreloadTask();

    }

    /**
     * Created on first use so session and start-time requests can be queued from any path.
     */
    private EventQueue getEventQueue() {
        if (eventQueue == null) {
            eventQueue = new EventQueue(instance);
        }

        return eventQueue;
    }

    /**
     * Queues the SDK start time captured by startWithAppID once, then zeroes it, so repeated calls
     * add nothing.
     */
    void flushPendingEvent() {
        if (startTime > 0) {
            getEventQueue().add(new StartTimeRequest(startTime));
            startTime = 0;
        }
    }

    /**
     * The first-launch task runs only when the stored "appid" equals the current app id (ignoring
     * case), the "firstLaunch" pref is "true" and the app directory resolves. Every other case
     * starts the regular Preloader.
     */
    void checkFirstLaunch() {
        String isFirstLaunch = getPrefs().getString("firstLaunch");
        String lastRecordAppkeyId = getPrefs().getString("appid");
        if ((lastRecordAppkeyId != null)
                && lastRecordAppkeyId.equalsIgnoreCase(getAppId())
                && isFirstLaunch.equalsIgnoreCase("true")) {
            String appDir = CommonUtils.getAppDir(appContext);
            if (null != appDir) {
                startFirstLaunchTask();
            } else {
                startPreloader();
            }
        } else {
            startPreloader();
        }
    }

    /**
     * arg1 = 1 is read by the handler as success; without it the start-first-preload case does
     * nothing. initHandler must have run, or handler is null.
     */
    void sendStartFirstPreload() {
        Message wb_msg = Message.obtain();
        wb_msg.what = ApiModelId.DORRAREX_API_MODEL_START_FIRST_PRELOADAD
                .getCode();
        wb_msg.arg1 = 1;
        Bundle b = new Bundle();
        b.putBoolean("is_first_load", true);
        wb_msg.setData(b);
        handler.sendMessage(wb_msg);
    }

    /**
     * Posted from the preload-check case while first-load is pending; the handler then runs
     * firstLoadCallback and clears the pending flag.
     */
    void sendFinishFirstPreload() {
        Message wb_msg = Message.obtain();
        wb_msg.what = ApiModelId.DORRAREX_API_MODEL_FINISH_FIRST_PRELOADAD
                .getCode();
        wb_msg.arg1 = 1;
        handler.sendMessage(wb_msg);
    }

    /**
     * Asks the handler to re-evaluate playability on the main thread and notify listeners.
     */
    void sendPreloadCheck() {
        Message wb_msg = Message.obtain();
        wb_msg.what = ApiModelId.DORRAREX_API_MODEL_PRELOADCHECK.getCode();
        wb_msg.arg1 = 1;
        handler.sendMessage(wb_msg);
    }

    PrefsHelper getPrefs() {
        return prefs;
    }

    protected ApiRequest getAppInfo() {
        return apiRequest;
    }

    /**
     * Returns 0 when there is no current ad item.
     */
    int getCurrentActionType() {
        return getCurrentItem() != null ? getCurrentItem().getActionType() : 0;
    }

    /**
     * Fills the action URL macros from the current ad item; returns null when no item is loaded.
     */
    String getFormattedActionUrl() {
        return getCurrentItem() != null
                ? CommonUtils.formatUrl(getAdLoader().getItem().getActionUrl(), getAdLoader().getItem().getRequestId(),
                getAdLoader().getDeviceId(), getAdLoader().getItem().getSessionId(), getAdLoader().getTimestamp(),
                "" + getAdLoader().getItem().getCampaignId(), "" + getAdLoader().getItem().getCreativeId())
                : null;
    }

    /**
     * Produces the orientation code sent with a preload request. An explicit config orientation of
     * "landscape" gives 24, and any other value besides "default" gives 2. When the Config app
     * orientation is 0, the starting value 30 is kept.
     */
    private int getAdOrientation() {
        int oriention = 30;
        if (currentConfig != null) {
            if (!currentConfig.getDorrarexOrientations().equals("default")) {
                oriention = currentConfig.getDorrarexOrientations().equals(
                        "landscape") ? 24 : 2;
            } else {
                if (Config.getInstance().getAppOrientation() != 0) {
                    oriention = Config.getInstance().getAppOrientation() == 0 ? 24 : 2;
                }
            }
        } else {
            if (Config.getInstance().getAppOrientation() != 0) {
                oriention = Config.getInstance().getAppOrientation() == 0 ? 24 : 2;
            }
        }
        return oriention;

    }

    /**
     * True only after init and only when PreloadManager can hand out a next item. An exception
     * from that lookup is logged and counts as false.
     */
    private boolean hasPreloadedAd() {
        if (!sdkInitiated) {

            Logger2.logError(TAG, ErrorCode.SDK_ERROR_CODE_SDK_NOT_INITIATED.toString());
        } else {
            try {
                AdItem chosenOne = PreloadManager.getInstance().getNextItem();

                if (chosenOne != null) {
                    return true;
                }
            } catch (Exception e) {
                Logger2.error(TAG,
                        ErrorCode.SDK_ERROR_CODE_SDK_ADPLAYABLE_ERROR.toString(),
                        e, new Object[0]);
            }
        }
        return false;
    }

    private void startNetworkMonitor() {
        // networkMonitoring records whether registration succeeded. startWithAppID uses it to
        // avoid registering twice, and removeEventListeners uses it to decide whether to
        // unregister.
        networkMonitoring = NetworkUtils.registerNetworkListener(getAppContext(),
                new Runnable() {
                    @Override
                    public void run() {
                        if (NetworkUtils.isNetworkAvailable(appContext)) {
                            // Before setInitialized(true), regaining connectivity simply retries
                            // the first-launch/preload decision.
                            if (initialized == false) {
                                checkFirstLaunch();
                            } else if (pendingNetworkInit) {
                                // Check if it's necessary to preload.
                                pendingNetworkInit = false;
                                // Counts stored AdItem rows asynchronously. Zero rows, or a
                                // database error, triggers a fresh video preload.
                                DbAccessor.getInstance(getAppContext()).getCount(AdItem.class, new DbCallback() {
                                    @Override
                                    public void onSuccess(Object obj) {
                                        long count = (long) obj;
                                        if (count == 0) {
                                            renderAdView();
                                        }
                                    }

                                    @Override
                                    public void onError(Error error) {
                                        renderAdView();
                                    }
                                });

                                // Report the pending video cache events.
                                cleanVideoCache();
                                syncSession();
                                if (splashLoader == null) {
                                    splashLoader = new SplashPreloadModel(instance);
                                }
                                // A splash ad that is not ready yet triggers a splash preload
                                // request.
                                if (!splashLoader.getSplashReady()) {
                                    startPreloadTask();
                                } else {
                                    syncSession();
                                }
                            }
                        } else {
                            // Remembers the offline state so that the next connected callback
                            // resumes preloading.
                            pendingNetworkInit = true;
                        }
                    }
                });
    }

    /**
     * Both playAD overloads go through startPlay as non-interstitial; this one uses the shared
     * default config.
     */
    public void playAD(Activity pContext) {

        startPlay(pContext, false, null);

    }

    public void playAD(Activity pContext, AdConfig config) {
        startPlay(pContext, false, config);
    }

    /**
     * Both splash overloads pass a timeout of 0; this one lets SplashHandler place the ad in the
     * given container.
     */
    public void playSplashAD(Activity activity, ViewGroup container, SplashADEventListener listener) {

        playSplash(activity, container, Integer.valueOf(0), listener);

    }

    public void playSplashAD(Activity activity, SplashADEventListener listener) {
        playSplash(activity, null, Integer.valueOf(0), listener);
    }

    /**
     * Checks in order: the server splash switch, sleep mode, then a valid activity with a cached
     * splash ad. Each failure goes to listener.dorrarexSplashADShowFail, so listener must not be
     * null. A missing cache also starts a splash preload for the next call.
     */
    private void playSplash(Activity activity, ViewGroup container, Integer timeout, SplashADEventListener listener) {
        if (!Config.getInstance().isSplashEnabled()) {
            Logger2.warn(TAG, "splash is closed from server");

            listener.dorrarexSplashADShowFail(new AD_PlayError(AdErrorType.ERROR_SPLASH_IS_FORBIDDEN, ErrorCode.SDK_ERROR_SPLASH_NO_ENABLE.getCode()));
            return;
        }

        if (Config.getInstance().isSleepMode()) {

            Logger2.logError(TAG, ErrorCode.SDK_ERROR_IS_SLEEP.toString());
            listener.dorrarexSplashADShowFail(new AD_PlayError(
                    AdErrorType.SDK_IS_SLEEP, ErrorCode.SDK_ERROR_IS_SLEEP.getCode()));
            return;
        }
        // Loads the splash item from storage first, so getSplashItem sees what was saved by an
        // earlier preload.
        PreloadManager.getInstance().loadSplashItem(appContext);
        SplashAd splashAd = PreloadManager.getInstance().getSplashItem();
        if (FileUtils.isActivityValid(activity) && splashAd != null) {

            // One SplashHandler is kept until the splash closes or fails to show; then it is
            // nulled and rebuilt on the next call.
            if (splashHandler == null) {
                splashHandler = new SplashHandler();
            }
            splashHandler.show(activity, container, timeout, listener);
            currentAd = splashAd;
            reportSplashImpression(splashAd);
        } else {
            listener.dorrarexSplashADShowFail(new AD_PlayError(AdErrorType.ERROR_NO_SPLASH_CACHE, ErrorCode.SDK_ERROR_CODE_NO_PRELOAD_ITEM.getCode()));
            reloadAd();
        }
    }

    /**
     * A null activity is reported to the video listeners. Otherwise it reports CallShow, marks
     * playback, passes the next preloaded item and config to AdLoader, and starts preloading the
     * following ad. It then reports CallPlay. The playability gates in checkPlayable are not
     * consulted here.
     */
    private void play(Activity activity, AdConfig config) {
        if (activity == null) {
            notifyShowFail(new AD_PlayError(
                    AdErrorType.ERROR_EXCEPTION, ErrorCode.SDK_ERROR_INVAILD_NO_ACTIVITY.getCode()));
        } else {
            Log.i(TAG, "+play");
            reportAdEventWithValue(AdEventType.AD_EVENT_TYPE_CallShow, 0.0f);
            setPlayingActivity(activity);
            AdItem item = PreloadManager.getInstance().getNextItem();
            Log.i(TAG, "play, got ADItem to play");
            getAdLoader().showAd(item, config);
            Log.i(TAG, "play, through chosen ADItem to showVideoAD");
            renderAdView();
            Analytics.report(TAG, null, 3);
            reportAdEventWithValue(AdEventType.AD_EVENT_TYPE_CallPlay, 0.0f);
            Log.i(TAG, "-play");
        }
    }

    /**
     * Resets placement to full size with no margins before each play. A null config falls back to
     * the shared defaultConfig, created here if absent. An explicit config becomes currentConfig,
     * which getAdOrientation uses until notifyAdClosed clears it.
     */
    private void startPlay(Activity activity, boolean isInterstitial, AdConfig config) {
        topMarginPercent = 0.0f;
        leftMarginPercent = 0.0f;
        videoScale = 1.0f;
        playRequested = true;
        if (config == null) {
            if (defaultConfig == null) {
                defaultConfig = new AdConfig();
            }
            defaultConfig.setInterstitialAD(false);
            play(activity, defaultConfig);
        } else {
            currentConfig = config;
            config.setInterstitialAD(false);
            play(activity, config);
        }
    }

    /**
     * Shows the splash only when the handler is attached and showable. Otherwise it requests a new
     * splash ad and drops both the activity and the handler.
     */
    private void reportSplashImpression(final SplashAd splashItem) {
        if (splashHandler != null && splashHandler.isAttached() && splashHandler.isShowable()) {
            splashHandler.showSplash(splashItem, new SplashEventCallback() {
                @Override
                public void onError(AD_PlayError error) {
                    Logger2.logError(TAG, error.getDesc());
                }

                @Override
                public void onShow(Map params) {
                    // A shown splash reports Play and sends its expose URL. When reportType is 1
                    // and an impression URL exists, it also queues that URL as event type 0 with
                    // action type 1.
                    reportPlayEvent();
                    trackSplashExpose(splashItem, splashItem.getExposeUrl(), splashHandler.getRequestId());
                    if (splashItem.getReportType() == 1 && !TextUtils.isEmpty(splashItem.getImpressionUrl())) {
                        addSplashEvent(splashItem.getImpressionUrl(), splashHandler.getRequestId(), splashHandler.getShowTime(), 1, "", "");
                    }
                }

                @Override
                public boolean onClick(Map params) {
                    boolean handled;
                    // A click is handled here only when a splash ad is current and has a non-empty
                    // URL template; otherwise false is returned to SplashHandler.
                    if (currentAd != null && !TextUtils.isEmpty(splashItem.getUrlTemplate())) {
                        onSplashClicked(splashItem);
                        handled = true;
                    } else {
                        handled = false;
                    }
                    return handled;
                }

                @Override
                public void onFinished(Map params) {
                    reportFinishedEvent();
                }

                @Override
                public void onClose(Map params) {
                    onSplashClosed();
                }

                @Override
                public void onSkip(Map params) {
                    reportSkipEvent();
                }
            });
        } else {
            reloadAd();
            currentActivity = null;
            splashHandler = null;
        }
    }

    /**
     * Created once and reused for every later splash impression.
     */
    private void trackSplashExpose(SplashAd splashItem, String exposeUrl, String requestId) {
        if (splashImpressionTracker == null) {
            splashImpressionTracker = new SplashAdController(instance);
        }
        splashImpressionTracker.showSplashImpression(splashItem, exposeUrl, requestId);
    }

    /**
     * Splash events carry no ad id and an ad count of 0; eventType is fixed at 0.
     */
    private void addSplashEvent(String urlTemplate, String requestID, long timeStamp, int actionType, String playId, String extra) {
        addEvent(urlTemplate, 0, requestID, timeStamp, null, 0L, actionType, playId, extra);
    }

    /**
     * The request id, show time, creative id and duration are read from splashHandler before it is
     * nulled. After this runs, the handler must not be used until playSplash builds a new one. A
     * new splash ad is always requested afterwards.
     */
    private void onSplashClosed() {
        reportAdEvent(AdEventType.AD_EVENT_TYPE_Close);
        if (notifyOnClose && currentAd != null && currentAd.getUrlTemplate() != null) {
            String url = CommonUtils.fillUrlMacros(currentAd.getUrlTemplate(), splashHandler.getRequestId(), splashHandler.getShowTime(),
                    splashHandler.getCreativeId(), splashHandler.getDuration(), null, null);
            CommonUtils.openUrl(appContext, url);
        }
        reloadAd();
        currentActivity = null;
        splashHandler = null;
    }

    /**
     * Reports the Action event. With reportType 1 and a click URL, it queues event type 1, passing
     * the splash ad id as the request id.
     */
    private void onSplashClicked(SplashAd splashItem) {
        reportAdEvent(AdEventType.AD_EVENT_TYPE_Action);
        if (splashItem.getReportType() == 1 && !TextUtils.isEmpty(splashItem.getClickUrl())) {
            addEvent(splashItem.getClickUrl(), 1, splashHandler.getSplashAdId(), splashHandler.getShowTime(),
                    splashHandler.getCreativeId(), splashHandler.getDuration(), 1, "", "");
        }
    }

    private void reportPlayEvent() {
        reportAdEvent(AdEventType.AD_EVENT_TYPE_Play);
    }

    private void reportFinishedEvent() {
        reportAdEvent(AdEventType.AD_EVENT_TYPE_Finished);
    }

    private void reportSkipEvent() {
        reportAdEvent(AdEventType.AD_EVENT_TYPE_Skip);
    }

    /**
     * Marks playback as active; resetPlayState undoes both fields.
     */
    private void setPlayingActivity(Activity pContext) {
        adPlaying = true;
        currentActivity = pContext;
    }

    /**
     * Launches ResizedVideoADActivity for the current item, passing the config, item and Config
     * values as intent extras. An unreadable or missing video file notifies listeners and resets
     * play state. No current item resets silently, and any exception also resets.
     */
    void playVideo(AdConfig config) {

        try {

            if (getCurrentItem() != null) {
                if (getCurrentItem().getVideoFile().exists()
                        && getCurrentItem().getVideoFile().canRead()) {

                    // The same EventReportModel is kept across plays, but its config is replaced
                    // each time.
                    if (videoCacheManager != null) {
                        videoCacheManager.setAdConfig(config);
                    } else {
                        videoCacheManager = new EventReportModel(instance);
                        videoCacheManager.setAdConfig(config);
                    }
                    File endCardFile = getCurrentItem().getEndCardFile();
                    File iecZipFile = getCurrentItem().getIecZipFile();
                    Intent intent = new Intent(appContext,
                            ResizedVideoADActivity.class);
                    // NEW_TASK is required because the activity is started from the application
                    // context rather than from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("isInterstitialAD",
                            config.isInterstitialAD());

                    intent.putExtra("adid", getCurrentItem().getAdId());
                    intent.putExtra("oriention",
                            config.getDorrarexOrientations());
                    intent.putExtra("soundType", config.getSoundType());
                    intent.putExtra("dorrarexIECAutoClose",
                            config.isDorrarexIECAutoClose());
                    intent.putExtra("path", getCurrentItem().getVideoFile()
                            .getAbsolutePath());
                    intent.putExtra("campaignID", getCurrentItem()
                            .getCampaignId());
                    intent.putExtra("creativeID", getCurrentItem()
                            .getCreativeId());
                    // A square video (height equal to width) counts as landscape.
                    intent.putExtra(
                            "isPortrait",
                            getCurrentItem().getVideoHeight() > getCurrentItem()
                                    .getVideoWidth());
                    intent.putExtra("videoHeight", getCurrentItem()
                            .getVideoHeight());
                    intent.putExtra("videoWidth", getCurrentItem()
                            .getVideoWidth());
                    intent.putExtra("actionType", getCurrentItem()
                            .getActionType());
                    intent.putExtra("actionURL", getCurrentItem().getActionUrl());
                    intent.putExtra("iecOrientionType", getCurrentItem().getIecOrientation());

                    intent.putExtra("endcard", endCardFile.getAbsolutePath());
                    intent.putExtra("iecZipPath", iecZipFile.getAbsolutePath());
                    intent.putExtra("close_show_time",
                            Config.getInstance().getCloseShowTime());
                    // Float division; for example, 1280 / 720 gives about 1.78. A height of 0
                    // yields Infinity or NaN rather than throwing.
                    intent.putExtra("aspect_ratio",
                            (float) getCurrentItem().getVideoWidth()
                                    / getCurrentItem().getVideoHeight());
                    intent.putExtra("topMarginPercent", topMarginPercent);
                    intent.putExtra("videoScale", videoScale);
                    intent.putExtra("leftMarginPercent", leftMarginPercent);
                    intent.putExtra("playid", getCurrentItem().getPlayId());
                    intent.putExtra("ifMute", Config.getInstance().isMuteEnabled());
                    intent.putExtra("appOrientation", Config.getInstance().getAppOrientation());
                    intent.putExtra("videoClickSwitch", Config.getInstance().isVideoClickEnabled());

                    if (shareHelper == null) {
                        shareHelper = new ShareHelper();
                    }
                    intent.putExtra("isSupportIECShare",
                            shareHelper.isSupportShare());
                    // Notify that the video ad will show.
                    for (DorrarexVideoADListener listener : getListeners()) {
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("ADID", getCurrentItem().getAdId());
                        listener.dorraRexVideoADWillShow(params);
                    }
                    appContext.startActivity(intent);
                    if (currentActivity != null) {
                        // Zero animations suppress the transition on the calling activity.
                        currentActivity.overridePendingTransition(0, 0);
                    }
                } else {
                    notifyShowFail(new AD_PlayError(
                            AdErrorType.RESOURCE_CAN_NOT_ACCESS,
                            "ad resource file can't access"));
                    resetPlayState();
                }
            } else {
                resetPlayState();
            }

        } catch (Exception e) {
            e.printStackTrace();
            resetPlayState();
        }
    }

    /**
     * Replaces any earlier ApiRequest and initialises it with the stored app id and the new
     * credentials.
     */
    private void initAppInfo(Context context, String storedAppId, String appID, String appKey) {
        apiRequest = new ApiRequest();
        apiRequest.init(context, storedAppId, appID, appKey);
    }

    /**
     * Reports only splash events; nothing is sent while no SplashHandler exists.
     */
    private void reportAdEvent(AdEventType requestType) {
        if (adEventReporter == null) {
            adEventReporter = new AdEventReporter();
        }
        if (splashHandler != null) {
            adEventReporter.reportEvent(requestType, instance, splashHandler.getSplashAdId());
        }
    }

    /**
     * Call events also carry the current play progress, end-card flag and click flag.
     */
    private void reportAdEventWithValue(AdEventType requestType, float value) {
        if (adEventReporter == null) {
            adEventReporter = new AdEventReporter();
        }
        adEventReporter.reportCallEvent(instance, requestType, value,
                playProgress, endCardShown, clickEnabled);
    }

    /**
     * Sends the tracking URL keyed by its time; removeDefaultTrack later uses the same key to
     * delete the stored row.
     */
    private void trackDefaultItem(TrackingRecord trackingRecord) {
        if (defaultTracker == null) {
            defaultTracker = new GenericRequestModel(instance);
        }
        defaultTracker.sendRequest(trackingRecord.getTrackingUrl(), trackingRecord.getTime());
    }

    private void trackExposeItem(ExposeItem item) {
        if (exposeTracker == null) {
            exposeTracker = new ExposeModel(instance);
        }
        exposeTracker.dispatchExpose(item);
    }

    /**
     * Registers again on every call; startWithAppID calls it only during first init.
     */
    private void registerLifecycle(Activity activity) {
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Prefs must exist before initAppInfo reads the stored app id and before syncCladHeaders reads
     * all preferences.
     */
    private void initPrefs(Context context) {
        prefs = new PrefsHelper(context);
        advertisingIdHelper = new Identifiers(Identifiers.Type.ADVERTISING_ID);
        advertisingIdHelper.load(context, prefs, true);
    }

    // Collects the stored "x-clad-" values, stripping their first and last character.
    private void syncCladHeaders(PrefsHelper prefsHelper) {
        Map<String, ?> all = prefsHelper.getPreferences().getAll();
        Map headers = new HashMap<>();
        for (Map.Entry entry : all.entrySet()) {
            if (entry != null && entry.getKey() != null && entry.getValue() != null
                    && ((String) entry.getKey()).startsWith("x-clad-")) {
                List values = new ArrayList<>();
                // Each value becomes a one-element list; for example, a stored value "[abc]" is
                // stored here as "abc".
                values.add(entry.getValue().toString().substring(1, entry.getValue().toString().length() - 1));
                headers.put(entry.getKey(), values);
            }
        }
        getPlayLimits().setHeaders(headers);
    }

    SdkHelper getSdkHelper() {
        return sdkHelper;
    }

    void setPlayProgress(float progress) {
        playProgress = progress;
    }

    /**
     * Persisting the count lets the play block survive a restart, because startWithAppID reads
     * "ifExceed" back.
     */
    void setExceedCount(int count) {
        exceedCount = count;
        getPrefs().putInt("ifExceed", count);
    }

    /**
     * Logs the event type and forwards the params to Analytics; failures are printed and
     * swallowed.
     */
    void logEvent(int eventType, Map params) {
        try {
            Logger2.info(TAG, "cLLogEventReport: %s", eventType);
            Analytics.report(TAG, params, eventType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void setLastPlayTime(long time) {
        lastPlayTime = time;
    }

    void initHandler(Context application) {
        // Bound to the main looper, so every case below runs on the UI thread. msg.what is used as
        // an index into ApiModelId.values(), so the codes senders put in what must follow the enum
        // order, or this throws.
        handler = new Handler(application.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                ApiModelId msgType = ApiModelId.values()[msg.what];
                boolean flag_success;
                Logger2.debug(TAG, "DorrarexAPIModel :" + msgType);
                if (msg.arg1 > 0) {
                    flag_success = true;
                } else {
                    flag_success = false;
                }
                switch (msgType) {
                    case DORRAREX_API_MODEL_PRELOADCHECK:
                        // Checks without notify, so a failed check sends no ShowFail. Playability
                        // changes are broadcast only while no ad is playing.
                        if (checkAdPlayable(false)) {
                            if (!isAdPlaying()) {
                                notifyPlayableChanged(true);
                            }
                        } else {
                            if (!isAdPlaying()) {
                                notifyPlayableChanged(false);
                            }
                        }
                        // If the first preload is still pending, finishing this check completes it
                        // through the finish message.
                        if (sharedInstance().getPrefs().isFirstLoadPending()) {
                            sharedInstance().sendFinishFirstPreload();
                        }
                        break;
                    case DORRAREX_API_MODEL_START_FIRST_PRELOADAD: {
                        if (!flag_success) {
                            break;
                        }
                        // Marks first load pending before preloading, so the later preload check
                        // can post the finish message.
                        sharedInstance().getPrefs().setFirstLoadPending(true);
                        // trigger preload
                        renderAdView();
                    }
                    break;
                    case DORRAREX_API_MODEL_FINISH_FIRST_PRELOADAD: {
                        if (!flag_success) {

                            break;
                        }
                        // The callback runs before the pending flag is cleared.
                        runFirstLoadCallback();
                        sharedInstance().getPrefs().setFirstLoadPending(false);
                    }
                    break;

                    case DORRAREX_API_MODEL_SHARE: {
                        try {
                            Map shareMessage = (Map) msg.obj;
                            if (shareMessage != null) {
                                String url = (String) shareMessage.get("url");
                                String title = (String) shareMessage.get("title");
                                String desc = (String) shareMessage.get("desc");
                                String thumbImage = (String) shareMessage
                                        .get("thumbImage");
                                // Requires non-empty url, title and desc. The url must start with
                                // "http" regardless of case, which also admits https. thumbImage
                                // may be null. An invalid map is logged and dropped.
                                if (url == null
                                        || title == null
                                        || desc == null
                                        || (url != null && url.length() <= 0)
                                        || (title != null && title.length() <= 0)
                                        || (desc != null && desc.length() <= 0)
                                        || (url.toLowerCase().startsWith("http") == false && url
                                        .startsWith("https") == false)) {
                                    Logger2.logError(
                                            TAG,
                                            ErrorCode.WEIXIN_ERROR_CODE_SHARE_PARAMS_INVAILD
                                                    .toString() + shareMessage);
                                    break;
                                }
                                if (shareHelper == null) {
                                    shareHelper = new ShareHelper();
                                }
                                // Uses the current ad id; a missing item throws and is caught
                                // below.
                                shareHelper.share(url, title, desc, thumbImage, getCurrentItem().getAdId());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                    default:
                        Logger2.debug(TAG, "Default : unknow API Model");
                        break;

                }
            }

        };
    }

    /**
     * Each listener gets its own params map holding the error under "error".
     */
    void notifyShowFail(AD_PlayError error) {
        for (DorrarexVideoADListener listener : getListeners()) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("error", error);
            listener.dorraRexVideoADShowFail(params);
        }

    }

    void setSdkHelper(SdkHelper sdkHelper) {
        this.sdkHelper = sdkHelper;
    }

    /**
     * Launches FullScreenADActivity with fewer extras than playVideo: no IEC zip path, aspect
     * ratio or placement values, but it adds isEndCardActiveClosed. The failure and reset handling
     * is the same as in playVideo.
     */
    void playFullScreen(AdConfig config) {

        try {

            if (getCurrentItem() != null) {
                if (getAdLoader().getItem().getVideoFile().exists()
                        && getCurrentItem().getVideoFile().canRead()) {

                    if (videoCacheManager != null) {
                        videoCacheManager.setAdConfig(config);
                    } else {
                        videoCacheManager = new EventReportModel(instance);
                        videoCacheManager.setAdConfig(config);
                    }
                    File endCardFile = getCurrentItem().getEndCardFile();
                    Intent intent = new Intent(appContext,
                            FullScreenADActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("adid", getCurrentItem().getAdId());
                    intent.putExtra("oriention",
                            config.getDorrarexOrientations());
                    intent.putExtra("soundType", config.getSoundType());
                    intent.putExtra("dorrarexIECAutoClose",
                            config.isDorrarexIECAutoClose());
                    intent.putExtra("path", getCurrentItem().getVideoFile()
                            .getAbsolutePath());
                    intent.putExtra("campaignID", getCurrentItem()
                            .getCampaignId());

                    intent.putExtra("creativeID", getCurrentItem().getCreativeId());
                    intent.putExtra(
                            "isPortrait",
                            getCurrentItem().getVideoHeight() > getCurrentItem()
                                    .getVideoWidth());
                    intent.putExtra("actionType", getCurrentItem()
                            .getActionType());
                    intent.putExtra("actionURL", getCurrentItem().getActionUrl());
                    intent.putExtra("iecOrientionType", getCurrentItem().getIecOrientation());

                    intent.putExtra("endcard", endCardFile.getAbsolutePath());
                    intent.putExtra("close_show_time",
                            Config.getInstance().getCloseShowTime());
                    intent.putExtra("playid", getCurrentItem().getPlayId());
                    intent.putExtra("ifMute", Config.getInstance().isMuteEnabled());
                    intent.putExtra("appOrientation", Config.getInstance().getAppOrientation());
                    intent.putExtra("videoClickSwitch", Config.getInstance().isVideoClickEnabled());

                    if (config != null) {
                        intent.putExtra("isEndCardActiveClosed", config.isEndCardActiveClosed());
                    }

                    if (shareHelper == null) {
                        shareHelper = new ShareHelper();
                    }
                    intent.putExtra("isSupportIECShare",
                            shareHelper.isSupportShare());
                    // Notify that the video ad will show.
                    for (DorrarexVideoADListener listener : getListeners()) {
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("ADID", getCurrentItem().getAdId());
                        listener.dorraRexVideoADWillShow(params);
                    }

                    appContext.startActivity(intent);
                    if (currentActivity != null) {
                        currentActivity.overridePendingTransition(0, 0);
                    }
                } else {
                    notifyShowFail(new AD_PlayError(
                            AdErrorType.RESOURCE_CAN_NOT_ACCESS,
                            "ad resource file can't access"));
                    resetPlayState();
                }
            } else {
                resetPlayState();
            }

        } catch (Exception e) {
            e.printStackTrace();
            resetPlayState();
        }
    }

    /**
     * Unknown or empty times are ignored. The database delete runs asynchronously, and its result
     * is ignored, while the map entry is removed immediately.
     */
    void removeDefaultTrack(final String time) {
        if (TextUtils.isEmpty(time) || !defaultTrackRecords.containsKey(time)) {
            return;
        }
        DbAccessor.getInstance(appContext).deleteRows(SaveDefaultTrackDataItem.class, "time", new String[]{time}, new DbCallback() {
            @Override
            public void onSuccess(Object obj) {

            }

            @Override
            public void onError(Error error) {

            }
        });
        defaultTrackRecords.remove(time);
    }

    /**
     * Reports an ad event with a value; exceptions are printed and swallowed.
     */
    void reportEventValue(AdEventType requestType, float value) {
        try {
            if (adEventReporter == null) {
                adEventReporter = new AdEventReporter();
            }
            adEventReporter.reportAdEvent(instance, requestType, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the URL macros from the current ad item before sending it; failures, including a
     * missing item, are printed.
     */
    void trackUrl(String url) {
        try {
            if (trackSender == null) {
                trackSender = new DefaultTrackingAction(instance);
            }
            String reportUrl = CommonUtils.formatUrl(url, getAdLoader().getItem().getRequestId(),
                    getAdLoader().getDeviceId(), getAdLoader().getItem().getSessionId(),
                    getAdLoader().getTimestamp(), "" + getAdLoader().getItem().getCampaignId(), "" + getAdLoader().getItem().getCreativeId());
            trackSender.trackUrl(reportUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Lazily creates the TrackingController that receives every event queued through here.
     */
    void addEvent(String urlTemplate, int eventType, String requestID, long timeStamp, String adID, long adCount, int actionType, String playId, String extra) {
        if (eventReporter == null) {
            eventReporter = new TrackingController(instance);
        }
        eventReporter.trackEvent(urlTemplate, eventType, requestID, timeStamp, adID, adCount, actionType, playId, extra);
    }

    void setInitialized(boolean ifInit) {
        initialized = ifInit;
    }

    boolean isInitialized() {
        return initialized;
    }

    protected Handler getHandler() {
        return handler;
    }

    /**
     * Keeps one SdkHelper but re-initialises it with the given credentials on every call.
     */
    void initSdkHelper(String appID, String secret) {
        if (sdkHelper == null) {
            sdkHelper = new SdkHelper();

        }
        sdkHelper.init(appContext, appID, secret);

    }

    /**
     * Hands the share map to the main-thread handler; a null map is ignored.
     */
    void sendShareMessage(Map share) {
        try {
            if (share != null) {
                Message wb_msg = Message.obtain();
                wb_msg.what = ApiModelId.DORRAREX_API_MODEL_SHARE.getCode();
                wb_msg.arg1 = 1;
                wb_msg.obj = share;
                handler.sendMessage(wb_msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void setReceiverRegistered(boolean isReced) {
        receiverRegistered = isReced;
    }

    /**
     * Null, empty or unknown tokens are ignored. Otherwise the stored row is deleted with no
     * callback, and the map entry is removed.
     */
    void removeExposeRecord(String token) {
        if (token == null || token.equals("") || !exposeRecords.containsKey(token)) {
            return;
        }
        DbAccessor.getInstance(appContext).deleteRows(SaveExposeDataItem.class, "token", new String[]{token}, null);
        exposeRecords.remove(token);
    }

    /**
     * Listeners get playFinished from isAutoClose and isClick from isActiveClosed. Then
     * currentConfig is cleared, cached video events and bury points are sent, and the played item
     * and its campaign are dropped from PreloadManager.
     */
    void notifyAdClosed(boolean isAutoClose, boolean isActiveClosed) {
        Logger2.debug(TAG, "dorraRexVideoADClose call");
        if (getCurrentItem() != null) {
            for (DorrarexVideoADListener listener : getListeners()) {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("ADID", getCurrentItem().getAdId());
                params.put("playFinished", isAutoClose);
                params.put("isClick", isActiveClosed);
                listener.dorraRexVideoADClose(params);
            }
        }
        currentConfig = null;
        cleanVideoCache();
        sendBuryPoints();
        if (getCurrentItem() != null) {
            PreloadManager.getInstance().removeItem(getCurrentItem());
            PreloadManager.getInstance().deleteCampaign(String.valueOf(getCurrentItem().getCampaignId()));
        }
    }

    void setSdkInitiated(boolean ifSdkInit) {
        this.sdkInitiated = ifSdkInit;
    }

    /**
     * After init, a listener added while an ad is preloaded triggers a preload check, so it
     * promptly learns the current playability.
     */
    public void addEventListeners(
            DorrarexVideoADListener purchaseOfferwallListener) {
        HashSet<DorrarexVideoADListener> webviewListener = getListeners();
        if (webviewListener != null) {
            webviewListener.add(purchaseOfferwallListener);
        }
        if (sdkInitiated) {

            boolean hasPreloaded = hasPreloadedAd();
            if (hasPreloaded) {
                sendPreloadCheck();
            }
        }

    }

    /**
     * Varargs form of the single-listener add, with the same preload-check behaviour.
     */
    public void addEventListeners(DorrarexVideoADListener... listeners) {
        for (DorrarexVideoADListener listener : listeners) {
            getListeners().add(listener);
        }
        if (sdkInitiated) {
            boolean hasPreloaded = hasPreloadedAd();
            if (hasPreloaded) {
                sendPreloadCheck();
            }
        }
    }

    /**
     * Removes every listener but leaves the network monitor and download receiver in place, unlike
     * removeEventListeners.
     */
    public void clearEventListeners() {
        HashSet<DorrarexVideoADListener> webviewListener = getListeners();
        if (webviewListener != null) {
            webviewListener.clear();
        }
    }

    protected Context getAppContext() {
        return appContext;
    }

    /**
     * Sends the URLs of the first progress group whose progress equals currentProgress exactly and
     * that has URLs. For example, with groups at 0.25 and 0.5, a value of 0.5 fires the second
     * group and 0.49 fires nothing. The loop stops after that group.
     */
    void trackProgressUrls(float currentProgress) {
        try {
            if (trackSender == null) {
                trackSender = new DefaultTrackingAction(instance);
            }
            AdItem currentItem = adLoader.getItem();
            if (currentItem == null || currentItem.getTrackingInfo() == null) {
                return;
            }
            ArrayList<AdItem.ProgressGroup> progressGroups = currentItem
                    .getTrackingInfo().getProgressGroups();
            if (progressGroups != null && progressGroups.size() > 0) {
                int progressRows = progressGroups.size();

                for (int j = 0; j < progressRows; j++) {
                    if (currentProgress - progressGroups.get(j).getProgress() == 0) {
                        ArrayList<String> urls = progressGroups.get(j).getUrls();
                        if (urls != null && urls.size() > 0) {
                            int urlsSize = urls.size();
                            for (int k = 0; k < urlsSize; k++) {
                                String reportUrl = CommonUtils.formatUrl(urls.get(k), getAdLoader().getItem().getRequestId(),
                                        getAdLoader().getDeviceId(), getAdLoader().getItem().getSessionId(),
                                        getAdLoader().getTimestamp(), "" + getAdLoader().getItem().getCampaignId(), "" + getAdLoader().getItem().getCreativeId());
                                trackSender.trackUrl(reportUrl);
                            }
                            break;
                        }
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    void setNotifyOnClose(boolean notifyOnClose) {
        this.notifyOnClose = notifyOnClose;
    }

    List getPendingRequests() {
        return pendingRequests;
    }

    void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

    void setEndCardShown(boolean endCardShown) {
        this.endCardShown = endCardShown;
    }

    boolean isPlayRequested() {
        return playRequested;
    }

    /**
     * The session is queued only when a session end time is stored, paired with the stored start,
     * or 0 if none. A new start is stamped every time the pending flag was set.
     */
    protected void recordSession() {
        if (sessionPending) {
            long endTime = getPrefs().getLong("sessionEnd", 0);
            long startTime = getPrefs().getLong("sessionStart", 0);
            if (endTime > 0) {
                getEventQueue().add(new SessionTimeRequest(startTime, endTime));
            }
            sessionPending = false;
            getPrefs().putLong("sessionStart", System.currentTimeMillis());
        }
    }

    /**
     * Each stored bury-point row's "info" JSON string is parsed into a map. Rows without info pass
     * through, and rows whose JSON fails to parse are dropped. The result replaces LogManager's
     * bury-point list.
     */
    protected void sendBuryPoints() {
        DbAccessor.getInstance(sharedInstance().getAppContext()).findAllWithFlag(BuryPointDataItem.class, new DbCallback() {
            @Override
            public void onSuccess(Object obj) {
                List list = (List) obj;
                if (list != null && list.size() > 0) {
                    List sendList = new ArrayList<HashMap<String, Object>>();
                    for (HashMap<String, Object> hashMap : (List<HashMap<String, Object>>) list) {
                        if (hashMap.get("info") == null) {
                            sendList.add(hashMap);
                        } else {
                            try {
                                hashMap.put("info", (HashMap<String, Object>) CommonUtils.parseJson((String) hashMap.get("info")));
                                sendList.add(hashMap);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    LogManager.getInstance().setBuryPoints((ArrayList<HashMap<String, Object>>) sendList);
                }
            }

            @Override
            public void onError(Error error) {

            }
        }, false);

    }

    /**
     * The lock covers only creation; the returned set itself is not synchronized.
     */
    HashSet<DorrarexVideoADListener> getListeners() {
        synchronized (instance) {
            if (null == listeners) {
                listeners = new HashSet<DorrarexVideoADListener>();
            }
            return listeners;
        }
    }

    void setShareSupport(final boolean isSupportShare) {
        if (shareHelper == null) {
            shareHelper = new ShareHelper();
        }
        shareHelper.setSupport(isSupportShare);
    }

    boolean isAdPlaying() {
        return adPlaying;
    }

    /**
     * The SplashTracker is built once from the first current splash ad. Every call then starts it
     * with the SplashHandler's current request and creative ids, so a handler must exist.
     */
    void startSessionTrack() {
        if (splashTracker == null && getCurrentAd() != null) {
            splashTracker = new SplashTracker(instance, getCurrentAd(), splashHandler.getRequestId());
        }
        splashTracker.start(sharedInstance(), splashHandler.getRequestId(), splashHandler.getCreativeId());

    }

    /**
     * Creates the splash preloader once, then asks it for a new splash ad.
     */
    void startPreloadTask() {
        if (splashLoader == null) {
            splashLoader = new SplashPreloadModel(instance);
        }
        splashLoader.requestSplashAd();

    }

    /**
     * Despite the name, requests a video preload, passing the share-support flag and the
     * orientation code from getAdOrientation.
     */
    void renderAdView() {

        if (preloadAdApi == null) {
            preloadAdApi = new PreloadApiModel(instance);
        }
        if (shareHelper == null) {
            shareHelper = new ShareHelper();
        }
        int oriention = getAdOrientation();
        preloadAdApi.requestPreload(shareHelper.isSupportShare(), oriention);

    }

    /**
     * Reports the queued video events through the shared EventReportModel, creating it if absent.
     */
    void cleanVideoCache() {
        if (videoCacheManager == null) {
            videoCacheManager = new EventReportModel(instance);
        }

        videoCacheManager.reportEvents();
    }

    /**
     * Creates the Preloader once; each call starts it again.
     */
    void startPreloader() {
        if (preloader == null) {
            preloader = new Preloader(instance);
        }
        preloader.start();
    }

    /**
     * Wraps recordSession so that missing prefs or other failures are printed instead of thrown.
     */
    void safeEndSession() {
        try {
            recordSession();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates SessionSync once and syncs it with the current prefs.
     */
    protected void syncSession() {
        if (sessionSync == null) {
            sessionSync = new SessionSync(instance);
        }
        sessionSync.sync(getPrefs());

    }

    /**
     * Goes through getAdLoader, so calling it creates the loader if needed; may return null when
     * no item is loaded.
     */
    AdItem getCurrentItem() {
        return getAdLoader().getItem();
    }

    /**
     * Creates the AdLoader on first use; the null check runs outside the lock.
     */
    protected AdLoader getAdLoader() {
        if (adLoader == null) {
            synchronized (this) {
                adLoader = new AdLoader(instance);
            }
        }
        return adLoader;
    }

    /**
     * Besides removing the listener, unregisters the network monitor and the download receiver,
     * drops the current activity and makes the splash non-interactive. Network-driven preloading
     * stops after this.
     */
    public void removeEventListeners(
            DorrarexVideoADListener purchaseOfferwallListener) {
        HashSet<DorrarexVideoADListener> webviewListener = getListeners();
        if (webviewListener != null) {
            webviewListener.remove(purchaseOfferwallListener);
        }

        if (networkMonitoring) {
            NetworkUtils.unregisterNetworkListener(appContext);
            networkMonitoring = false;
        }
        if (downloadReceiver != null) {
            if (receiverRegistered) {
                try {
                    appContext.unregisterReceiver(downloadReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                receiverRegistered = false;
            }

        }
        currentActivity = null;
        if (splashHandler != null) {
            splashHandler.setInteractive(false);
        }
    }

    /**
     * The network listener is unregistered using the application context it was registered
     * with.
     */
    public void removeEventListeners(DorrarexVideoADListener... listeners) {

        // Each given listener is removed; then the same teardown runs as in the single-listener
        // form.
        for (DorrarexVideoADListener listener : listeners) {
            getListeners().remove(listener);
        }

        if (networkMonitoring) {
            NetworkUtils.unregisterNetworkListener(appContext);
            networkMonitoring = false;
        }
        if (downloadReceiver != null) {
            if (receiverRegistered) {
                try {
                    appContext.unregisterReceiver(downloadReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                receiverRegistered = false;
            }

        }
        currentActivity = null;
        if (splashHandler != null) {
            splashHandler.setInteractive(false);
        }
    }

    /**
     * Notifying form: reports a preload success or failure call event, and sends ShowFail to
     * listeners when a gate rejects playback.
     */
    public boolean isAdPlayable() {
        return checkAdPlayable(true);
    }

    /**
     * Clears playback state so that checkPlayable accepts the next play request.
     */
    void resetPlayState() {
        adPlaying = false;
        currentActivity = null;
    }

    /**
     * checkPlayable runs only when a preloaded ad exists, because && short-circuits. So without
     * one, no ShowFail is sent even when notify is true.
     */
    private boolean checkAdPlayable(boolean notify) {
        boolean hasPreloaded = hasPreloadedAd();
        if (hasPreloaded) {
            if (notify) {

                reportAdEventWithValue(AdEventType.AD_EVENT_TYPE_CallHasPreloadSuccess, 0.0f);
            }
        } else {
            if (notify) {
                reportAdEventWithValue(AdEventType.AD_EVENT_TYPE_CallHasPreloadFail, 0.0f);
            }
        }
        return hasPreloaded && checkPlayable(notify);
    }


    /**
     * apiRequest exists only after startWithAppID, so calling earlier throws.
     */
    synchronized String getAppId() {
        return apiRequest.getAppId();
    }

    /**
     * Gates in order: init, sleep mode, an ad already playing, the play interval, then the exceed
     * count. The first four log the failure and report analytics type 4. The init gate never
     * notifies listeners, while the others notify only when notify is true.
     */
    private boolean checkPlayable(boolean notify) {

        if (!sdkInitiated) {

            Logger2.logError(TAG, ErrorCode.SDK_ERROR_CODE_SDK_NOT_INITIATED.toString());
            Map params = new HashMap();
            params.put("error", ErrorCode.SDK_ERROR_CODE_SDK_NOT_INITIATED.toString());
            Analytics.report(TAG, params, 4);
            return false;
        }

        if (Config.getInstance().isSleepMode()) {

            Logger2.logError(TAG, ErrorCode.SDK_ERROR_IS_SLEEP.toString());
            if (notify) {
                notifyShowFail(new AD_PlayError(AdErrorType.SDK_IS_SLEEP, ErrorCode.SDK_ERROR_IS_SLEEP.getCode()));
            }
            Map params = new HashMap();
            params.put("error", ErrorCode.SDK_ERROR_IS_SLEEP.toString());
            Analytics.report(TAG, params, 4);
            return false;
        }

        if (adPlaying) {

            Logger2.logError(TAG, ErrorCode.SDK_ERROR_CODE_AD_ISPLAYING.toString());
            if (notify) {
                notifyShowFail(new AD_PlayError(AdErrorType.ERROR_VIDEO_IS_PLAYING_NOW, ErrorCode.SDK_ERROR_CODE_AD_ISPLAYING.getCode()));
            }
            Map params = new HashMap();
            params.put("error", ErrorCode.SDK_ERROR_CODE_AD_ISPLAYING.toString());
            Analytics.report(TAG, params, 4);
            return false;
        }

        if (!beyondInterval()) {

            Logger2.logError(TAG, ErrorCode.SDK_ERROR_CODE_PLAYAD_TIME_NOT_ALLOW.toString());
            if (notify) {
                notifyShowFail(new AD_PlayError(AdErrorType.PLAYAD_TIME_NOT_ALLOW, ErrorCode.SDK_ERROR_CODE_PLAYAD_TIME_NOT_ALLOW.getCode()));
            }
            Map params = new HashMap();
            params.put("error", ErrorCode.SDK_ERROR_CODE_PLAYAD_TIME_NOT_ALLOW.toString());
            Analytics.report(TAG, params, 4);
            return false;
        }
        if (exceedCount != 0) {
            if (notify) {
                notifyShowFail(new AD_PlayError(AdErrorType.PLAY_EXCEED_DEGREE, ErrorCode.SDK_ERROR_IS_SLEEP.getCode()));
            }
            return false;
        }
        return true;
    }

    /**
     * Every listener receives the same playability value.
     */
    private void notifyPlayableChanged(boolean isPlayable) {
        for (DorrarexVideoADListener listener : getListeners()) {
            listener.dorraRexAdPlayability(isPlayable);
        }

        Logger2.info(TAG, "ADPlayAbleStatus Changed");
    }

    /**
     * Does nothing when no callback has been set.
     */
    private void runFirstLoadCallback() {
        if (null != firstLoadCallback) {
            firstLoadCallback.run();
        }
    }

    public void setFirstLoadCallback(Runnable callback) {
        firstLoadCallback = callback;
    }

    /**
     * Passes the object to ShareHelper, creating the helper first if needed.
     */
    public void setWXAPIObject(Object IWXAPI) {
        if (shareHelper == null) {
            shareHelper = new ShareHelper();
        }
        shareHelper.setWxApi(IWXAPI);
    }

    Identifiers getAdvertisingIdHelper() {
        return advertisingIdHelper;
    }

    /**
     * Sends nothing when no current item exists; each listener gets its own map holding the ad id.
     */
    void notifyAdDidShow() {
        for (DorrarexVideoADListener listener : getListeners()) {
            if (getCurrentItem() != null) {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("ADID", getCurrentItem().getAdId());
                listener.dorraRexVideoADDidShow(params);
            }
        }
    }

    /**
     * Lazily builds a config tagged with the package name. That needs appContext, unless startPlay
     * has already created defaultConfig.
     */
    public AdConfig getDefaultAdConfig() {
        if (defaultConfig == null) {
            initDefaultAdConfig(appContext);
        }
        return defaultConfig;
    }

    private void initDefaultAdConfig(Context context) {
        defaultConfig = new AdConfig();
        defaultConfig.setOptionKeyUser(context.getPackageName());
    }

    /**
     * Stores the end time and flags the session so that the next recordSession queues it.
     */
    void markSessionEnd() {
        try {
            sessionPending = true;
            getPrefs().putLong("sessionEnd", System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setDebugCallBack(DebugLogCallBack debugCallback) {
        this.debugCallback = debugCallback;
    }

    public void setDebugEnable(boolean debugEnable) {
        this.debugEnabled = debugEnable;
    }


    /**
     * The first call performs full init; later calls reset play state, request a video preload,
     * check playability and, when online, rerun the first-launch decision. A null activity reports
     * ShowFail and returns false on either path.
     */
    public boolean startWithAppID(Activity activity, String appID, String appKey) {

        if (!sdkInitiated) {

            if (activity == null) {


                notifyShowFail(new AD_PlayError(
                        AdErrorType.ERROR_EXCEPTION, ErrorCode.SDK_ERROR_INVAILD_NO_ACTIVITY.getCode()));
                return false;
            }
            // Set first so the components created below see an initiated SDK; it is rolled back if
            // the cache directory is missing.
            sdkInitiated = true;
            appContext = activity.getApplicationContext();

            // Order matters: prefs must exist before initAppInfo and syncCladHeaders, and the
            // handler before anything posts messages.
            registerLifecycle(activity);
            initHandler(appContext);
            initPrefs(appContext);
            initAppInfo(appContext, getPrefs().getAppId(), appID, appKey);
            syncCladHeaders(getPrefs());
            File SDKPath = CacheManager.getCacheDir();

            if (!SDKPath.exists()) {
                // A missing cache directory returns false and clears the flag, so the next call
                // repeats the full init path.
                sdkInitiated = false;

                Logger2.logError(TAG, ErrorCode.SDK_ERROR_CODE_NO_STORAGE_PATH.toString());

                return false;
            } else {

                // 30 × 1024 × 1024 gives a 31 457 280-byte cap for the log directory.
                long logSize = 30 * 1024 * 1024L;

                LogManager.getInstance()
                        .setMaxSize(logSize)
                        .init(appContext,
                                CommonUtils.getAppDir(appContext)
                                        + "/dorrarex_log")
                        .setDebug(true)
                        .setHandler(new LogFileHandler(appContext)).start(appContext);

                Config.getInstance().init(appContext);

                // Skips a second registration if monitoring is already active.
                if (!networkMonitoring) {
                    startNetworkMonitor();
                }

                // Recorded here and queued once later by flushPendingEvent.
                startTime = System.currentTimeMillis();
                MonitorManager.getInstance().start();

                // A registration failure is printed and leaves receiverRegistered false, so
                // removeEventListeners will not try to unregister.
                try {
                    IntentFilter completeFilter = new IntentFilter();
                    completeFilter
                            .addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                    downloadReceiver = new DownLoadCompleteReceiver(
                            sharedInstance());
                    Dorrarex.sharedInstance().getAppContext()
                            .registerReceiver(downloadReceiver, completeFilter);
                    receiverRegistered = true;

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Restores the persisted exceed count, so a block from an earlier run still
                // applies.
                exceedCount = getPrefs().getInt("ifExceed", 0);
            }
        } else {

            if (activity == null) {


                notifyShowFail(new AD_PlayError(
                        AdErrorType.ERROR_EXCEPTION, ErrorCode.SDK_ERROR_INVAILD_NO_ACTIVITY.getCode()));

                return false;
            }

            // Covers a repeat call where the context was never captured.
            if (appContext == null) {
                appContext = activity.getApplicationContext();

            }

            // Clears any stale playing state, so a new play is not refused as already playing.
            resetPlayState();
            renderAdView();

            if (hasPreloadedAd()) {
                sendPreloadCheck();
            }
            // Offline, the first-launch decision is left to the network callback.
            if (NetworkUtils.isNetworkAvailable(appContext)) {
                try {
                    checkFirstLaunch();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    SplashAd getCurrentAd() {
        return currentAd;
    }

    /**
     * Created on first use; syncCladHeaders fills its headers during init.
     */
    ResponseHeaders getPlayLimits() {
        if (playLimits == null) {
            playLimits = new ResponseHeaders();
        }
        return playLimits;
    }
}

/*
 * Wraps the MobVista rewarded-video SDK for Unity. init parses appId, appKey and unitId from JSON,
 * initializes the SDK on the UI thread and then builds a single MVRewardVideoHandler for that
 * unit. The handler gets a listener that forwards each video event to the Unity game object via
 * UnitySendMessage. Show, load, cache clearing and the readiness check all run on the UI thread
 * against that handler. Each of them does nothing, or reports false, while the handler is still
 * null. Their unitId parameters are only logged; the handler keeps the unit id read during init.
 */
package com.quadania.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.mobvista.msdk.MobVistaConstans;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.MVRewardVideoHandler;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.RewardVideoListener;
import com.unity3d.player.UnityPlayer;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MobVistaAd{

    private static final String LOG_TAG = "MobVistaAd";
    /**
     * Gates LogD and is copied into MobVistaConstans.DEBUG during init.
     */
    private static boolean mDebug = false;

    public static void LogD(String info)
    {
        if (mDebug)
        {
            Log.d(LOG_TAG, info);
        }
    }

    /**
     * Logs whatever mDebug holds, writing the exception both through Log.e and to standard error.
     */
    public static void LogE(String info, Exception ex)
    {
        Log.e(LOG_TAG, info, ex);
        ex.printStackTrace();
    }

    private MVRewardVideoHandler mMvRewardVideoHandler;
    /**
     * Read by initHandler, so the handler is bound to the unit id parsed in init.
     */
    private String mRewardUnitId = "";
    private Context mContext;
    private String mGameObjectName = "";

    public MobVistaAd(Context context) {
        mContext = context;
    }

    /**
     * Example devInfo is {"appId":"1","appKey":"k","unitId":"u"}. A missing key throws
     * JSONException, which is caught and logged; then no UI task is posted and the handler stays
     * null.
     */
    public void init(String gameObjectName, String devInfo) {
        mGameObjectName = gameObjectName;
        try
        {
            JSONObject jo = new JSONObject(devInfo);

            final String appId = jo.getString("appId");
            final String appKey = jo.getString("appKey");
            mRewardUnitId = jo.getString("unitId");

            // Set before the UI task is posted, so the SDK already has the flag when sdk.init
            // runs.
            MobVistaConstans.DEBUG = mDebug;

            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
                    Map<String, String> map = sdk.getMVConfigurationMap(appId, appKey);
                    sdk.init(map, mContext);

                    // Runs in the same runnable right after sdk.init, so the handler is only
                    // created once the SDK has been initialized.
                    initHandler();
                }
            });
        }
        catch (Exception ex)
        {
            LogE("init Mobvista plugin occur error", ex);
        }
    }



    /**
     * rewardId and userId are passed to show, and unitId is only logged. The call is posted to the
     * UI thread and returns at once, with the outcome arriving through the listener.
     */
    public void showRewardView(final String unitId, final String rewardId, final String userId)
    {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                LogD("showRewardView : "+unitId);
                if (mMvRewardVideoHandler != null)
                {
                    mMvRewardVideoHandler.show(rewardId, userId);
                }
            }
        });
    }


    public boolean isReady(final String unitId)
    {
        // The check runs on the UI thread. runOnUiThread runs it at once when the caller is
        // already on that thread, otherwise it is queued and result.get() blocks the caller until
        // it has run.
        FutureTask<Boolean> result = new FutureTask<Boolean>(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                Boolean isReady = false;
                if (mMvRewardVideoHandler!=null) {
                    isReady=mMvRewardVideoHandler.isReady();
                }
                return isReady;
            }
        });
        ((Activity)mContext).runOnUiThread(result);
        boolean r=false;
        try {
            // Interruption or a failure inside the task ends up here and yields false.
            r=result.get();
        } catch (Exception e) {
        }
        return r;
    }

    public void loadRewardView(final String unitId)
    {
        LogD("loadRewardView : "+unitId);
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                if (mMvRewardVideoHandler!=null) {
                    // The load outcome comes back asynchronously as OnVideoLoadSuccess or
                    // OnVideoLoadFail.
                    mMvRewardVideoHandler.load();
                }
            }
        });
    }

    public void cleanRewardView(final String unitId)
    {
        LogD("cleanRewardView : "+unitId);
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                if (mMvRewardVideoHandler!=null) {
                    mMvRewardVideoHandler.clearVideoCache();
                }

            }
        });
    }

    public void preloadWall(final String unitId)
    {

    }

    public void preloadNative(final String unitId, final String fbPlacementId, final String category,
            final String templateStr)
    {

    }

    private void initHandler()
    {
        try
        {
           // An exception while building the handler or attaching its listener is only printed.
           // Later calls then find a null handler and do nothing, or find one with no listener and
           // produce no Unity messages.
           mMvRewardVideoHandler = new MVRewardVideoHandler((Activity) mContext, mRewardUnitId);
           mMvRewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
               @Override
               public void onVideoLoadSuccess(String s) {
                   LogD("onVideoLoadSuccess");
                   handleMessage("OnVideoLoadSuccess", s);
               }

               @Override
               public void onVideoLoadFail(String s) {
                   LogD("onVideoLoadFail");
                   handleMessage("OnVideoLoadFail", s);
               }

               @Override
               public void onShowFail(String s) {
                   LogD("onShowFail=" + s);
                   handleMessage("OnShowFail", s);
               }

               @Override
               public void onAdShow() {
                   LogD("onAdShow");
                   handleMessage("onAdShow", "ad show");
               }

               @Override
               public void onAdClose(boolean b, String s, float v) {
                   LogD("reward info :" + "RewardName:" + s + "RewardAmout:" + v);

                   // Example: b=true, s="coin", v=10.0 gives
                   // {"converted":"1","rewardName":"coin","rewardAmount":"10.0"}, with every value
                   // a string. If put throws, Unity still gets OnAdClose, with an empty string.
                   JSONObject dataInfo = new JSONObject();
                   try {
                       dataInfo.put("converted", (b ? "1" : "0"));
                       dataInfo.put("rewardName", s);
                       dataInfo.put("rewardAmount", String.valueOf(v));
                       handleMessage("OnAdClose", dataInfo.toString());
                   } catch (JSONException e) {
                       e.printStackTrace();
                       handleMessage("OnAdClose", "");
                   }

               }

               @Override
               public void onVideoAdClicked(String s) {
                   LogD("onVideoAdClicked");
                   handleMessage("OnVideoAdClicked", s);
               }
           });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    private void handleMessage(String method, String result)
    {
        LogD("method : "+method+", result : "+result);
        UnityPlayer.UnitySendMessage(mGameObjectName, method, result);
    }
}

/*
 * Bridges a rewarded-video ad SDK, used through the KsyunAdSdk singleton, to a Unity game object
 * by forwarding SDK events as UnitySendMessage calls. Callers construct it with an Activity, then
 * call init with a JSON string holding appId and slotId. init schedules SDK initialization on the
 * UI thread, and only a successful init registers the two listeners and starts the first preload.
 * isReady, showAd and loadAd all act on the slot id that init stored, and event callbacks drop
 * events for other slots. The lifecycle methods pass the host Activity's resume, pause and destroy
 * through to the SDK.
 */
package com.quadania.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.melsatix.ad.sdk.IKsyunAdInitResultListener;
import com.melsatix.ad.sdk.IKsyunAdListener;
import com.melsatix.ad.sdk.IKsyunAdPreloadListener;
import com.melsatix.ad.sdk.IKsyunRewardVideoAdListener;
import com.melsatix.ad.sdk.KsyunAdSdk;
import com.melsatix.ad.sdk.KsyunAdSdkConfig;
import com.unity3d.player.UnityPlayer;

import java.util.Map;

import org.json.JSONObject;

public class KingsoftAd
{
    private static String LOG_TAG = "KingSoft";
    /**
     * Controls LogD output only; LogE logs whatever this flag holds.
     */
    private static boolean mIsDebug=false;

    private Activity mActivity;
    private String mGameObjectName;
    /**
     * Stays null until init has parsed devInfo; every SDK call and event filter in this class uses
     * it.
     */
    private String mSlotId;

    public static void LogD(final String msg)
    {
        if (mIsDebug)
        {
            Log.d(LOG_TAG, msg);
        }
    }

    public static void LogE(final String msg)
    {
        Log.e(LOG_TAG, msg);
    }

    public KingsoftAd(Context context)
    {
        // The context must be an Activity, otherwise this cast throws ClassCastException from the
        // constructor.
        mActivity = (Activity) context;
    }

    /**
     * Example devInfo is {"appId":"a1","slotId":"s1"}. If either key is missing, getString throws
     * a JSONException that the catch below logs, and no SDK initialization is posted.
     */
    public void init(final String gameObjectName, final String devInfo)
    {
        LogD("KingSoft init : "+gameObjectName+", devInfo : "+devInfo);
        mGameObjectName = gameObjectName;
        try
        {
            JSONObject jo = new JSONObject(devInfo);
            final String appId = jo.getString("appId");
            mSlotId = jo.getString("slotId");
            // SDK init is posted to the UI thread, so init returns before initialization finishes
            // and isReady right after init cannot yet reflect a loaded ad.
            mActivity.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    KsyunAdSdkConfig config = new KsyunAdSdkConfig();
                    // 设置广告环境
                    config.setSdkEnvironment(2);

                    // 不展示视频广告的关闭按钮
                    config.setShowCloseBtnOfRewardVideo(false);

                    KsyunAdSdk.getInstance().init(mActivity, appId, config, new IKsyunAdInitResultListener()
                    {
                        @Override
                        public void onSuccess(Map<String, String> map)
                        {
                            LogD("init onSuccess");
                            // Listeners are attached only here, after success; on failure nothing
                            // is registered, no preload starts and Unity receives no message.
                            KsyunAdSdk.getInstance().setAdListener(new KSEventListener());
                            KsyunAdSdk.getInstance().setRewardVideoAdListener(new KSRewardVideoListener());
                            loadAd();
                        }

                        @Override
                        public void onFailure(int errCode, String errMsg)
                        {
                            LogD("init onFailure : "+errMsg);
                        }
                    });
                }
            });
        }
        catch (Exception ex)
        {
            LogE("KingSoft init error : "+ex.getLocalizedMessage());
        }
    }

    public boolean isReady()
    {
        // Only checks the SDK's local cache for the slot and does not start a load; loadAd does
        // that.
        return KsyunAdSdk.getInstance().hasLocalAd(mSlotId);
    }

    public void showAd()
    {
        KsyunAdSdk.getInstance().showAd(mActivity,mSlotId);
    }

    public void loadAd()
    {
        // Results arrive asynchronously. A matching onAdLoaded sends OnAdExist with "1", while
        // onAdInfoFailed sends OnAdExist with the SDK's error text, so any value other than "1"
        // marks a failed preload.
        KsyunAdSdk.getInstance().preloadAd(new IKsyunAdPreloadListener()
        {
            @Override
            public void onAdLoaded(String s) {
                LogD("preloadAd, onAdLoaded : "+s+", cur : "+mSlotId);
                if (s.equals(mSlotId)) {
                    handleMessage("OnAdExist", "1");
                }
            }

            @Override
            public void onAdInfoSuccess() {
                LogD("preloadAd, onAdInfoSuccess");
            }

            @Override
            public void onAdInfoFailed(int i, String s) {
                LogD("preloadAd, onAdInfoFailed");
                handleMessage("OnAdExist", s);
            }
        });
    }


    public void onResume()
    {
        KsyunAdSdk.getInstance().onResume(mActivity);
    }

    public void onPause()
    {
        KsyunAdSdk.getInstance().onPause(mActivity);
    }

    public void onDestory()
    {
        KsyunAdSdk.getInstance().onDestroy(mActivity);
    }

    private void handleMessage(String method, String status)
    {
        LogD("method : "+method+", result : "+status);
        // The first argument names the Unity object given to init, and the method string must
        // match a method on that object.
        UnityPlayer.UnitySendMessage(mGameObjectName, method, status);
    }

    /**
     * Inner, non-static class, so it reads the enclosing instance's mSlotId and handleMessage.
     * Click and close forward the slot id, completion and start send an empty string, and show
     * failure sends the error text s1.
     */
    public class KSEventListener implements IKsyunAdListener
    {
        @Override
        public void onADClick(String s) {
            LogD("onADClick : "+s);
            if (s.equals(mSlotId)) {
                handleMessage("OnAdClickAd", s);
            }
        }

        @Override
        public void onADClose(String s)
        {
            LogD("onADClose : "+s);
            if (s.equals(mSlotId))
            {
                handleMessage("OnAdClose", s);
            }
        }

        @Override
        public void onADComplete(String s) {
            LogD("onADComplete : "+s);
            if (s.equals(mSlotId))
            {
                handleMessage("OnVideoCompletion", "");
            }
        }

        @Override
        public void onShowFailed(String s, int i, String s1) {
            LogD("onShowFailed : "+s);
            if (s.equals(mSlotId))
            {
                handleMessage("OnVideoError", s1);
            }
        }

        @Override
        public void onShowSuccess(String s) {
            LogD("onShowSuccess : "+s);
            if (s.equals(mSlotId))
            {
                handleMessage("OnVideoStart", "");
            }
        }
    }

    /**
     * Reward outcomes are only logged, so Unity learns of a finished video through
     * OnVideoCompletion, not through these callbacks.
     */
    public class KSRewardVideoListener implements  IKsyunRewardVideoAdListener
    {
        @Override
        public void onAdAwardFailed(String s, int i, String s1) {
            LogD("onAdAwardFailed, id : "+s+", err : "+s1);
        }

        @Override
        public void onAdAwardSuccess(String s)
        {
            LogD("onAdAwardSuccess, id : "+s);
        }
    }
}

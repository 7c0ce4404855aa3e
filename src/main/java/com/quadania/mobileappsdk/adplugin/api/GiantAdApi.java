/*
 * Forwards ad and offer-wall points calls to an ad implementation that is chosen at runtime. The
 * single instance reads a class name from IZTLibBase.getUserInfo() under
 * "config.ad.apiImpl.class", creates it by reflection and keeps it only if it implements
 * InterfaceAds. Every method checks for that delegate first: when it is missing, show, hide and
 * preload report a failure through giantAdSendMessage, and the query methods return defaults.
 * Show, hide and preload are posted to the UI thread of IZTLibBase's activity and return before
 * the delegate runs; the other methods call it on the caller's thread.
 */
package com.quadania.mobileappsdk.adplugin.api;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GiantAdApi implements InterfaceAds {

    //广告回调结果码
    public static final int RESULT_CODE_AdsLoadSuccess = 0;
    public static final int RESULT_CODE_AdsLoadFailed = 1;
    public static final int RESULT_CODE_AdsShown = 2;
    public static final int RESULT_CODE_AdsVideoComplete = 3;
    public static final int RESULT_CODE_AdsClosed = 4;
    public static final int RESULT_CODE_AdsClicked = 5;
    public static final int RESULT_CODE_AdsVideoPlayFailed = 6;

    /**
     * giantAdSendMessage puts whichever code it is given into the "action" field of the message.
     */
    public static final int RESULT_CODE_PointsSpendSucceed = 7;
    public static final int RESULT_CODE_PointsSpendFailed = 8;

    public static final int RESULT_CODE_OfferWallOnPointsChanged = 9;
    public static final int RESULT_CODE_InAppPurchaseFinished = 10;




    /**
     * Value of the "type" entry in every message that giantAdSendMessage builds.
     */
    public final static String JSON_TYPE_ADS = "GiantAds";

    public static final class AdType {
        public static final int AD_TYPE_BANNER = 0;       //BANNER广告
        public static final int AD_TYPE_INTERSTITIAL = 1; //插屏广告
        public static final int AD_TYPE_REWARDEDVIDEO = 2; //激励视频广告
    }

    /**
     * Key and value names for the string maps passed through show, hide, preload and isAdReady;
     * this class passes those maps on without reading them.
     */
    public static final class MapKey {
        public static final String MAP_AD_TYPE = "adType";
        public static final String GRAVITY = "gravity";
        public static final String GRAVITY_TOP = "top";
        public static final String GRAVITY_BOTTOM = "bottom";
        public static final String SIZE = "size";
    }

    /**
     * Built once, when the class is first initialized, so the reflective lookup runs once and a
     * failed lookup is never retried.
     */
    private static final GiantAdApi ourInstance = new GiantAdApi();

    public static GiantAdApi getInstance() {
        return ourInstance;
    }

    /**
     * Stays null when instantiation throws or returns null, or when the object does not implement
     * InterfaceAds.
     */
    private InterfaceAds mIAds = null;

    private GiantAdApi() {
        // Any Throwable from reading user info, from reflection or from the constructor is caught
        // and logged only at verbose level, so construction always completes and the instance is
        // simply left without a delegate.
        try {
            Map<String, String> roleInfo = IZTLibBase.getUserInfo();
            ReflectUtils mReflect = ReflectUtils.reflect(roleInfo.get("config.ad.apiImpl.class"));
            Object object = mReflect.newInstance().get();
            if (object == null) {
                GiantSDKLog.getInstance().d(IZTLibBase.TAG, "GiantAdApi:GiantAdApi| You need config this ad's class.");
                return;
            }
            // An object of another type is dropped without any log line, unlike the null case
            // above.
            if (object instanceof InterfaceAds) {
                this.mIAds = (InterfaceAds) object;
            }
        } catch (Throwable e) {
            GiantSDKLog.getInstance().v(IZTLibBase.TAG, "GiantAdApi:GiantAdApi|Exception:" + e.getMessage());
        }
    }

    @Override
    public void init() {
        GiantSDKLog.getInstance().d(IZTLibBase.TAG, "GiantAdApi:init");
        if(this.mIAds == null){
            GiantSDKLog.getInstance().w(IZTLibBase.TAG, "GiantAdApi:init|mIAds is null");
            return;
        }
        GiantSDKLog.getInstance().d(IZTLibBase.TAG, "GiantAdApi:init|start init");
        this.mIAds.init();
    }

    @Override
    public void showAds(final Map<String, String> map) {
        GiantSDKLog.getInstance().d(IZTLibBase.TAG, "GiantAdApi:showAds");
        if(this.mIAds == null){
            GiantSDKLog.getInstance().w(IZTLibBase.TAG, "GiantAdApi:showAds|mIAds is null");
            // The failure goes out as RESULT_CODE_AdsShown, with the failure text in "actionDesc".
            giantAdSendMessage(RESULT_CODE_AdsShown, "广告显示失败");
            return;
        }
        IZTLibBase mIZTLibBase = IZTLibBase.getInstance();
        // When IZTLibBase has no instance, the call returns with no message sent, unlike the
        // missing-delegate case; hideAds and preloadAds do the same.
        if(null == mIZTLibBase){
            GiantSDKLog.getInstance().w(IZTLibBase.TAG, "GiantAdApi:showAds|IZTLibBase is null");
            return;
        }
        // The delegate receives the same map object later, on the UI thread, so changes the caller
        // makes after this returns can be visible to it.
        mIZTLibBase.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GiantSDKLog.getInstance().d(IZTLibBase.TAG, "GiantAdApi:showAds|start showAds");
                mIAds.showAds(map);
            }
        });
    }

    @Override
    public void hideAds(final Map<String, String> map) {
        GiantSDKLog.getInstance().d(IZTLibBase.TAG, "GiantAdApi:hideAds");
        if(this.mIAds == null){
            GiantSDKLog.getInstance().w(IZTLibBase.TAG, "GiantAdApi:hideAds|mIAds is null");
            // Same flow as showAds, except that a missing delegate is reported as
            // RESULT_CODE_AdsClosed.
            giantAdSendMessage(RESULT_CODE_AdsClosed, "广告关闭失败");
            return;
        }
        IZTLibBase mIZTLibBase = IZTLibBase.getInstance();
        if(null == mIZTLibBase){
            GiantSDKLog.getInstance().w(IZTLibBase.TAG, "GiantAdApi:hideAds|IZTLibBase is null");
            return;
        }
        mIZTLibBase.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GiantSDKLog.getInstance().d(IZTLibBase.TAG, "GiantAdApi:hideAds|start hideAds");
                mIAds.hideAds(map);
            }
        });
    }

    @Override
    public void preloadAds(final Map<String, String> map) {
        GiantSDKLog.getInstance().d(IZTLibBase.TAG, "GiantAdApi:preloadAds");
        if(this.mIAds == null){
            GiantSDKLog.getInstance().w(IZTLibBase.TAG, "GiantAdApi:preloadAds|mIAds is null");
            // Same flow as showAds, except that a missing delegate is reported as
            // RESULT_CODE_AdsLoadFailed.
            giantAdSendMessage(RESULT_CODE_AdsLoadFailed, "广告加载失败");
            return;
        }
        IZTLibBase mIZTLibBase = IZTLibBase.getInstance();
        if(null == mIZTLibBase){
            GiantSDKLog.getInstance().w(IZTLibBase.TAG, "GiantAdApi:preloadAds|IZTLibBase is null");
            return;
        }
        mIZTLibBase.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GiantSDKLog.getInstance().d(IZTLibBase.TAG, "GiantAdApi:preloadAds|start preloadAds");
                mIAds.preloadAds(map);
            }
        });
    }

    @Override
    public Boolean isAdReady(Map<String, String> map) {
        Boolean result = false;
        GiantSDKLog.getInstance().d(IZTLibBase.TAG, "GiantAdApi:isAdReady");
        if(this.mIAds == null){
            GiantSDKLog.getInstance().d(IZTLibBase.TAG, "GiantAdApi:isAdReady|mIAds is null");
            return result;
        }
        IZTLibBase mIZTLibBase = IZTLibBase.getInstance();
        if(null == mIZTLibBase){
            GiantSDKLog.getInstance().d(IZTLibBase.TAG, "GiantAdApi:isAdReady|IZTLibBase is null");
            return result;
        }
        return this.mIAds.isAdReady(map);
    }

    @Override
    public float queryPoints() {
        GiantSDKLog.getInstance().d(IZTLibBase.TAG, "GiantAdApi:queryPoints");
        if(this.mIAds == null){
            GiantSDKLog.getInstance().w(IZTLibBase.TAG, "GiantAdApi:queryPoints|mIAds is null");
            return 0f;
        }
        return this.mIAds.queryPoints();
    }

    @Override
    public void spendPoints(int points) {
        GiantSDKLog.getInstance().d(IZTLibBase.TAG, "GiantAdApi:spendPoints");
        if(this.mIAds == null){
            GiantSDKLog.getInstance().w(IZTLibBase.TAG, "GiantAdApi:spendPoints|mIAds is null");
            return;
        }
        GiantSDKLog.getInstance().d(IZTLibBase.TAG, "GiantAdApi:spendPoints|start spendPoints");
        this.mIAds.spendPoints(points);
    }

    @Override
    public String getPluginVersion() {
        GiantSDKLog.getInstance().d(IZTLibBase.TAG, "GiantAdApi:getPluginVersion");
        String result = "";
        if(this.mIAds == null){
            GiantSDKLog.getInstance().w(IZTLibBase.TAG, "GiantAdApi:getPluginVersion|mIAds is null");
            result = IZTLibBase.getInstance().getFrameworkVersion();
            return result;
        }
        GiantSDKLog.getInstance().v(IZTLibBase.TAG, "GiantAdApi:getPluginVersion|result:" + this.mIAds.getPluginVersion());
        result =  this.mIAds.getPluginVersion();
        return result;
    }

    /**
     * Sends a ZTMessage through IZTLibBase under id 81, with errcode always 0, so the outcome is
     * carried only in "action". For example, giantAdSendMessage(4, "x") gives "msg" =
     * {"action":4,"actionDesc":"x"}.
     */
    public static void giantAdSendMessage(int code, String msg){
        GiantSDKLog.getInstance().d(IZTLibBase.TAG, "GiantAdApi:giantAdSendMessage");
        ZTMessage message = new ZTMessage();
        message.errcode = 0;
        message.put("type", JSON_TYPE_ADS);
        JSONObject temp = new JSONObject();
        try {
            temp.put("action", code);
            temp.put("actionDesc", msg);
            message.put("msg", temp);
        } catch (JSONException e) {
            // A JSONException skips the remaining puts, but the message is still sent with its
            // "type".
            GiantSDKLog.getInstance().v(IZTLibBase.TAG, "GiantAdApi:giantAdSendMessage|：" + e.getMessage());
        }
        IZTLibBase.getInstance().sendMessage(81, message);
    }
}

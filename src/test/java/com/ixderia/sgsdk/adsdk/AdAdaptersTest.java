package com.ixderia.sgsdk.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.ixderia.sgsdk.tgsdklib.TGInteractActivity;
import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADMonitorListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig.TGAdType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.oneway.sdk.AdShowActivity;
import mobi.oneway.sdk.port.Monitor;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdAdaptersTest {
    private Activity activity;
    private final List<String> calls = new ArrayList<String>();

    /** Records every TGSDK callback as "method:args". */
    private class Recorder implements ITGADListener, ITGPreloadListener, ITGRewardVideoADListener, ITGADMonitorListener {
        public void onShowSuccess(String n) { calls.add("showSuccess:" + n); }
        public void onShowFailed(String n, String e) { calls.add("showFailed:" + n + ":" + e); }
        public void onADClick(String n) { calls.add("click:" + n); }
        public void onADComplete(String n) { calls.add("complete:" + n); }
        public void onADClose(String n) { calls.add("close:" + n); }
        public void onVideoADLoaded(String n) { calls.add("videoLoaded:" + n); }
        public void onCPADLoaded(String n) { calls.add("cpLoaded:" + n); }
        public void onADAwardSuccess(String n) { calls.add("award:" + n); }
        public void onADAward(boolean b, String n) { calls.add("monitorAward:" + b); }
        public void onADFetchFailed(String n, String e) { calls.add("fetchFailed:" + n + ":" + e); }
    }

    private ITGSDKAD wire(ITGSDKAD ad) {
        Recorder r = new Recorder();
        ad.setADListener(r);
        ad.setRewardVideoADListener(r);
        ad.setADMonitorListener(r);
        return ad;
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> config = new HashMap<String, String>();
        config.put("OneWayPublishId", "pub1");
        config.put("GuangdiantongAppId", "app");
        config.put("GuangdiantongInterstitialId", "pos");
        config.put("BianxianmaoAppKey", "key1");
        config.put("TGSDK_DEVICE_ID", "dev1");
        TGSDK.initialize(activity, config);
        TGSDKAD.getInstance().selfHealingFilter.clear();
    }

    @Test
    public void factoryResolvesByNameAndFallsBackToNullObject() {
        assertTrue(TGSDKADSDKFactory.sdk(activity, "ONEWAY") instanceof TGSDKADOneway);
        assertTrue(TGSDKADSDKFactory.sdk(activity, "guangdiantong") instanceof TGSDKADGuangdiantong);
        ITGSDKAD none = wire(TGSDKADSDKFactory.sdk(activity, "nosuch", false));
        assertEquals("nosuch", none.name());
        none.show(activity, TGSDKAD.getInstance(), new TGSDKADConfig(TGAdType.TGAdType3rdAward, "s"));
        assertEquals("[showFailed:nosuch:AD Plugin not found]", calls.toString());

        TGSDKAD.getInstance().selfHealingFilter.add("oneway");
        assertFalse(TGSDKADSDKFactory.sdk(activity, "oneway") instanceof TGSDKADOneway);
        assertTrue(TGSDKADSDKFactory.sdk(activity, "oneway", false) instanceof TGSDKADOneway);
    }

    @Test
    public void factoryRefusesAdapterWithoutItsConfig() {
        TGSDK.initialize(activity, new HashMap<String, String>());
        assertFalse(TGSDKADSDKFactory.sdk(activity, "oneway") instanceof TGSDKADOneway);
    }

    @Test
    public void onewayRewardedVideoFollowsTheWebAppEvents() {
        ITGSDKAD ad = wire(TGSDKADSDKFactory.sdk(activity, "oneway"));
        TGSDKADConfig award = new TGSDKADConfig(TGAdType.TGAdType3rdAward, "s");
        ad.preload(activity, TGSDKAD.getInstance(), award, new Recorder());
        assertFalse(ad.couldShow(award));
        ad.show(activity, TGSDKAD.getInstance(), award);

        assertTrue(Monitor.sendReadyEvent("rewarded"));
        assertTrue(ad.couldShow(award));
        ad.show(activity, TGSDKAD.getInstance(), award);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdShowActivity.class.getName(), started.getComponent().getClassName());
        Monitor.sendShowEvent("rewarded", "t");
        Monitor.sendCloseEvent("rewarded", "SKIPPED", "t");
        Monitor.sendErrorEvent("rewarded", "SHOW_ERROR", "m");
        ShadowLooper.idleMainLooper();
        assertFalse(ad.couldShow(award));
        assertEquals("[showFailed:oneway:couldShow return false, videoLoaded:oneway, showSuccess:oneway,"
                + " close:oneway,"
                + " showFailed:oneway:SHOW_ERROR, fetchFailed:oneway:SHOW_ERROR]", calls.toString());
    }

    @Test
    public void gdtInterstitialReportsNoFill() {
        ITGSDKAD ad = wire(TGSDKADSDKFactory.sdk(activity, "guangdiantong"));
        TGSDKADConfig cp = new TGSDKADConfig(TGAdType.TGAdType3rdCP, "s");
        ad.preload(activity, TGSDKAD.getInstance(), cp, new Recorder());
        assertFalse(ad.couldShow(cp));
        assertEquals("[fetchFailed:guangdiantong:no fill]", calls.toString());
    }

    @Test
    public void bianxianmaoOpensTheWebAd() {
        shadowOf((TelephonyManager) activity.getSystemService("phone")).setDeviceId("imei1");
        ITGSDKAD ad = wire(TGSDKADSDKFactory.sdk(activity, "bianxianmao"));
        TGSDKADConfig interact = new TGSDKADConfig(TGAdType.TGAdType3rdInteract, "s");
        ad.preload(activity, TGSDKAD.getInstance(), interact, new Recorder());
        assertTrue(ad.couldShow(interact));
        ad.show(activity, TGSDKAD.getInstance(), interact);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TGInteractActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("url"), started.getStringExtra("url").startsWith("http://m.bianxianmao.com?appKey=key1&")
                && started.getStringExtra("url").endsWith("&i=imei1"));
    }
}

package com.quadania.mobileappsdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.quadania.bob.UnityPlayerActivity;
import com.quadania.mobileappsdk.aidl.mainpro.GiantRemoteService;
import com.quadania.mobileappsdk.utils.LanguageUtils;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The core SDK's jobs, each run from the app's start: UnityPlayerActivity creates the SDK from
 * assets/ztsdk_config.properties and hands its messages to Unity.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {
    private ActivityController<UnityPlayerActivity> controller;

    private UnityPlayerActivity start(boolean agreedPrivacy) {
        ZTSharedPrefs.putPair(RuntimeEnvironment.getApplication(), "giant_user_agree_privacy", agreedPrivacy);
        ShadowLog.clear();
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        idle();
        return controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The SDK messages that reached Unity, as {msgid, errcode, data}. */
    private static List<JSONObject> unityMessages() throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            String prefix = "NativeMessager.OnSDKMessage(";
            if (item.msg.startsWith(prefix)) {
                list.add(new JSONObject(item.msg.substring(prefix.length(), item.msg.length() - 1)));
            }
        }
        return list;
    }

    private static JSONObject lastMessage(int msgid) throws Exception {
        JSONObject found = null;
        for (JSONObject m : unityMessages()) {
            if (m.getInt("msgid") == msgid) {
                found = m;
            }
        }
        return found;
    }

    private static Map<String, String> fromBase(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        map.put("type", "fromBase");
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    @After
    public void tearDown() {
        if (controller != null && IZTLibBase.getInstance() != null) {
            controller.pause().stop().destroy();
        }
        // the prefs' cache is static: later tests start from their own fresh prefs
        ReflectUtils.reflect(ZTSharedPrefs.class).field("preferenceMap").<Map<?, ?>>get().clear();
    }

    @Test
    public void startLoadsConfigRunsInitAndTellsTheGame() throws Exception {
        start(true);
        assertTrue(IZTLibBase.getInstance() instanceof ZTLibQuadaNia);
        assertEquals("5014", IZTLibBase.getUserInfo().get("game_id"));
        assertEquals(1, IZTLibBase.getInstance().getPlatform());
        assertTrue(ZTSharedPrefs.getString(controller.get(), "server_list_spkey").contains("channel.sdk.example"));
        assertEquals("com.quadania.bob", ZTDeviceInfo.getInstance().getPackageName());
        Application app = RuntimeEnvironment.getApplication();
        List<String> services = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            services.add(i.getComponent().getClassName());
        }
        assertTrue(services.contains(GiantRemoteService.class.getName()));
        JSONObject init = lastMessage(8);
        assertNotNull("init done reaches Unity", init);
    }

    @Test
    public void privacyDialogHoldsInitUntilAgreed() throws Exception {
        UnityPlayerActivity activity = start(false);
        assertNotNull(activity.getFragmentManager().findFragmentByTag("privateDialog"));
        for (Intent started : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            assertFalse(started.getComponent().getClassName().equals(GiantRemoteService.class.getName()));
        }
        assertNull(lastMessage(8));
    }

    @Test
    public void accountAndRoleLifecycle() throws Exception {
        start(true);
        IZTLibBase lib = IZTLibBase.getInstance();
        assertFalse(lib.isLogined());
        assertFalse("no SDK order without login", lib.payQuadaNia(new ZTPayInfo()));
        lib.callFunction("setValueByKey", fromBase("openid", "u1"));
        lib.loginOkQuadaNia("c1", "hero", "3", "z1", "zone one");
        assertTrue(lib.isLogined());
        assertEquals("hero", IZTLibBase.getUserInfo().get("charname"));
        lib.logoutQuadania();
        idle();
        assertFalse(lib.isLogined());
        assertNotNull(lastMessage(7));
        lib.quitQuadaNia();
        idle();
        assertNotNull(lastMessage(4));
    }

    @Test
    public void payWithGameOrderAnnouncesTheOrder() throws Exception {
        start(true);
        ZTPayInfo pay = new ZTPayInfo();
        pay.setOrderId("o-1");
        pay.setAmount(600);
        assertTrue(IZTLibBase.getInstance().payQuadaNia(pay));
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        assertEquals("o-1", lastMessage(19).getJSONObject("data").getString("order_id"));
    }

    @Test
    public void destroyEndsTheSdk() {
        start(true);
        android.app.Activity other = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        controller.pause().stop().destroy();
        assertNull(IZTLibBase.getInstance());
        assertNull(IZTLibBase.getUserInfo());
        assertTrue("the app's other screens are closed", other.isFinishing());
    }

    @Test
    public void bridgeCallsByName() throws Exception {
        start(true);
        IZTLibBase lib = IZTLibBase.getInstance();
        assertEquals("5014", lib.CallFuncWithSync("getValueByKey", fromBase("key", "game_id")));
        JSONObject device = new JSONObject(lib.CallFuncWithSync("getDeviceInfo", fromBase()));
        assertTrue(device.has("mobile_type"));
        assertTrue(lib.callFunction("getNotchInfo", fromBase()));
        idle();
        assertEquals("notch", lastMessage(81).getJSONObject("data").getString("type"));
        assertFalse("unknown names fail", lib.callFunction("noSuchCommand", fromBase()));
        lib.callFunction("gpInfo", fromBase("gpInfo", "1"));
        assertEquals("1", com.quadania.mobileappsdk.datasdk.other.IGADCBase.mInstanceConfigInfo.get("config.gadc.is_gp"));
        lib.callFunction("gpInfo", fromBase("gpInfo", "0"));
    }

    @Test
    public void baseServicesOpenPoliciesAndAnswerLicence() throws Exception {
        UnityPlayerActivity activity = start(true);
        IZTLibBase.getInstance().callFunction("openPrivacyPolicy", new HashMap<String, String>());
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertTrue(web.getStringExtra("load_url").endsWith("privacy.html?channel_id=1"));
        IZTLibBase.getInstance().callFunction("checkLicense", new HashMap<String, String>());
        idle();
        JSONObject drm = lastMessage(81).getJSONObject("data");
        assertEquals("DRMCheckResult", drm.getString("type"));
    }

    @Test
    public void screenshotGoesToCacheFile() {
        UnityPlayerActivity activity = start(true);
        int w = activity.getWindow().getDecorView().getWidth();
        int h = activity.getWindow().getDecorView().getHeight();
        String path = IZTLibBase.getInstance().screenshotShare(activity, 0, 0, w, h);
        assertTrue(new File(path).isFile());
        assertNull("outside the screen", IZTLibBase.getInstance().screenshotShare(activity, 0, 0, w + 1, h));
    }

    @Test
    public void clientInfoKeepsTheModelsLetters() throws Exception {
        start(true);
        org.robolectric.shadows.ShadowBuild.setModel("SM-G950F");
        assertEquals("SMG950F", new JSONObject(ZTDeviceUtil.getClientInfo()).getString("device_type"));
    }

    @Test
    public void pluginStartRegistersTheDataSdkAndPromoterComesFromConfig() throws Exception {
        start(true);
        Object api = com.quadania.mobileappsdk.datasdk.api.GADCSDKApi.instance(controller.get());
        for (int i = 0; i < 50 && !"5014".equals(ReflectUtils.reflect(api).field("appId").get()); i++) {
            Thread.sleep(100);
        }
        assertEquals("data events are sent for the game", "5014", ReflectUtils.reflect(api).field("appId").get());
        IZTLibBase.getUserInfo().set("config.promoterid", "p42");
        ZTPromoterUtils.init();
        assertEquals("p42", ZTPromoterUtils.getPromoterId());
    }

    @Test
    public void localNotificationIsScheduledAndCancelled() throws Exception {
        UnityPlayerActivity activity = start(true);
        Map<String, String> n = fromBase("MsgId", "3", "Title", "t", "Content", "c", "DelaySecond", "60");
        IZTLibBase.getInstance().bindLocalNotification(n);
        android.app.AlarmManager alarms = (android.app.AlarmManager) activity.getSystemService(android.content.Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        IZTLibBase.getInstance().callFunction("cancelNotification", fromBase("MsgId", "3"));
        idle();
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        assertEquals(3, lastMessage(81).getJSONObject("data").getJSONObject("msg").getInt("noticeId"));
    }

    @Test
    public void languageSwitchIsSavedAndApplied() {
        UnityPlayerActivity activity = start(true);
        IZTLibBase.getInstance().setLocalLanguage("en-US");
        assertEquals("en-US", ZTSharedPrefs.getString(activity, "evvenia_base_Language"));
        assertEquals(Locale.ENGLISH, LanguageUtils.updateLanguage(activity).getResources().getConfiguration().getLocales().get(0));
        IZTLibBase.getInstance().setLocalLanguage("xx-YY");
        assertEquals("en-US", ZTSharedPrefs.getString(activity, "evvenia_base_Language"));
    }
}

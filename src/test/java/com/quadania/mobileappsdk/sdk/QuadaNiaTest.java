package com.quadania.mobileappsdk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTPayInfo;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.sdk.antiaddiction.GAAntiAddictionApi;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** V3/V4 account conversion and order creation against a local account/order server. */
@RunWith(RobolectricTestRunner.class)
public class QuadaNiaTest {
    private final MockWebServer server = new MockWebServer();
    private Activity activity;
    private String base;

    @Before
    public void setUp() throws Exception {
        server.start();
        base = server.url("").toString().replaceAll("/$", "");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GAAntiAddictionApi.isShowing = false;
    }

    @After
    public void tearDown() throws Exception {
        GAAntiAddictionApi.getInstance().clear();
        server.shutdown();
    }

    private RecordedRequest take() throws InterruptedException {
        RecordedRequest r = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull("no request", r);
        return r;
    }

    @Test
    public void v3LoginSendsTheAccountAndReportsTheLogin() throws Exception {
        ZTConsts.Config.CONFIG_V3_LOGIN_URL = base;
        ScreensTestLib lib = ScreensTestLib.install(activity, new QuadaNia3());
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"uid\":\"u1\",\"account\":\"acc\",\"auth_code\":\"ac\",\"token\":\"t1\"}"));
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", "tok");
        map.put("openid", "oid");
        new QuadaNia3().convertAccount(activity, lib, map, new HashMap<String, Boolean>(), new ZTConvertSimple());

        RecordedRequest r = take();
        assertEquals("/api/account/login", r.getRequestUrl().encodedPath());
        assertEquals("tok", r.getRequestUrl().queryParameter("session_id"));
        assertEquals("oid", r.getRequestUrl().queryParameter("account"));
        JSONObject json = lib.await(1);
        assertEquals(0, lib.errcode(1));
        assertEquals("u1", json.getString("accid"));
        assertEquals("acc", ZTSharedPrefs.getString(activity, "account"));
        assertEquals("ac", ZTSharedPrefs.getString(activity, "auth_code"));
    }

    @Test
    public void v3OrderIsCreatedThenPaidThroughTheChannel() throws Exception {
        ZTConsts.Config.CONFIG_V3_CREATE_ORDER_URL = base;
        ScreensTestLib lib = ScreensTestLib.install(activity, new QuadaNia3());
        IZTLibBase.getUserInfo().set("accid", "u1");
        ZTSharedPrefs.putPair(activity, "auth_code", "ac");
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"order_id\":\"X1\"}"));
        assertTrue(lib.payQuadaNia(payInfo()));

        RecordedRequest r = take();
        assertEquals("/service/create", r.getRequestUrl().encodedPath());
        assertEquals("6.5", r.getRequestUrl().queryParameter("amount"));
        assertEquals("ac", r.getRequestUrl().queryParameter("auth_code"));
        assertEquals("X1", lib.await(19).getString("order_id"));
        assertEquals(1, lib.channelPays);
    }

    @Test
    public void v3OrderRefusedByTheServerFailsThePayment() throws Exception {
        ZTConsts.Config.CONFIG_V3_CREATE_ORDER_URL = base;
        ScreensTestLib lib = ScreensTestLib.install(activity, new QuadaNia3());
        IZTLibBase.getUserInfo().set("accid", "u1");
        server.enqueue(new MockResponse().setBody("{\"code\":3}"));
        lib.payQuadaNia(payInfo());
        take();
        assertNotNull(lib.await(3));
        assertEquals(5, lib.errcode(3));
        assertEquals(0, lib.channelPays);
    }

    @Test
    public void v4LoginStoresTheSessionAndReportsTheLogin() throws Exception {
        ZTConsts.Config.CONFIG_V4_LOGIN_URL = base;
        ScreensTestLib lib = ScreensTestLib.install(activity, new QuadaNia4());
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"token\":\"t4\",\"sign\":\"s4\",\"extra_data\":{\"k\":1},"
                + "\"entity\":{\"openid\":\"1-abc\",\"account\":\"acc4\",\"account_type\":2}}"));
        new QuadaNia4().convertAccount(activity, lib, new HashMap<String, Object>(), new HashMap<String, Boolean>(), new ZTConvertSimple());

        RecordedRequest r = take();
        assertEquals("/service/v2/login", r.getRequestUrl().encodedPath());
        assertEquals("7", r.getRequestUrl().queryParameter("channel_id"));
        assertEquals("offline_sign,http_token", r.getRequestUrl().queryParameter("verify_type"));
        JSONObject json = lib.await(1);
        assertEquals("1-abc", json.getString("accid"));
        assertEquals("t4", IZTLibBase.getUserInfo().get("token"));
        assertEquals("s4", IZTLibBase.getUserInfo().get("sign"));
        assertEquals("{\"k\":1}", IZTLibBase.getUserInfo().get("extra_data"));
        assertEquals("acc4", IZTLibBase.getUserInfo().get("account"));
    }

    @Test
    public void v4LoginIsHeldBackByTheAntiAddictionGate() throws Exception {
        ZTConsts.Config.CONFIG_V4_LOGIN_URL = base;
        ScreensTestLib lib = ScreensTestLib.install(activity, new QuadaNia4());
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"token\":\"t4\",\"entity\":{\"openid\":\"1-abc\"},"
                + "\"realname\":{\"event_type\":1}}"));
        new QuadaNia4().convertAccount(activity, lib, new HashMap<String, Object>(), new HashMap<String, Boolean>(), new ZTConvertSimple());
        take();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(lib.messages.isEmpty());
        assertNull(IZTLibBase.getUserInfo().get("accid"));
    }

    @Test
    public void v4LoginWithoutNetworkTellsTheGame() throws Exception {
        ZTConsts.Config.CONFIG_V4_LOGIN_URL = base;
        ScreensTestLib lib = ScreensTestLib.install(activity, new QuadaNia4());
        server.shutdown();
        new QuadaNia4().convertAccount(activity, lib, new HashMap<String, Object>(), new HashMap<String, Boolean>(), new ZTConvertSimple());
        assertNotNull(lib.await(1));
        assertEquals(-1, lib.errcode(1));
    }

    @Test
    public void v4LoginWithAnUnreadableReplyTellsTheGame() throws Exception {
        ZTConsts.Config.CONFIG_V4_LOGIN_URL = base;
        ScreensTestLib lib = ScreensTestLib.install(activity, new QuadaNia4());
        server.enqueue(new MockResponse().setBody("<html>busy</html>"));
        new QuadaNia4().convertAccount(activity, lib, new HashMap<String, Object>(), new HashMap<String, Boolean>(), new ZTConvertSimple());
        assertNotNull(lib.await(1));
        assertEquals(-1, lib.errcode(1));
    }

    @Test
    public void v4OrderIsSignedAndPaidThroughTheChannel() throws Exception {
        ZTConsts.Config.CONFIG_V4_CREATE_ORDER_URL = base;
        ScreensTestLib lib = ScreensTestLib.install(activity, new QuadaNia4());
        IZTLibBase.getUserInfo().set("accid", "1-abc");
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"order_id\":\"X4\"}"));
        lib.payQuadaNia(payInfo());

        RecordedRequest r = take();
        String gtime = r.getRequestUrl().queryParameter("gtime");
        String udid = ZTDeviceUtil.getDeviceUdid(activity);
        String expected = Md5Util.strMD5(Md5Util.strMD5("YOUR_ORDER_SIGN_KEY" + udid)
                + "5008" + "ad" + "7" + "1-abc" + "z1" + "p1" + "6.5" + gtime);
        assertEquals(expected, r.getRequestUrl().queryParameter("gsign"));
        assertEquals("X4", lib.await(19).getString("order_id"));
        assertEquals(1, lib.channelPays);
    }

    @Test
    public void v4OrderBlockedByAntiAddictionFailsAndAsksForTheRealName() throws Exception {
        ZTConsts.Config.CONFIG_V4_CREATE_ORDER_URL = base;
        ScreensTestLib lib = ScreensTestLib.install(activity, new QuadaNia4());
        IZTLibBase.getUserInfo().set("accid", "1-abc");
        server.enqueue(new MockResponse().setResponseCode(412)
                .setBody("{\"detail\":\"未实名\",\"realname\":{\"reject\":2}}"));
        lib.payQuadaNia(payInfo());
        take();
        JSONObject json = lib.await(3);
        assertEquals(5, lib.errcode(3));
        assertEquals("未实名", json.getString("error"));
        assertNotNull(activity.getFragmentManager().findFragmentByTag("RealNameDialog"));
        assertEquals(0, lib.channelPays);
    }

    private static ZTPayInfo payInfo() {
        ZTPayInfo info = new ZTPayInfo();
        info.setAmount(650);
        info.setAdapter("ad");
        info.setChannelId("7");
        info.setGameId("5008");
        info.setOpenid("1-abc");
        info.setZoneId("z1");
        info.setProductId("p1");
        info.setProductName("gems");
        return info;
    }
}

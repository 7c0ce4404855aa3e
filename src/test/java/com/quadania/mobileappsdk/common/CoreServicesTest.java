package com.quadania.mobileappsdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.quadania.bob.UnityPlayerActivity;
import com.quadania.mobileappsdk.sdk.report.ReportBean;
import com.quadania.mobileappsdk.utils.ReflectUtils;
import com.quadania.mobileappsdk.utils.helper.AlertWindowHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Services of the core SDK around the started app: legacy passport requests, feedback, splash and
 * the overlay permission.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreServicesTest {
    private ActivityController<UnityPlayerActivity> controller;

    private UnityPlayerActivity start() {
        ZTSharedPrefs.putPair(RuntimeEnvironment.getApplication(), "giant_user_agree_privacy", true);
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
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
    public void legacyPassportLoginAsksTheConfiguredServer() throws Exception {
        UnityPlayerActivity activity = start();
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"openid\":\"u7\"}"));
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        try {
            IZTLibBase.getUserInfo().set("config.domain.passport.legacy", server.url("/").toString().replaceAll("/$", ""));
            final JSONObject[] answer = new JSONObject[1];
            ZTRequestProxy.requestConvert(activity, "acc", "tok", "1", new ZTAsyncHttpResponseHandler(activity) {
                @Override
                public void handleHttpResponse(JSONObject json) {
                    answer[0] = json;
                }
            });
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            assertEquals("/api/account/login", request.getRequestUrl().encodedPath());
            assertEquals("tok", request.getRequestUrl().queryParameter("session_id"));
            assertEquals("5014", request.getRequestUrl().queryParameter("game_id"));
            for (int i = 0; i < 50 && answer[0] == null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("u7", answer[0].getString("openid"));
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void loginExchangesTheAccountAndTellsTheGame() throws Exception {
        start();
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"token\":\"t1\",\"entity\":{\"openid\":\"1-42\",\"account\":\"a\"}}"));
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        String loginUrl = ZTConsts.Config.CONFIG_V4_LOGIN_URL;
        try {
            ZTConsts.Config.CONFIG_V4_LOGIN_URL = server.url("/").toString().replaceAll("/$", "");
            ShadowLog.clear();
            IZTLibBase.getInstance().loginQuadaNia("z1", "zone", false);
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            assertEquals("/service/v2/login", request.getRequestUrl().encodedPath());
            assertEquals("5014", request.getRequestUrl().queryParameter("game_id"));
            for (int i = 0; i < 50 && !IZTLibBase.getInstance().isLogined(); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("1-42", IZTLibBase.getUserInfo().get("accid"));
            boolean told = false;
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
                told |= item.msg.contains("\"msgid\":1,") && item.msg.contains("1-42");
            }
            assertTrue("login result reaches Unity", told);
        } finally {
            ZTConsts.Config.CONFIG_V4_LOGIN_URL = loginUrl;
            server.shutdown();
        }
    }

    @Test
    public void feedbackOpensTheReportWithItsData() {
        UnityPlayerActivity activity = start();
        Map<String, String> map = new HashMap<>();
        map.put("zone_id", "z9");
        IZTLibBase.getInstance().callFunction("feedBack", map);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ReportBean bean = intent.getParcelableExtra("ReportData");
        assertEquals("z9", bean.getZone_id());
        assertEquals("0", bean.getNotify_type());
    }

    @Test
    public void splashShowsItsPictureAndClosesItself() {
        start();
        QuadaNiaSplash splash = Robolectric.buildActivity(QuadaNiaSplash.class).setup().get();
        View content = ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(content instanceof ImageView);
        assertNotNull(content.getBackground());
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void overlayPermissionIsAskedWhenMissing() {
        UnityPlayerActivity activity = start();
        final String[] result = new String[1];
        AlertWindowHelper.CallBack callBack = new AlertWindowHelper.CallBack() {
            @Override
            public void onGranted() {
                result[0] = "granted";
            }

            @Override
            public void onDenied() {
                result[0] = "denied";
            }
        };
        ShadowSettings.setCanDrawOverlays(true);
        new AlertWindowHelper().handlerAlertWindow(activity, callBack);
        assertEquals("granted", result[0]);

        ShadowSettings.setCanDrawOverlays(false);
        AlertWindowHelper helper = new AlertWindowHelper();
        helper.handlerAlertWindow(activity, callBack);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        Button confirm = (Button) ((ViewGroup) root.getChildAt(1)).getChildAt(1);
        confirm.performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        helper.onActivityResultQuadaNia(1002, 0, null);
        assertEquals("denied", result[0]);
    }
}

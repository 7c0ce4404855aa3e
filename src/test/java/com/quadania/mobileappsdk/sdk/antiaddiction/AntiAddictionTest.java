package com.quadania.mobileappsdk.sdk.antiaddiction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.sdk.QuadaNia4;
import com.quadania.mobileappsdk.sdk.ScreensTestLib;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The anti-addiction gate's screens: real-name verification and the H5 notice. */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTest {
    private final MockWebServer server = new MockWebServer();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScreensTestLib.install(activity, new QuadaNia4());
        GAAntiAddictionApi.isShowing = false;
    }

    @After
    public void tearDown() throws Exception {
        GAAntiAddictionApi.getInstance().clear();
        server.shutdown();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View view(android.app.Fragment f, String id) {
        return f.getView().findViewById(ResourceUtil.getId(activity, id));
    }

    @Test
    public void loginRejectAsksForTheRealNameWhichIsBoundOnTheServer() throws Exception {
        ZTConsts.Config.CONFIG_V4_LOGIN_URL = server.url("").toString().replaceAll("/$", "");
        IZTLibBase.getUserInfo().set("accid", "1-abc");
        IZTLibBase.getUserInfo().set("sign", "s4");
        IZTLibBase.getUserInfo().set("entity", "{\"openid\":\"1-abc\"}");
        assertTrue(GAAntiAddictionApi.getInstance().loginAntiAddictionResponse(
                new JSONObject("{\"entity\":{\"openid\":\"1-abc\"},\"realname\":{\"reject\":2}}")));
        idle();
        GARealNameDialog dialog = (GARealNameDialog) activity.getFragmentManager().findFragmentByTag("RealNameDialog");
        assertNotNull(dialog);
        assertFalse(dialog.isCancelable());

        view(dialog, "evvenia_base_id_antiaddiction_btn_next").performClick();
        assertEquals(activity.getString(ResourceUtil.getStringId(activity, "evvenia_base_string_antiaddiction_hint_name")),
                ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());

        ((EditText) view(dialog, "evvenia_base_id_realname_et_name")).setText("张三");
        ((EditText) view(dialog, "evvenia_base_id_realname_et_id")).setText("110101199001011234");
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        view(dialog, "evvenia_base_id_antiaddiction_btn_next").performClick();
        RecordedRequest r = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/service/bind-idcard", r.getPath());
        String body = r.getBody().readUtf8();
        assertTrue(body, body.contains("idcard=110101199001011234") && body.contains("sign=s4") && body.contains("from=client"));
        for (int i = 0; i < 100 && GAAntiAddictionApi.isShowing; i++) {
            idle();
            Thread.sleep(20);
        }
        assertFalse(GAAntiAddictionApi.isShowing);
        assertNull(activity.getFragmentManager().findFragmentByTag("RealNameDialog"));
    }

    @Test
    public void timeLimitNoticeShowsTheH5PageAndItsJsClosesOrJumpsToTheRealName() throws Exception {
        GAAntiAddictionApi.getInstance().gotoAntiAddictionView(activity, 3);
        idle();
        GAAntiAddictionH5Dialog dialog = (GAAntiAddictionH5Dialog) activity.getFragmentManager().findFragmentByTag("AntiAddictionH5Dialog");
        WebView web = (WebView) ((ViewGroup) view(dialog, "evvenia_base_id_lin_webview_content")).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/fcm/3.html?duration="));
        assertTrue(GAAntiAddictionApi.isShowing);

        GAAntiAddictionH5Dialog js = (GAAntiAddictionH5Dialog) shadowOf(web).getJavascriptInterface("forgetpwJsObject");
        js.jumpView("");
        idle();
        GARealNameDialog realName = (GARealNameDialog) activity.getFragmentManager().findFragmentByTag("RealNameDialog");
        assertEquals(View.VISIBLE, view(realName, "evvenia_base_id_antiaddiction_img_close").getVisibility());
        view(realName, "evvenia_base_id_antiaddiction_img_close").performClick();
        idle();
        assertFalse(GAAntiAddictionApi.isShowing);
    }
}

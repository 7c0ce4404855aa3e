package com.quadania.mobileappsdk.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.quadania.mobileappsdk.aidl.mainpro.GiantRemoteService;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.sdk.QuadaNia4;
import com.quadania.mobileappsdk.sdk.ScreensTestLib;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWebView;

/** The hosted web page, and the web page whose JS reaches the game's process over the binder. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private static final String URL = "https://page.example/fun?x=1";
    private final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    private static Intent page(Class<? extends Activity> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls)
                .putExtra(ZTBaseWebActivity.WEB_URL, URL).putExtra(ZTBaseWebActivity.WEB_GAMEID, "5008");
    }

    @Test
    public void hostedPageLoadsShowsItsErrorPageRetriesAndEndsItsProcess() {
        ZTBaseWebActivity activity = Robolectric.buildActivity(ZTBaseWebActivity.class, page(ZTBaseWebActivity.class)).setup().get();
        ShadowWebView web = shadowOf(activity.webView);
        assertEquals(URL, web.getLastLoadedUrl());

        web.getWebViewClient().onReceivedError(activity.webView, -2, "host lookup", "https://page.example/fun");
        web.getWebViewClient().onPageFinished(activity.webView, URL);
        assertEquals(View.GONE, activity.webView.getVisibility());

        activity.findViewById(ResourceUtil.getId(activity, "evvenia_base_id_image_web_refresh")).performClick();
        web.getWebViewClient().onPageFinished(activity.webView, URL);
        assertEquals(View.VISIBLE, activity.webView.getVisibility());

        activity.findViewById(ResourceUtil.getId(activity, "evvenia_base_id_image_web_back")).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void pageJsReachesTheGameThroughTheRemoteService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ScreensTestLib lib = ScreensTestLib.install(Robolectric.buildActivity(Activity.class).setup().get(), new QuadaNia4());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GiantRemoteService.class),
                Robolectric.setupService(GiantRemoteService.class).onBind(new Intent()));
        GAWebActivity activity = Robolectric.buildActivity(GAWebActivity.class, page(GAWebActivity.class)).setup().get();
        for (int i = 0; i < 250 && activity.webAidlInterface == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        GAWebActivity js = (GAWebActivity) shadowOf(activity.webView).getJavascriptInterface("WebviewConnectObject");

        js.webviewConnect("{\"event\":\"share\"}");
        JSONObject json = lib.await(81);
        assertEquals("webviewConnect", json.getString("type"));
        assertEquals("share", json.getJSONObject("msg").getString("event"));

        js.openSystemWeb("{\"url\":\"https://other.example/\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertNotNull(view);
        assertEquals("https://other.example/", view.getDataString());
    }
}

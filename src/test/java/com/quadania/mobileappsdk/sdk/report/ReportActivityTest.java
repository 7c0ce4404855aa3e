package com.quadania.mobileappsdk.sdk.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.IZTLibBaseExtend;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.sdk.QuadaNia4;
import com.quadania.mobileappsdk.sdk.ScreensTestLib;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The feedback/report form: SMS verification first, then the multipart upload. */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void reportNeedsTheSmsCodeThenUploadsTheForm() throws Exception {
        server.start();
        ZTConsts.Config.CONFIG_SDK_APIS_URL = server.url("").toString().replaceAll("/$", "");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ScreensTestLib.install(game, new QuadaNia4());
        IZTLibBase.getUserInfo().set("accid", "1-abc");
        IZTLibBase.getUserInfo().set("account", "acc4");
        Map<String, String> map = new HashMap<>();
        map.put("feedaccount", "1");
        map.put("zone_id", "z1");
        IZTLibBaseExtend.feedBack(map);
        GAReportActivity activity = Robolectric.buildActivity(GAReportActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();

        ((EditText) find(activity, "evvenia_base_id_report_et_content")).setText("cheating");
        find(activity, "evvenia_base_id_report_btn_submit").performClick();
        assertEquals(View.VISIBLE, find(activity, "evvenia_base_id_report_lin_verify").getVisibility());
        assertEquals(0, server.getRequestCount());

        ((EditText) find(activity, "evvenia_base_id_report_et_mobile")).setText("13800000000");
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        find(activity, "evvenia_base_id_report_tv_send_smscode").performClick();
        RecordedRequest sms = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/sdk-plugins/api/sms-captchas", sms.getPath());
        assertTrue(sms.getBody().readUtf8().contains("phone=13800000000"));

        ((EditText) find(activity, "evvenia_base_id_report_et_sms")).setText("4321");
        Thread.sleep(1250); // submit ignores taps within 1.2 s of the last one
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        find(activity, "evvenia_base_id_report_btn_submit").performClick();
        RecordedRequest report = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/sdk-plugins/api/feedback", report.getPath());
        String body = report.getBody().readUtf8();
        for (String field : new String[]{"sms_code", "4321", "cheating", "acc4", "1-abc", "z1"}) {
            assertTrue(field, body.contains(field));
        }
        for (int i = 0; i < 250 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(activity.isFinishing());
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
    }

    private static View find(Activity activity, String id) {
        return activity.findViewById(ResourceUtil.getId(activity, id));
    }
}

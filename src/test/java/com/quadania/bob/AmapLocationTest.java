package com.quadania.bob;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AmapLocationTest {
    @Test
    public void failedLocationIsReportedToUnityWithTheSettingsDialog() throws Exception {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        AmapLocation location = new AmapLocation();
        location.Init(activity);
        location.GetGPS(1);
        // the served location SDK answers on its own thread; here it has no permission to locate
        for (int i = 0; i < 100 && !sentToUnity("Main Camera.GetGPSError()"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(sentToUnity("Main Camera.GetGPSError()"));
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private static boolean sentToUnity(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }
}

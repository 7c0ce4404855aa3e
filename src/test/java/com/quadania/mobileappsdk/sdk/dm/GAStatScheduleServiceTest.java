package com.quadania.mobileappsdk.sdk.dm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quadania.mobileappsdk.common.ZTBaseUtils;
import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;
import com.quadania.mobileappsdk.sdk.QuadaNia4;
import com.quadania.mobileappsdk.sdk.ScreensTestLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The SDK's start schedules the statistics service, which runs the installed-apps comparison. */
@RunWith(RobolectricTestRunner.class)
public class GAStatScheduleServiceTest {
    @Test
    public void startedServiceRunsTheComparisonOnce() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScreensTestLib.install(activity, new QuadaNia4());
        ZTBaseUtils.startup("5008", activity);
        Intent intent = shadowOf(activity).getNextStartedService();
        assertEquals(GAStatScheduleService.ACTION, intent.getAction());

        Robolectric.buildIntentService(GAStatScheduleService.class, intent).handleIntent();
        assertTrue(GADCPreferences.hasAppListTimeInternal(activity));
    }
}

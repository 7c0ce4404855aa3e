package com.quadania.hpsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.quadania.mobileappsdk.sdk.hp.HpStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class HpSdkTest {
    @Test
    public void guardServiceIsStartedAndBoundWhileTheGameIsInFront() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadow = shadowOf(app);
        assertEquals(0, HpStub.Initialize(app));
        Intent first = shadow.getNextStartedService();
        assertEquals(HpService.class.getName(), first.getComponent().getClassName());
        assertEquals(1, shadow.getBoundServiceConnections().size());

        HpStub.OnStop();
        assertEquals(0, shadow.getBoundServiceConnections().size());
        HpStub.OnResume();
        HpStub.OnResume();
        java.util.List<Intent> started = shadow.getAllStartedServices();
        // the second resume finds the service still bound and starts nothing new
        assertEquals(first.getIntExtra("p", 0) + 1, started.get(started.size() - 1).getIntExtra("p", 0));
        HpStub.OnDestroy();
    }
}

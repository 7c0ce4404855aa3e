package com.ralvidor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.os.Bundle;
import android.os.Looper;
import android.view.Display;

import com.syvibex.uwascreen.CaptureScreenService;
import com.syvibex.uwascreen.ScreenCaptureFrag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Screen capture with the user's consent. The consent result carries a projection binder, as the
 * system's does; no screen content is produced on this host.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectionTest {
    static class Projection extends IMediaProjection.Stub {
        IMediaProjectionCallback callback;

        public void start(IMediaProjectionCallback callback) { this.callback = callback; }
        public void stop() { }
        public boolean canProjectAudio() { return false; }
        public boolean canProjectVideo() { return true; }
        public boolean canProjectSecureVideo() { return false; }
        public int applyVirtualDisplayFlags(int flags) { return flags; }
        public void registerCallback(IMediaProjectionCallback callback) { this.callback = callback; }
        public void unregisterCallback(IMediaProjectionCallback callback) { }
        public android.app.ActivityOptions.LaunchCookie getLaunchCookie() { return null; }
        public int getTaskId() { return -1; }
        public void setLaunchCookie(android.app.ActivityOptions.LaunchCookie cookie) { }
        public void setTaskId(int id) { }
        public boolean isValid() { return true; }
        public void notifyVirtualDisplayCreated(int displayId) { }
    }

    static Intent consent(Projection projection) {
        Bundle extras = new Bundle();
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", projection);
        return new Intent().putExtras(extras);
    }

    @Test
    public void screenshotFragmentMirrorsTheScreenAfterConsent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScreenCaptureFrag frag = ScreenCaptureFrag.getInstance();
        activity.getFragmentManager().beginTransaction().add(frag, "capture").commitNow();

        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ScreenCaptureFrag.RECORD_REQUEST_CODE, ask.requestCode);
        assertEquals(ScreenCaptureFrag.State.RUNNING, frag.state);
        Projection projection = new Projection();
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, consent(projection));

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(CaptureScreenService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(CaptureScreenService.class, service).create().startCommand(0, 1);
        DisplayManager displays = (DisplayManager) app.getSystemService(Context.DISPLAY_SERVICE);
        Display shot = displays.getDisplays()[displays.getDisplays().length - 1];
        assertEquals("Screenshot", shot.getName());

        projection.callback.onStop();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ScreenCaptureFrag.State.IDLE, frag.state);
    }

    @Test
    public void refusedConsentLeavesTheScreenshotIdle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScreenCaptureFrag frag = new ScreenCaptureFrag();
        activity.getFragmentManager().beginTransaction().add(frag, "capture").commitNow();
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        assertEquals(ScreenCaptureFrag.State.IDLE, frag.state);
    }
}

package com.ralvidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.ralvidor.rtc.RalviDorEventHandler;
import com.ralvidor.rtc.internal.RalviDorImpl;
import com.ralvidor.rtc.internal.RalviDorInternal;
import com.ralvidor.screen.ScreenCaptureAssistantActivity;
import com.ralvidor.screen.ScreenCaptureService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The voice engine's Java side. The native engine is absent: its methods are instrumented to do
 * nothing, and the shadows below record the calls that reach it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ralvidor", shadows = {VoiceEngineTest.NativeEngine.class, VoiceEngineTest.NativeInternal.class})
public class VoiceEngineTest {
    static final List<String> nativeCalls = new ArrayList<>();

    @Implements(RalviDorImpl.class)
    public static class NativeEngine {
        @Implementation
        protected int nativeJoinRoom(String key, String app, long beginTs, int uid, int role) {
            nativeCalls.add("join " + key + " " + app + " " + beginTs + " " + uid + " " + role);
            return 0;
        }
    }

    @Implements(RalviDorInternal.class)
    public static class NativeInternal {
        @Implementation
        protected void deliverMsgFromMainThread(int event, String data) {
            nativeCalls.add("deliver " + event + " " + data);
        }

        @Implementation
        protected void nativePermissionsResult(boolean granted) {
            nativeCalls.add("permissions " + granted);
        }

        @Implementation
        protected void nativeSetEchoCancellation(boolean enable) {
            nativeCalls.add("aec " + enable);
        }
    }

    static class Handler implements RalviDorEventHandler {
        final List<String> calls = new ArrayList<>();

        public void onJoinRoomSuccess(String roomId, String userId) { calls.add("join " + roomId + " " + userId); }
        public void onJoinRoomFailed(int code) { calls.add("joinFailed " + code); }
        public void onLeaveRoom(int code) { calls.add("leave " + code); }
        public void onAudioVolumeIndication(String data) { calls.add("volume " + data); }
        public void onMusicStop(boolean stopped, String filePath) { calls.add("musicStop " + stopped + " " + filePath); }
        public void onChangeRoom(boolean success) { calls.add("changeRoom " + success); }
        public void onEnableMic(int code) { calls.add("enableMic " + code); }
        public void onDisableMic(boolean success) { calls.add("disableMic " + success); }
        public void onChangeRoomAudioType(int code, int audioType) { calls.add("audioType " + code + " " + audioType); }
        public void onChangeRoomQuality(int weight, int loss, int delay) { calls.add("quality " + weight + " " + loss + " " + delay); }
        public void onError(int code) { calls.add("error " + code); }
        public void onWarning(int code) { calls.add("warning " + code); }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final RalviDorInternal internal = RalviDorInternal.getInstance();

    @Before
    public void setUp() {
        nativeCalls.clear();
    }

    private static String event(int type, int status, String data) throws Exception {
        return new JSONObject().put("evtType", type).put("statusCode", status).put("data", data).toString();
    }

    @Test
    public void engineEventsReachTheGamesHandler() throws Exception {
        Handler handler = new Handler();
        new RalviDorImpl(app, handler);

        internal.onCallBackEvent(event(1006, 200, "{\"roomId\":\"r1\",\"userId\":\"u1\"}"));
        internal.onCallBackEvent(event(1016, 200, "{\"weight\":3,\"loss\":5,\"delay\":80}"));
        internal.onCallBackEvent(event(1015, 200, "{\"newRoomAudioType\":2}"));
        internal.onCallBackEvent(event(1010, 200, "{\"filePath\":\"/m.mp3\"}"));
        internal.onCallBackEvent(event(1009, 200, "[1,2]"));
        internal.onCallBackEvent(event(1007, 403, ""));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("join r1 u1", "quality 3 5 80", "audioType 200 2", "musicStop true /m.mp3",
                "volume [1,2]", "joinFailed 403"), handler.calls);
        assertTrue(nativeCalls.isEmpty());
    }

    @Test
    public void roomCallsReachTheNativeEngine() {
        RalviDorImpl engine = new RalviDorImpl(app, new Handler());

        engine.joinRoom("app", "room", 42L, 1);
        engine.joinRoom("key", "app", 1000L, 7, 2);
        internal.enableEchoCancellation(true);

        assertEquals(Arrays.asList("join app room 0 42 1", "join key app 1000 7 2", "aec true"), nativeCalls);
    }

    @Test
    public void microphonePermissionIsAskedThroughAFragment() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new RalviDorImpl(activity);
        String[] mic = {Manifest.permission.RECORD_AUDIO};

        assertFalse(RalviDorInternal.checkPermissionsImpl(app, mic, true));
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = activity.getFragmentManager().findFragmentByTag("com.ralvidor.rtc.PermissionRequestFragment");
        assertNotNull(fragment);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Arrays.asList(mic), Arrays.asList(request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        fragment.onRequestPermissionsResult(1101, mic, new int[]{PackageManager.PERMISSION_GRANTED});
        fragment.onRequestPermissionsResult(1101, mic, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("permissions true"), nativeCalls);
        assertNull(activity.getFragmentManager().findFragmentByTag("com.ralvidor.rtc.PermissionRequestFragment"));
        assertTrue(RalviDorInternal.checkPermissionsImpl(app, mic, true));
    }

    @Test
    public void loudspeakerChoiceRoutesBetweenSpeakerAndEarpiece() {
        new RalviDorImpl(app, new Handler());
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        AudioManager audio = (AudioManager) app.getSystemService(Application.AUDIO_SERVICE);

        internal.startAudioManager(-2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());

        internal.enableLoudspeaker(false, -2);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(audio.isSpeakerphoneOn());
        internal.enableLoudspeaker(true, -2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(audio.isSpeakerphoneOn());

        internal.stopAudioManager();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
    }

    @Test
    public void refusedScreenCaptureIsReportedToTheEngine() throws Exception {
        new RalviDorImpl(app, null);

        assertTrue(internal.startScreenRecord(true));
        shadowOf(Looper.getMainLooper()).idle();
        Intent assistant = shadowOf(app).getNextStartedActivity();
        assertEquals(ScreenCaptureAssistantActivity.class.getName(), assistant.getComponent().getClassName());
        assertTrue((assistant.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        ScreenCaptureAssistantActivity activity = Robolectric.buildActivity(ScreenCaptureAssistantActivity.class, assistant).setup().get();
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(20001, consent.requestCode);
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ScreenCaptureService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(ScreenCaptureService.class, service).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, nativeCalls.size());
        String delivered = nativeCalls.get(0);
        assertTrue(delivered, delivered.startsWith("deliver 2004 "));
        JSONObject data = new JSONObject(new JSONObject(delivered.substring(13)).getString("data"));
        assertEquals(-2, data.getInt("code"));
        assertEquals(0, data.getInt("type"));
    }

    @Test
    public void consentedRecordingRunsUpToTheEncodersSurface() throws Exception {
        new RalviDorImpl(app, null);
        internal.startScreenRecord(true);
        shadowOf(Looper.getMainLooper()).idle();
        ScreenCaptureAssistantActivity activity = Robolectric.buildActivity(ScreenCaptureAssistantActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, ProjectionTest.consent(new ProjectionTest.Projection()));
        Robolectric.buildService(ScreenCaptureService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // this host's codec gives no input surface, so the recorder reports a failed setup
        assertEquals(1, nativeCalls.size());
        JSONObject data = new JSONObject(new JSONObject(nativeCalls.get(0).substring(13)).getString("data"));
        assertEquals(-5, data.getInt("code"));
    }
}

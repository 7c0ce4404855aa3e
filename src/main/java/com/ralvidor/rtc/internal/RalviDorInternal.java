/*
 * Acts as the Java-side hub for the native engine. It keeps the app's event handler and Activity,
 * turns JSON event strings into handler calls, and drives Android audio routing, permission
 * prompts and screen recording. Most work that touches UI or audio devices is posted to one
 * Handler on the main looper. Posted steps therefore run in order on that thread and read shared
 * state when they run, not when they are posted. Audio state lives in static fields: the
 * GVAudioManager, the speakerphone flag, the pending permission fragment and the recording flag.
 * Events reach the handler when one is registered and otherwise go back to native code through
 * deliverMsgFromMainThread.
 */
package com.ralvidor.rtc.internal;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;

import com.ralvidor.rtc.RalviDorEventHandler;
import com.ralvidor.rtc.PermissionRequestFragment;
import com.ralvidor.rtc.utils.ContextUtils;
import com.ralvidor.rtc.utils.Logger;
import com.ralvidor.rtc.voiceengine.BuildInfo;
import com.ralvidor.rtc.voiceengine.GVAudioManager;
import com.ralvidor.screen.RecordStatusListener;
import com.ralvidor.screen.ScreenCaptureAssistantActivity;
import com.ralvidor.screen.ScreenRecordWrapper;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class RalviDorInternal {

    /**
     * Created eagerly at class load, so getInstance never returns null and needs no locking.
     */
    private final static RalviDorInternal instance = new RalviDorInternal();
    /**
     * Read on the main thread when each posted event runs. While it is null, events are handed
     * back to native code instead.
     */
    private RalviDorEventHandler eventHandler = null;
    private static Activity activity = null;
    private static GVAudioManager audioManager = null;
    /**
     * Written by enableLoudspeaker on the caller's thread, and overwritten with false on the main
     * thread when a headset or Bluetooth device is present.
     */
    private static boolean speakerphoneOn = false;
    private static PermissionRequestFragment permissionFragment = null;
    /**
     * Becomes true only once the posted fragment transaction has run. onPermissionsResult clears
     * it and ignores results while it is false.
     */
    private static boolean permissionRequestPending = false;
    /**
     * Set by startScreenRecord before capture actually begins, and cleared when the recorder
     * reports a status of type 0.
     */
    private static boolean screenRecording = false;
    /**
     * Holds the latest mode given to startAudioManager; the posted start reads it when it runs.
     */
    private int audioMode = AudioManager.MODE_IN_COMMUNICATION;

    public static class MainThreadHandler extends Handler {
        /**
         * The volatile modifier is what makes the double-checked locking in getInstance2 correct,
         * so no thread sees a partly built handler.
         */
        private static volatile MainThreadHandler instance2 = null;

        public static MainThreadHandler getInstance2() {
            if (instance2 == null) {
                synchronized (MainThreadHandler.class) {
                    if (instance2 == null) {
                        instance2 = new MainThreadHandler();
                    }
                }
            }
            return instance2;
        }

        /**
         * Bound to the main looper, so every Runnable posted through it executes on the UI thread
         * in posting order.
         */
        private MainThreadHandler() {
            super(Looper.getMainLooper());
        }
    }

    public static RalviDorInternal getInstance() {
        return instance;
    }

    /**
     * Repackages recorder status into the JSON event shape used by onCallBackEvent, with evtType
     * 2004 and the details serialized as a string under data. With a handler registered, 2004
     * matches no case there and is dropped; without one, it is passed to deliverMsgFromMainThread.
     */
    private final RecordStatusListener screenRecordListener = new RecordStatusListener() {
        @Override
        public void onStatusChanged(int type, int code, int duration, String path) {
            Logger.info("RalviDorInternal", "onRecordStatus, type:" + type + ",code:" + code
                    + ", duration:" + duration + ",path:" + path);
            JSONObject evt = new JSONObject();
            try {
                JSONObject data = new JSONObject();
                data.put("code", code);
                data.put("path", path);
                data.put("duration", duration);
                data.put("type", type);
                evt.put("evtType", 2004);
                evt.put("statusCode", 200);
                evt.put("message", "");
                evt.put("index", 0);
                evt.put("data", data.toString());
                // Only type 0 clears the recording flag, which lets startScreenRecord launch a new
                // capture.
                if (type == 0) {
                    screenRecording = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            onCallBackEvent(evt.toString());
        }
    };

    /**
     * Both registration paths install the same recorder listener, so recording status is reported
     * whichever path the app uses.
     */
    public void registerEventHandler(RalviDorEventHandler eventHandler) {
        ScreenRecordWrapper.getInstance().setStatusListener(screenRecordListener);
        this.eventHandler = eventHandler;
    }

    public void registerActivity(Activity activity){
        ScreenRecordWrapper.getInstance().setStatusListener(screenRecordListener);
        // Assigns the static field shared by all instances, so the last activity registered wins.
        this.activity = activity;
    }

    private static final String[] audioPermissions = new String[] {
            Manifest.permission.RECORD_AUDIO};

    /**
     * Stops at the first permission not granted and returns false; an empty array returns true.
     * When bRequest is set and an activity is registered, it posts to the UI thread the addition
     * of a PermissionRequestFragment carrying request code 1101 and the audio permission list,
     * whatever array was checked. The false result returns before that fragment exists.
     * commitAllowingStateLoss lets the commit proceed even after the activity has saved its state.
     */
    public static boolean checkPermissionsImpl(Context context, String[] permissions, boolean bRequest) {
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                if (bRequest) {
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Bundle bundle = new Bundle();
                                bundle.putInt("RequestCode", 1101);
                                bundle.putStringArray("Permissions", audioPermissions);
                                permissionFragment  = new PermissionRequestFragment();
                                permissionFragment.setArguments(bundle);
                                activity.getFragmentManager().beginTransaction()
                                        .add(permissionFragment, PermissionRequestFragment.class.getCanonicalName())
                                        .commitAllowingStateLoss();
                                // Raised inside the runnable, so onPermissionsResult acts only
                                // once a fragment has actually been added.
                                permissionRequestPending = true;
                            }
                        });
                    }
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Checks against the application context, so a missing Activity blocks only the prompt, not
     * the check itself.
     */
    private static boolean checkPermissions(int nativeRequestCode, boolean bRequest) {
        Context context = ContextUtils.getApplicationContext();

        if(!checkPermissionsImpl(context, audioPermissions, bRequest)){
            return false;
        }

        return true;
    }

    /**
     * Asks directly through ActivityCompat with the same request code, so the outcome goes to the
     * activity's own onRequestPermissionsResult. Nothing happens when no activity is registered.
     */
    private static void requestPermissions() {
        if (activity != null){
            ActivityCompat.requestPermissions(activity, audioPermissions, 1101);
        }
    }

    /**
     * Creates and starts the GVAudioManager at most once, on the main thread. A call made while
     * one exists only records the mode. If two calls come before the post runs, the later mode is
     * used, because the runnable reads the field at run time.
     */
    public void startAudioManager(int audioMode){
        this.audioMode = audioMode;
        MainThreadHandler.getInstance2().post(new Runnable() {
            @Override
            public void run() {
                if (audioManager == null) {
                    audioManager = GVAudioManager.create(ContextUtils.getApplicationContext());

                    audioManager.start(new GVAudioManager.AudioManagerEvents() {
                        @Override
                        public void onAudioDeviceChanged(GVAudioManager.AudioDevice selectedAudioDevice, Set<GVAudioManager.AudioDevice> availableAudioDevices) {

                        }
                    }, RalviDorInternal.this.audioMode);
                }
            }
        });
    }

    /**
     * Posted to the same handler as startAudioManager, so a start followed by a stop runs in that
     * order. Nulling the field lets a later start create a fresh manager.
     */
    public void stopAudioManager() {
        MainThreadHandler.getInstance2().post(new Runnable() {
            @Override
            public void run() {
                if (audioManager != null) {
                    audioManager.stop();
                    audioManager = null;
                }
            }
        });
    }

    /**
     * Leaves one specific device model untouched, and skips setMode when the requested mode is
     * already current. Example: with the current mode MODE_NORMAL, a request of -2 sets
     * MODE_IN_COMMUNICATION.
     */
    public void setAudioMode(int mode) {
        String deviceModel = BuildInfo.getDeviceModel();;
        if (deviceModel != null) {
            if (deviceModel.equals("vivo NEX A")) {
                return;
            }
        }
        AudioManager audioManager = (AudioManager)ContextUtils.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            Logger.warn("RalviDorInternal", "Get audio Manager failed, Don't change audio routing");
            return;
        }
        // The comparison uses the raw argument, before -2 is mapped to a real mode.
        if (mode == audioManager.getMode())
            return;
        // -2 marks an invalid mode
        if (mode == -2) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } else {
            audioManager.setMode(mode);
        }

    }

    /**
     * Returns -2 when the audio service is unavailable; setAudioMode and enableLoudspeaker turn
     * that value into MODE_IN_COMMUNICATION.
     */
    public int getAudioMode() {

        AudioManager audioManager = (AudioManager)ContextUtils.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            Logger.warn("RalviDorInternal", "Get audio Manager failed, Don't change audio routing");
            return -2;
        }
        return audioManager.getMode();
    }

    /**
     * Sets the system mode at once. Device selection is posted and runs later on the main thread,
     * and the speakerphone is set there after any headset or Bluetooth override of speakerphoneOn.
     */
    public boolean enableLoudspeaker(final boolean enable, int mode) {
        final AudioManager systemAudioManager = (AudioManager)ContextUtils.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if(mode == -2){
            systemAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }else{
            systemAudioManager.setMode(mode);
        }
        // Stored before posting. The runnable reads this static field when it runs, so a later
        // call made before then decides the outcome.
        speakerphoneOn = enable;
        if (audioManager != null){
            MainThreadHandler.getInstance2().post(new Runnable() {
                @Override
                public void run() {
                    Set<GVAudioManager.AudioDevice> audioDevices =
                            audioManager.getAudioDevices();
                    // External outputs take precedence over the loudspeaker
                    if (audioDevices.contains(GVAudioManager.AudioDevice.WIRED_HEADSET) ||
                            audioDevices.contains(GVAudioManager.AudioDevice.BLUETOOTH)){
                        speakerphoneOn = false;

                        if (audioDevices.contains(GVAudioManager.AudioDevice.BLUETOOTH)){
                            audioManager.selectAudioDevice(GVAudioManager.AudioDevice.BLUETOOTH);
                        }
                    }

                    // The flag picks the device only when the set is exactly earpiece plus
                    // speaker. Example: {EARPIECE, SPEAKER_PHONE} with enable true selects
                    // SPEAKER_PHONE. {WIRED_HEADSET, EARPIECE} with enable true leaves the
                    // selection alone and turns the speakerphone off.
                    if (audioDevices.size() == 2 && audioDevices.contains(GVAudioManager.AudioDevice.EARPIECE) &&
                            audioDevices.contains(GVAudioManager.AudioDevice.SPEAKER_PHONE)) {
                        if (speakerphoneOn){
                            audioManager.selectAudioDevice(GVAudioManager.AudioDevice.SPEAKER_PHONE);
                        } else {
                            audioManager.selectAudioDevice(GVAudioManager.AudioDevice.EARPIECE);
                        }
                    }
                    // Runs last, so the system speakerphone matches the flag after any headset or
                    // Bluetooth override.
                    systemAudioManager.setSpeakerphoneOn(speakerphoneOn);
                }
            });
        } else {
            // With no GVAudioManager started, no device list is consulted and the flag is applied
            // as given.
            systemAudioManager.setSpeakerphoneOn(speakerphoneOn);
        }
        // Always returns true, whatever the routing outcome.
        return true;
    }

    /**
     * Parses and dispatches on the main thread, so handler callbacks never run on the caller's
     * thread. The handler used is whichever one is registered when the runnable runs.
     */
    public void onCallBackEvent(final String data) {

        MainThreadHandler.getInstance2().post(new Runnable() {
            @Override
            public void run() {
                RtcEvent evt = new RtcEvent();
                try {
                    evt.parse(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (eventHandler != null ){

                    // Example: evtType 1011 calls onChangeRoom(true) and 1012 calls
                    // onChangeRoom(false), while 1014 always reports true. Types not listed are
                    // ignored.
                    switch (evt.getEvtType()) {
                        case 1006:
                            eventHandler.onJoinRoomSuccess(evt.getRoomId(), evt.getUserId());
                            break;

                        case 1013:
                            eventHandler.onEnableMic(evt.getStatusCode());
                            break;
                        case 1014:
                            eventHandler.onDisableMic(true);
                            break;
                        case 1009:
                            eventHandler.onAudioVolumeIndication(evt.getData());
                            break;
                        case 1011:
                            eventHandler.onChangeRoom(true);
                            break;
                        case 1012:
                            eventHandler.onChangeRoom(false);
                            break;
                        case 1008:
                            eventHandler.onLeaveRoom(evt.getStatusCode());
                            break;
                        case 1010:
                            eventHandler.onMusicStop(true, evt.getFilePath());
                            break;
                        case 1007:
                            eventHandler.onJoinRoomFailed(evt.getStatusCode());
                            break;
                        case 1016:
                            eventHandler.onChangeRoomQuality(evt.getWeight(),evt.getLoss(),evt.getDelay());
                            break;
                        case 1015:
                            eventHandler.onChangeRoomAudioType(evt.getStatusCode(),evt.getNewRoomAudioType());
                            break;
                        case 1001:
                            if(eventHandler != null)
                                eventHandler.onError(evt.getStatusCode());
                            break;
                        case 1002:
                            if(eventHandler != null)
                                eventHandler.onWarning(evt.getStatusCode());
                            break;
                        default:
                            break;
                    }

                } else {
                    // Hands the raw JSON string, not the parsed event, back to native code.
                    RalviDorInternal.getInstance().deliverMsgFromMainThread(evt.getEvtType(), data);
                }
            }
        });

    }

    public void enableEchoCancellation(boolean enable){
        nativeSetEchoCancellation(enable);
    }

    /**
     * Acts only while a request is pending, and clears the flag first so a repeated result is
     * ignored. Fragment removal is posted to the UI thread, but native code is notified at once,
     * even when there is no activity or fragment to remove.
     */
    public void onPermissionsResult(boolean bSuccess) {
        if (permissionRequestPending){
            permissionRequestPending = false;
            if (activity != null && permissionFragment != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.getFragmentManager().beginTransaction().remove(permissionFragment).commit();
                        permissionFragment = null;
                    }
                });
            }
            nativePermissionsResult(bSuccess);
        }
    }

    /**
     * Returns false below API level 21 without changing state. Starting posts an Activity launch
     * from the application context, which needs FLAG_ACTIVITY_NEW_TASK, and is skipped while
     * screenRecording is already true. Stopping calls the recorder directly. The flag is set to
     * the requested value at once and true is returned before any capture has begun.
     */
    public boolean startScreenRecord(final boolean start){
        if (Build.VERSION.SDK_INT < 21) {
            return false;
        }

        if (start && !screenRecording){
            MainThreadHandler.getInstance2().post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(ContextUtils.getApplicationContext(), ScreenCaptureAssistantActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ContextUtils.getApplicationContext().startActivity(intent);
                }
            });
        }

        if (!start){
            ScreenRecordWrapper.getInstance().stopRecording();
        }
        screenRecording = start;
        return true;
    }

    public boolean pauseScreenRecord(boolean pause){
        // Returns false only when the SDK is below 21 and no recording is flagged; from API 21 up,
        // the request is always forwarded.
        if (Build.VERSION.SDK_INT < 21 && !screenRecording) {
            return false;
        }

        if (pause) {
            ScreenRecordWrapper.getInstance().pauseRecording();
        } else {
            ScreenRecordWrapper.getInstance().resumeRecording();
        }
        return true;
    }

    public boolean resetScreenAudioRecord(boolean enable) {
        // Uses the same gate as pauseScreenRecord, so from API 21 up the audio setting is always
        // forwarded.
        if (Build.VERSION.SDK_INT < 21 && !screenRecording) {
            return false;
        }
        ScreenRecordWrapper.getInstance().setAudioEnabled(enable);
        return true;
    }

    public void setScreenEncoderParam(int w, int h, int bitrate, int frameRate, int duration){
        // Forwards the encoder settings to the shared ScreenRecordWrapper without range checks.
        ScreenRecordWrapper.getInstance().configure(w, h, bitrate, frameRate, duration);

    }

    public void releaseScreenRecorder(){
        // Acts on the shared ScreenRecordWrapper, so it affects every caller of that recorder.
        ScreenRecordWrapper.getInstance().release();

    }



    /**
     * Reports the permission outcome to native code; onPermissionsResult calls it only while a
     * request is pending.
     */
    private native void nativePermissionsResult(boolean granted);
    private native void nativeSetEchoCancellation(boolean enable);
    /**
     * Receives, on the main thread, each event that found no Java handler, together with its raw
     * JSON.
     */
    public native void deliverMsgFromMainThread(int event, String data);


}

/*
 * Exposes the RalviDorKit API by forwarding almost every call to a native method with the same
 * name prefixed by native, and returns the native result unchanged. Construction loads the native
 * library and hands the context to ContextUtils and to the native layer. Depending on the
 * constructor, it then either initializes the native engine and registers an event handler, or
 * registers an Activity with the RalviDorInternal singleton. Event handlers and the activity are
 * kept by that singleton, not here. Every native method needs loadNativeLibrary to have run, which
 * both constructors do before their first native call.
 */
package com.ralvidor.rtc.internal;

import android.app.Activity;
import android.content.Context;

import com.ralvidor.rtc.RalviDorEventHandler;
import com.ralvidor.rtc.RalviDorKit;
import com.ralvidor.rtc.utils.ContextUtils;
import com.ralvidor.rtc.utils.Logger;

public class RalviDorImpl extends RalviDorKit {
    private Context context;

    /**
     * Order matters here. ContextUtils must hold the context before anything calls
     * getApplicationContext. The library must be loaded before any native method is invoked, or
     * the JVM throws UnsatisfiedLinkError. JVM registration comes before nativeInitialize.
     */
    public RalviDorImpl(Context context, RalviDorEventHandler handler){
        this.context = context;
        ContextUtils.initialize(context);
        loadNativeLibrary();
        nativeRegisterAndroidJVM(context);
        int ret = nativeInitialize();
        RalviDorInternal.getInstance().registerEventHandler(handler);
        // A result of zero or below is only logged. Construction still completes with the handler
        // registered, and no exception is raised.
        if (ret <= 0)
            Logger.error("RalviDorImpl", "init error!");

    }

    /**
     * Replaces the one handler held by the RalviDorInternal singleton, so the change affects every
     * RalviDorImpl, not just this one.
     */
    public void setEventHandler(Context context, RalviDorEventHandler handler){
        RalviDorInternal.getInstance().registerEventHandler(handler);
    }

    /**
     * Unlike the Context constructor, this one neither calls nativeInitialize nor registers an
     * event handler. Instead it registers the activity, which RalviDorInternal uses to show
     * permission prompts.
     */
    public RalviDorImpl(Activity activity) {
        context = activity;
        ContextUtils.initialize(activity);
        loadNativeLibrary();
        nativeRegisterAndroidJVM(activity);
        RalviDorInternal.getInstance().registerActivity(activity);
    }

    /**
     * Replaces the single activity held statically by RalviDorInternal; the last one set is used.
     */
    public void setActivity(Activity activity){
        RalviDorInternal.getInstance().registerActivity(activity);
    }


    /**
     * Synchronized on the class so concurrent constructors load one at a time. System.loadLibrary
     * ignores repeat loads of the same name in one class loader. A missing library surfaces as
     * UnsatisfiedLinkError, never as a false return.
     */
    public synchronized static boolean loadNativeLibrary() {
        System.loadLibrary("ralvidor-sdk");
        return true;
    }

    @Override
    public void enableStereo(boolean enable) {
        nativeEnableStereo(enable);
    }

    @Override
    public int setLocalPosition(int type, int length, int doorway) {
        return nativeSetLocalPosition(type, length, doorway);
    }

    @Override
    public int joinRoom(String appId, String room, long uId, int roomType){
        // Narrows uId to int, keeping only its low 32 bits (for example, 4294967297 becomes 1),
        // and passes a begin timestamp of 0. appId and room go into the native key and app
        // positions respectively.
        return nativeJoinRoom(appId, room, 0, (int) uId, roomType);
    }

    @Override
    public int changeRoom(String appId, String room, int uId){
        return nativeChangeRoom(appId, room, uId);
    }

    @Override
    public int enableNetworkConnect(boolean enable){
        return nativeEnableNetworkConnect(enable);
    }

    @Override
    public boolean isRoomEntered(int type){
        return nativeIsRoomEntered(type);
    }

    @Override
    public boolean isMicEnabled(int type){
        return nativeIsMicEnabled(type);
    }

    @Override
    public int joinRoom(String roomKey, String appId, long beginTs, int uId, int roomType){
        // Passes the caller's beginTs and uId through unchanged, unlike the four-argument
        // overload, which fixes the timestamp at 0.
        return nativeJoinRoom(roomKey, appId, beginTs, uId, roomType);
    }

    @Override
    public int enableRemoteUserSpeaker(long uid, boolean enabled, int roomType){
        // The uid stays a long on this path, with no narrowing.
        return nativeEnableRemoteUserSpeaker(uid, enabled, roomType);
    }

    @Override
    public int enableMic(boolean enabled, int roomType){
        return nativeEnableMic(enabled, roomType);
    }

    @Override
    public int setMicVolume(int volume){
        return nativeSetMicVolume(volume);
    }

    @Override
    public int setSpeakerVolume(int roomType, int volume){
        return nativeSetSpeakerVolume(roomType, volume);
    }

    @Override
    public int getMicVolume(){
        return nativeGetMicVolume();
    }

    @Override
    public int getSpeakerVolume(int roomType){
        return nativeGetSpeakerVolume(roomType);
    }

    @Override
    public int enableLoudspeaker(boolean enabled){
        return nativeEnableLoudspeaker(enabled);
    }

    @Override
    public int enableAudioVolumeIndication(int interval, int smooth){
        return nativeEnableAudioVolumeIndication(interval, smooth);
    }

    @Override
    public int changeRoomType(int type, int scene){
        return nativeChangeRoomType(type, scene);
    }

    @Override
    public int getRoomType(){
        return nativeGetRoomType();
    }

    @Override
    public int setUserRole(int type, int level){
        // type is passed as the native role argument and level as the native uid argument.
        return nativeSetUserRole(type, level);
    }

    @Override
    public int startMusic(String path, boolean loop, int mode, int type){
        return nativeStartMusic(path, loop, mode, type);
    }

    @Override
    public int stopMusic(int type){
        return nativeStopMusic(type);
    }

    @Override
    public int pauseMusic(boolean pause, int type){
        return nativePauseMusic(pause, type);
    }

    @Override
    public int muteMusic(boolean enabled, int type){
        return nativeMuteMusic(enabled, type);
    }

    @Override
    public int setMusicPosition(int type, int pos){
        return nativeSetMusicPosition(type, pos);
    }

    @Override
    public int setMusicVolume(int type, int volume){
        return nativeSetMusicVolume(type, volume);
    }

    @Override
    public int getMusicPosition(int type){
        return nativeGetMusicPosition(type);
    }


    @Override
    public int getMusicDuration(int type){
        return nativeGetMusicDuration(type);
    }

    @Override
    public int enableLoopBack(boolean enabled){
        return nativeEnableLoopBack(enabled);
    }

    @Override
    public int switchCommunicationMode(boolean enabled){
        return nativeSwitchCommunicationMode(enabled);
    }

    @Override
    public int leaveRoom(int type){
        return nativeLeaveRoom(type);
    }

    @Override
    public void setParameters(String str){
        nativeSetParameters(str);
    }

    @Override
    public void setParameter(String key, String value){
        nativeSetParameter(key, value);
    }

    @Override
    public int startScreenRecorder(){
        // Start and stop share one native entry point, distinguished only by the boolean flag.
        return nativeStartScreenRecorder(true);
    }

    @Override
    public int stopScreenRecorder(){
        // Passing false to the start entry point is what stops recording.
        return nativeStartScreenRecorder(false);
    }

    @Override
    public int pauseScreenRecorder(boolean enabled){
        return nativePauseScreenRecorder(enabled);
    }

    @Override
    public void setScreenEncoderParam(int width, int height, int bitrate, int frameRate, int duration){
        nativeSetScreenEncoderParam( width,  height,  bitrate,  frameRate,  duration);
    }

    @Override
    public void releaseScreenRecorder(){
        nativeReleaseScreenRecorder();
    }

    /**
     * Must run after loadNativeLibrary, like every native declaration below.
     */
    private native void nativeRegisterAndroidJVM(Context applicationContext);
    /**
     * The Context constructor treats a positive result as success and logs zero or below as an
     * error.
     */
    private native int nativeInitialize();
    private native void nativeEnableStereo(boolean type);
    private native int nativeSetLocalPosition(int type, int length, int doorway);
    private native int nativeEnableNetworkConnect(boolean type);
    private native int nativeEnableLoudspeaker(boolean type);
    private native boolean nativeIsRoomEntered(int type);
    private native boolean nativeIsMicEnabled(int type);
    private native int nativeJoinRoom(String key, String app, long begin_ts, int uid, int role);
    private native int nativeChangeRoom(String roomKey, String appId, int uId);
    private native int nativeEnableRemoteUserSpeaker(long uid, boolean enabled, int role);
    private native int nativeEnableMic(boolean enabled, int role);
    private native int nativeSetMicVolume(int volume);
    private native int nativeSetSpeakerVolume(int role, int volume);
    private native int nativeGetMicVolume();
    private native int nativeGetSpeakerVolume(int role);
    private native int nativeEnableAudioVolumeIndication(int intervalMs, int smooth);
    private native int nativeChangeRoomType(int new_room_type, int scene);
    private native int nativeGetRoomType();
    private native int nativeSetUserRole(int role, int uid);
    private native int nativeStartMusic(String path, boolean loop, int mode, int type);
    private native int nativePauseMusic(boolean pause, int type);
    private native int nativeStopMusic(int type);
    private native int nativeMuteMusic(boolean enabled, int type);
    private native int nativeSetMusicVolume(int type, int volume);
    private native int nativeSetMusicPosition(int type, int pos);
    private native int nativeGetMusicPosition(int type);
    private native int nativeGetMusicDuration(int type);
    private native int nativeEnableLoopBack(boolean type);
    private native int nativeLeaveRoom(int type);
    private native int nativeSwitchCommunicationMode(boolean type);
    private native void nativeSetParameters(String str);
    private native void nativeSetParameter(String key, String value);
    private native int nativeStartScreenRecorder(boolean enabled);
    private native int nativePauseScreenRecorder(boolean enabled);
    private native void nativeSetScreenEncoderParam(int width, int height, int bitrate, int frameRate, int duration);
    private native void nativeReleaseScreenRecorder();
}

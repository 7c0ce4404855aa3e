package com.ralvidor.rtc;

/**
 * The voice engine's public surface; RalviDorImpl forwards each call to the native engine.
 */
public abstract class RalviDorKit {
    public abstract void enableStereo(boolean enable);
    public abstract int setLocalPosition(int type, int length, int doorway);
    public abstract int enableNetworkConnect(boolean enable);
    public abstract int joinRoom(String appId, String room, long uId, int roomType);
    public abstract int joinRoom(String roomKey, String appId, long beginTs, int uId, int roomType);
    public abstract int changeRoom(String appId, String room, int uId);
    public abstract int leaveRoom(int type);
    public abstract boolean isRoomEntered(int type);
    public abstract boolean isMicEnabled(int type);
    public abstract int enableRemoteUserSpeaker(long uid, boolean enabled, int roomType);
    public abstract int enableMic(boolean enabled, int roomType);
    public abstract int setMicVolume(int volume);
    public abstract int getMicVolume();
    public abstract int setSpeakerVolume(int roomType, int volume);
    public abstract int getSpeakerVolume(int roomType);
    public abstract int enableLoudspeaker(boolean enabled);
    public abstract int enableAudioVolumeIndication(int interval, int smooth);
    public abstract int changeRoomType(int type, int scene);
    public abstract int getRoomType();
    public abstract int setUserRole(int type, int level);
    public abstract int startMusic(String path, boolean loop, int mode, int type);
    public abstract int stopMusic(int type);
    public abstract int pauseMusic(boolean pause, int type);
    public abstract int muteMusic(boolean enabled, int type);
    public abstract int setMusicPosition(int type, int pos);
    public abstract int setMusicVolume(int type, int volume);
    public abstract int getMusicPosition(int type);
    public abstract int getMusicDuration(int type);
    public abstract int enableLoopBack(boolean enabled);
    public abstract int switchCommunicationMode(boolean enabled);
    public abstract void setParameters(String str);
    public abstract void setParameter(String key, String value);
    public abstract int startScreenRecorder();
    public abstract int stopScreenRecorder();
    public abstract int pauseScreenRecorder(boolean enabled);
    public abstract void setScreenEncoderParam(int width, int height, int bitrate, int frameRate, int duration);
    public abstract void releaseScreenRecorder();
}

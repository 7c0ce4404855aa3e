package com.ralvidor.rtc;

/**
 * Engine events for the game, called on the main thread by RalviDorInternal.onCallBackEvent.
 */
public interface RalviDorEventHandler {
    void onJoinRoomSuccess(String roomId, String userId);

    void onJoinRoomFailed(int code);

    void onLeaveRoom(int code);

    /** The event's raw "data" payload. */
    void onAudioVolumeIndication(String data);

    void onMusicStop(boolean stopped, String filePath);

    void onChangeRoom(boolean success);

    void onEnableMic(int code);

    void onDisableMic(boolean success);

    void onChangeRoomAudioType(int code, int audioType);

    void onChangeRoomQuality(int weight, int loss, int delay);

    void onError(int code);

    void onWarning(int code);
}

package com.ralvidor.video.sdk.listener;

/**
 * Output of the AAC encoder in AudioSource.
 */
public interface AudioSourceListener {
    void onAudioData(byte[] data, int size, int channelCount, long timestampUs);

    void onCodecConfig(byte[] config, int offset, int length);
}

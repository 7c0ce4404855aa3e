/*
 * Stand-in for the engine's native MP4 muxer (FFMuxer, in the native library that
 * RalviDorImpl.loadNativeLibrary loads): only its native declarations, which that library binds.
 * Not rebuilt; under a JVM without the library these calls throw UnsatisfiedLinkError.
 */
package com.ralvidor.video.sdk;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

public class FFMuxer {
    public native boolean nativeOpen(String path);

    public native int nativeAddVideo(int width, int height, int frameRate, int bitRate);

    public native int nativeAddAudio(int sampleRate, int channels, int bitRate);

    public native void nativeSetSpsAndPps(byte[] spsPps);

    public native boolean nativeWriteFrame(boolean isVideo, byte[] data, int size, int extra, long timestampUs);

    public native int nativeClose();

    public boolean writeVideoData(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        byte[] frame = new byte[info.size];
        buffer.get(frame);
        return nativeWriteFrame(true, frame, info.size, info.flags, info.presentationTimeUs);
    }
}

package com.ralvidor.video.sdk;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.ralvidor.video.sdk.listener.AudioSourceListener;
import com.ralvidor.video.utils.Logger;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * AAC encoder for PCM fed in chunks; optionally keeps the raw PCM in a side file.
 */
public class AudioSource {
    private static final String TAG = "AudioSource";
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private AudioSourceListener listener;
    private MediaCodec encoder;
    private FileOutputStream pcmOut;

    public AudioSource(Context context) {
    }

    public void setOnDataListener(AudioSourceListener listener) {
        this.listener = listener;
    }

    public boolean start(int sampleRate, int channels, int bitRate, boolean savePcm, String pcmPath) {
        try {
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channels);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
            encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();
            if (savePcm) {
                pcmOut = new FileOutputStream(pcmPath);
            }
            return true;
        } catch (IOException | RuntimeException e) {
            Logger.error(TAG, "failed to start the audio encoder: " + e);
            stop();
            return false;
        }
    }

    /**
     * Queues the first size bytes of data and passes on what the encoder has ready.
     */
    public boolean feed(ByteBuffer data, int size, int channels, long timestampUs) {
        if (encoder == null) {
            return false;
        }
        ByteBuffer pcm = data.duplicate();
        pcm.position(0);
        pcm.limit(size);
        try {
            if (pcmOut != null) {
                byte[] bytes = new byte[size];
                pcm.duplicate().get(bytes);
                pcmOut.write(bytes);
            }
            int index = encoder.dequeueInputBuffer(10000);
            if (index < 0) {
                return false;
            }
            ByteBuffer input = encoder.getInputBuffer(index);
            input.clear();
            input.put(pcm);
            encoder.queueInputBuffer(index, 0, size, timestampUs, 0);
            drain(channels);
            return true;
        } catch (IOException | RuntimeException e) {
            Logger.error(TAG, "failed to encode audio: " + e);
            return false;
        }
    }

    private void drain(int channels) {
        int index;
        while ((index = encoder.dequeueOutputBuffer(bufferInfo, 0)) != MediaCodec.INFO_TRY_AGAIN_LATER) {
            if (index < 0) {
                continue;
            }
            ByteBuffer output = encoder.getOutputBuffer(index);
            byte[] bytes = new byte[bufferInfo.size];
            output.position(bufferInfo.offset);
            output.get(bytes);
            encoder.releaseOutputBuffer(index, false);
            if (listener == null) {
                continue;
            }
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                listener.onCodecConfig(bytes, 0, bytes.length);
            } else if (bytes.length > 0) {
                listener.onAudioData(bytes, bytes.length, channels, bufferInfo.presentationTimeUs);
            }
        }
    }

    public void stop() {
        if (encoder != null) {
            try {
                encoder.stop();
            } catch (IllegalStateException ignored) {
            }
            encoder.release();
            encoder = null;
        }
        if (pcmOut != null) {
            try {
                pcmOut.close();
            } catch (IOException ignored) {
            }
            pcmOut = null;
        }
    }
}

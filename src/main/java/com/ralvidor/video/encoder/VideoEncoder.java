package com.ralvidor.video.encoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * H.264 encoder fed through its input surface; drainEncoder hands the codec config and each
 * encoded frame to the listener.
 */
public class VideoEncoder {
    public interface EncoderListener {
        void onFrameTick(long presentationTimeUs);

        boolean onVideoFrame(ByteBuffer buffer, MediaCodec.BufferInfo info);

        void onVideoConfig(ByteBuffer buffer, MediaCodec.BufferInfo info);
    }

    private final EncoderListener listener;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private MediaCodec encoder;
    private Surface inputSurface;

    public VideoEncoder(int width, int height, int bitRate, int frameRate, EncoderListener listener) throws IOException {
        this.listener = listener;
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        inputSurface = encoder.createInputSurface();
        encoder.start();
    }

    public Surface getInputSurface() {
        return inputSurface;
    }

    /**
     * Takes every output buffer ready now, without waiting.
     */
    public void drainEncoder() {
        while (encoder != null) {
            int index = encoder.dequeueOutputBuffer(bufferInfo, 0);
            if (index < 0) {
                if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    return;
                }
                continue;
            }
            ByteBuffer buffer = encoder.getOutputBuffer(index);
            buffer.position(bufferInfo.offset);
            buffer.limit(bufferInfo.offset + bufferInfo.size);
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                listener.onVideoConfig(buffer, bufferInfo);
            } else if (bufferInfo.size > 0) {
                listener.onVideoFrame(buffer, bufferInfo);
                listener.onFrameTick(bufferInfo.presentationTimeUs);
            }
            encoder.releaseOutputBuffer(index, false);
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                return;
            }
        }
    }

    public void release() {
        if (encoder != null) {
            encoder.stop();
            encoder.release();
            encoder = null;
        }
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
    }
}

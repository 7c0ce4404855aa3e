/*
 * Records a MediaProjection to a file. The screen is mirrored into a virtual display backed by a
 * SurfaceTexture, each frame is redrawn with OpenGL onto a video encoder's input surface, and
 * encoded video and audio are written to an FFMuxer. Callers construct it, call configure,
 * optionally set a CaptureListener, then call startCapture with a RecordConfig, later setPaused,
 * stopCapture or shutdown, and finally release. Frame-available events post message 1 to
 * FrameHandler, which calls drawFrame on the main looper; the encoder's output callbacks shift
 * timestamps for pauses and write to the muxer. PCM reaching onPcmData is fed to the AudioSource,
 * and encoded audio reaching onAudioData is written only after the video SPS/PPS is known; errors
 * post messages to ControlHandler, which shuts down.
 */
package com.ralvidor.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.projection.MediaProjection;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.ralvidor.video.encoder.RecordConfig;
import com.ralvidor.video.encoder.VideoEncoder;
import com.ralvidor.video.gl.GlUtils;
import com.ralvidor.video.egl.EglCore;
import com.ralvidor.video.egl.EglWindowSurface;
import com.ralvidor.video.egl.TextureDrawer;
import com.ralvidor.video.utils.AudioRecorder;
import com.ralvidor.video.utils.Logger;
import com.ralvidor.video.utils.MemoryUtils;
import com.ralvidor.video.sdk.AudioSource;
import com.ralvidor.video.sdk.FFMuxer;
import com.ralvidor.video.sdk.listener.AudioSourceListener;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ScreenVideoRecorder implements SurfaceTexture.OnFrameAvailableListener, AudioRecorder.AudioRecorderListener, AudioSourceListener {
    private ControlHandler controlHandler;
    private FrameHandler drawHandler;

    /**
     * Becomes true only at the end of a successful startCapture; drawFrame encodes nothing while
     * it is false.
     */
    private boolean recording = false;
    /**
     * True while stopCapture tears things down, so the encoder, audio and draw callbacks stop
     * writing to the muxer during teardown.
     */
    private boolean stopping = false;
    private boolean paused = false;
    /**
     * Always true here, so setupMuxer waits for eglCore before it succeeds.
     */
    private boolean waitForEglCore = true;
    private CaptureListener captureListener;
    private int errorCode;
    /**
     * Start time minus accumulated pause time gives the elapsed recording time used by the
     * frame-rate throttle.
     */
    private long startTimeMs;
    private long pauseStartMs;
    private long totalPausedMs = 0;
    /**
     * Last video timestamp handed to the muxer, used to keep video timestamps increasing.
     */
    private long lastPtsUs = 0;
    /**
     * Video running past this limit stops the recording with error -4.
     */
    private long maxDurationUs;

    /**
     * Number of encoded frames between free-storage checks.
     */
    private int checkInterval;
    /**
     * Holds the value returned by nativeClose in closeMuxer.
     */
    private int muxerResult = 0;

    // widh and height of surface texture
    private int captureWidth;
    private int captureHeight;

    // encode ms
    private int avgWriteMs;
    /**
     * Both averages weight the old value 4 to 1 against the new sample, with integer division: an
     * average of 10 and a sample of 20 give (40 + 20) / 5 = 12.
     */
    private int avgDrawMs;

    private long frameCount;
    private int screenDpi;
    private MediaProjection mediaProjection;
    private AudioRecorder audioRecorder;
    private AudioSource audioSource;
    private VideoEncoder videoEncoder;
    private EglCore eglCore;
    private SurfaceTexture surfaceTexture;
    private EglWindowSurface eglSurface;
    private Surface inputSurface;
    private VirtualDisplay virtualDisplay;
    private Context context;
    private TextureDrawer textureDrawer;

    private int textureId;
    private int videoWidth;
    private int videoHeight;

    /**
     * Track indexes stay -1 until setupMuxer adds the streams.
     */
    private int videoTrack = -1;
    private int audioTrack = -1;
    private FFMuxer muxer = null;

    private RecordConfig recordConfig;

    private byte[] audioConfig = null;
    /**
     * Set from the first encoder config buffer; audio frames are dropped while it is null, so no
     * audio is written before the video header.
     */
    private byte[] spsPps = null;

    /**
     * Serialises teardown of the window surface and the encoder; release sets it to null, so the
     * object must not be started again after release.
     */
    private Lock encoderLock = null;

    /**
     * Timestamp of the first drawn frame, so presentation times start near zero; 0 means it is not
     * yet set.
     */
    private long textureStartTimeNs = 0;
    private final float[] transformMatrix = new float[16];

    public ScreenVideoRecorder(Context context) {
        this.context = context;
        if (eglCore == null) {
            eglCore = new EglCore(null, 1);
        }
        encoderLock = new ReentrantLock();
    }

    /**
     * Must run before startCapture: it creates both handlers that frame events and encoder
     * callbacks use, and makes the video size equal to the capture size. limitSeconds is
     * multiplied as a long, so 600 becomes 600,000,000 microseconds without int overflow.
     */
    public boolean configure(MediaProjection mediaProjection, int dpi, int width, int height, int limitSeconds) {
        this.captureWidth = width;
        this.captureHeight = height;
        this.maxDurationUs = limitSeconds * 1000000L;

        this.mediaProjection = mediaProjection;
        this.screenDpi = dpi;

        drawHandler = new FrameHandler(this);
        controlHandler = new ControlHandler(this);
        videoWidth = width;
        videoHeight = height;
        return true;
    }

    public void setCaptureListener(CaptureListener listener) {
        this.captureListener = listener;
    }

    /**
     * Needs recordConfig, so it runs after the config is stored; at 20 frames per second
     * checkInterval is 20 * 180 = 3600 frames. frameRate must be positive, since an interval of 0
     * would make the modulo in drawFrame divide by zero.
     */
    private void resetState() {
        frameCount = 0;
        avgWriteMs = 0;
        avgDrawMs = 0;
        textureStartTimeNs = 0;
        lastPtsUs = 0;
        totalPausedMs = 0;
        muxerResult = 0;
        errorCode = 0;
        // free storage is checked once per 180 seconds worth of frames
        checkInterval = recordConfig.frameRate * 180;
    }

    public int getMuxerResult() {
        return muxerResult;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Sets up the surface and video encoder, then the muxer, the audio source and the microphone
     * recorder, in that order. Any failure stores error -5 and calls shutdown, which runs
     * stopCapture, so onCaptureStopped fires even for a start that failed.
     */
    public boolean startCapture(RecordConfig config) {
        this.recordConfig = config;
        resetState();

        if (!setupSurface2()) {
            errorCode = -5;
            Logger.error("GLVideoView", "setupSurface() failed.");
            shutdown();
            return false;
        }
        if (!setupMuxer()) {
            errorCode = -5;
            Logger.error("GLVideoView", "initMuxer() failed.");
            shutdown();
            return false;
        }
        if (!setupAudioEncoder(false)) {
            errorCode = -5;
            Logger.error("GLVideoView", "initAudioEncoder() failed.");
            shutdown();
            return false;
        }
        if (!setupAudioRecorder()) {
            errorCode = -5;
            Logger.error("GLVideoView", "initAudioRecorder() failed.");
            shutdown();
            return false;
        }
        // recording is set only after every step has succeeded, so frames arriving earlier are not
        // encoded.
        startTimeMs = System.currentTimeMillis();
        recording = true;
        stopping = false;
        paused = false;
        if (captureListener != null) {
            captureListener.onCaptureStarted(this);
        }
        return true;
    }

    /**
     * Each resume adds the time since the matching pause to totalPausedMs: a pause at 10,000 ms
     * and a resume at 13,000 ms add 3,000 ms, and later video timestamps move back by 3,000,000
     * microseconds. A resume expects a prior pause, because pauseStartMs is its base.
     */
    public void setPaused(boolean pause) {
        if (pause) {
            pauseStartMs = System.currentTimeMillis();
        } else {
            totalPausedMs += System.currentTimeMillis() - pauseStartMs;
        }

        if (audioRecorder != null) {
            audioRecorder.setPaused(pause);
        }

        paused = pause;
    }

    /**
     * Pauses only the microphone recorder, without the pause-time accounting done by setPaused.
     */
    public void setAudioPaused(boolean pause) {
        if (audioRecorder != null) {
            if (pause) {
                audioRecorder.pause();
            } else {
                audioRecorder.resume();
            }
        }
    }

    /**
     * stopping is raised first so callbacks stop writing. The virtual display is released first so
     * no new frames arrive, and the muxer is closed last, after every producer is gone. Flags and
     * pause bookkeeping are then reset for a fresh startCapture, while surface resources and
     * handlers are kept for reuse.
     */
    public void stopCapture() {
        stopping = true;
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }

        stopAudioRecorder();
        releaseVideoEncoder();
        stopAudioSource();
        closeMuxer();

        recording = false;
        stopping = false;
        paused = false;
        lastPtsUs = 0;
        totalPausedMs = 0;
        pauseStartMs = 0;
    }

    /**
     * When recording, shutdown also removes the handlers and stops capture; otherwise only the
     * texture resources are freed. The EGL core, the lock and the context are then dropped, so the
     * object is not used after this.
     */
    public void release() {
        if (recording) {
            shutdown();
        } else {
            releaseSurfaceResources();
        }

        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }
        encoderLock = null;
        context = null;
    }

    /**
     * Pending draw messages are removed before stopCapture, so no queued drawFrame runs against a
     * released encoder. Both handlers become null, so configure must run again before another
     * startCapture.
     */
    public void shutdown() {
        if (drawHandler != null) {
            drawHandler.removeCallbacksAndMessages(null);
            drawHandler = null;
        }
        stopCapture();
        if (controlHandler != null) {
            controlHandler.removeCallbacksAndMessages(null);
            controlHandler = null;
        }
        releaseSurfaceResources();
    }

    /**
     * Opens the output file and adds two streams. The video stream is sized from configure and
     * rated from recordConfig; the audio stream uses the same 16000, 1, 32000 arguments given to
     * audioSource.start.
     */
    private boolean setupMuxer() {
        muxer = new FFMuxer();
        if (!muxer.nativeOpen(recordConfig.outputPath)) {
            Logger.error("GLVideoView", "failed to open muxer");
            return false;
        }

        videoTrack = muxer.nativeAddVideo(videoWidth, videoHeight, recordConfig.frameRate, recordConfig.bitRate);
        if (videoTrack < 0) {
            Logger.error("GLVideoView", "failed to add video stream");
            return false;
        }

        audioTrack = muxer.nativeAddAudio(16000, 1, 32000);
        if (audioTrack < 0) {
            return false;
        }

        if (waitForEglCore) {
            // Waits at most three times 500 ms, 1.5 seconds in all, for eglCore; an interrupt is
            // printed and the loop goes on.
            for (int retry = 3; retry > 0; retry--) {
                if (eglCore == null) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    break;
                }
            }
            if (eglCore == null) {
                Logger.error("GLVideoView", "mEglCore is null");
                return false;
            }
        }
        return true;
    }

    // 初始化编码器
    private boolean setupVideoEncoder() {
        // drawHandler is passed as the encoder's listener, so encoder output arrives in
        // FrameHandler.onVideoFrame and onVideoConfig.
        try {
            videoEncoder = new VideoEncoder(recordConfig.width,
                    recordConfig.height, recordConfig.bitRate, recordConfig.frameRate,
                    drawHandler);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        if (eglCore != null) {
            // Wraps the encoder's input surface in an EGL window surface and makes it current, so
            // the GL drawing in drawFrame feeds the encoder.
            eglSurface = new EglWindowSurface(eglCore, videoEncoder.getInputSurface(), true);
            eglSurface.makeCurrent();
            return true;
        }

        return false;
    }

    /**
     * recordAudio is false from startCapture. The second path swaps .mp4 for .pcm, so
     * /x/screen.mp4 gives /x/screen.pcm; a path without .mp4 is passed unchanged.
     */
    private boolean setupAudioEncoder(boolean recordAudio) {
        audioSource = new AudioSource(context);
        audioSource.setOnDataListener(this);
        return audioSource.start(16000, 1, 32000, recordAudio,
                recordConfig.outputPath.replace(".mp4", ".pcm"));
    }

    private boolean setupAudioRecorder() {
        if (audioRecorder == null) {
            audioRecorder = new AudioRecorder();
            audioRecorder.setListener(this);
        }
        return audioRecorder.prepare(16000, 1, recordConfig.audioBitRate);
    }

    /**
     * onCaptureStopped fires on every call, also when no muxer was open, as after a failed start.
     */
    private void closeMuxer() {
        if (muxer != null) {
            muxerResult = muxer.nativeClose();
            muxer = null;
        }
        if (captureListener != null) {
            captureListener.onCaptureStopped(this);
        }
    }

    private void stopAudioRecorder() {
        if (audioRecorder != null) {
            audioRecorder.release();
            audioRecorder = null;
        }
    }

    /**
     * The listener is detached before stop, so later audio callbacks do not reach this object.
     */
    private void stopAudioSource() {
        if (audioSource != null) {
            audioSource.setOnDataListener(null);
            audioSource.stop();
            audioSource = null;
        }
        audioConfig = null;
    }

    /**
     * Holds the lock while the surface and the encoder are destroyed. Clearing spsPps makes the
     * next session wait for a fresh video header before it writes audio.
     */
    private void releaseVideoEncoder() {
        encoderLock.lock();
        try {
            if (eglSurface != null) {
                eglSurface.destroySurface();
                eglSurface = null;
            }
            if (videoEncoder != null) {
                videoEncoder.release();
                videoEncoder = null;
            }
        } finally {
            encoderLock.unlock();
        }
        spsPps = null;
    }

    /**
     * The frame listener is removed before release, so no further draw messages are posted for
     * this texture.
     */
    private void releaseSurfaceResources() {
        if (surfaceTexture != null) {
            surfaceTexture.setOnFrameAvailableListener(null);
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (textureDrawer != null) {
            textureDrawer.release(true);
            textureDrawer = null;
        }
        textureId = 0;
    }

    /**
     * Order matters: the encoder's window surface must be current before the GL texture is
     * created, and the SurfaceTexture must exist before the Surface and virtual display that feed
     * it. The texture and SurfaceTexture survive stopCapture and are reused by the next start,
     * while a new Surface is wrapped each time. Returns false when there is no projection.
     */
    protected boolean setupSurface2() {
        if (eglCore == null) {
            eglCore = new EglCore(null, 1);
        }

        if (!setupVideoEncoder()) {
            return false;
        }

        if (textureDrawer == null) {
            textureDrawer = new TextureDrawer(
                    GlUtils.createScaleParams(GlUtils.ScaleMode.Normal, context));
            textureId = textureDrawer.createTexture();
            surfaceTexture = new SurfaceTexture(textureId);
            surfaceTexture.setDefaultBufferSize(captureWidth, captureHeight);
        }
        inputSurface = new Surface(surfaceTexture);

        if (surfaceTexture != null) {
            surfaceTexture.setOnFrameAvailableListener(this);
        }

        if (mediaProjection != null) {
            try {
                // The virtual display mirrors the screen at the capture size and dpi into
                // inputSurface, which delivers frames to surfaceTexture.
                virtualDisplay = mediaProjection.createVirtualDisplay("Capturing Display",
                        captureWidth, captureHeight, screenDpi,
                        DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, inputSurface, null,
                        null);
                // Stays the identity until updateTexImage supplies the real texture transform.
                Matrix.setIdentityM(transformMatrix, 0);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Runs on the main looper for each message 1. A paused recording only latches the frame with
     * updateTexImage, so it is consumed without being encoded. An active recording has the frame
     * throttled, drawn into the encoder surface and counted.
     */
    private void drawFrame() {
        EglCore eglCore = this.eglCore;
        if (eglCore == null) {
            Logger.info("GLVideoView", "Skipping drawFrame after shutdown");
            return;
        }

        final int texId = textureId;
        final boolean encoding = recording;
        if (!encoding || stopping || paused) {
            if (eglCore != null && !stopping && encoding) {
                surfaceTexture.updateTexImage();
                surfaceTexture.getTransformMatrix(transformMatrix);
            }
        } else {
            // Elapsed time excludes pauses. With frameRate 20, 50 frames after 2,000 ms is 25 per
            // second, so the wait is 50 * 1000 / 20 - 2000 = 500 ms; waits of 5 ms or less are
            // skipped. With no frames and 0 ms elapsed the ratio is NaN and no wait happens.
            final long elapsedMsNow = System.currentTimeMillis() - startTimeMs - totalPausedMs;
            // throttle to the target frame rate
            if ((double) (frameCount * 1000) / elapsedMsNow > recordConfig.frameRate) {
                int needSleepMs = (int) ((frameCount * 1000 / recordConfig.frameRate) - elapsedMsNow);
                if (needSleepMs > 5) {
                    try {
                        Thread.sleep(needSleepMs);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The flags are read again after the wait, so a stop raised meanwhile skips this
            // frame.
            if (stopping || !recording) {
                return;
            }

            if (eglSurface != null) {
                eglSurface.makeCurrent();
                surfaceTexture.updateTexImage();
                surfaceTexture.getTransformMatrix(transformMatrix);
                // The first frame's timestamp becomes the zero point: a first value of
                // 5,000,000,000 ns and a later one of 5,050,000,000 ns give a presentation time of
                // 50,000,000 ns.
                if (textureStartTimeNs == 0) {
                    textureStartTimeNs = surfaceTexture.getTimestamp();
                    Logger.debug("GLVideoView", "Java: mSurfaceTextureStartTime set to " + textureStartTimeNs);
                }

                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

                textureDrawer.getEffect().setSize(videoWidth, videoHeight);
                textureDrawer.getEffect().apply(videoWidth, videoHeight);

                this.setViewport(videoWidth, videoHeight);
                textureDrawer.draw(texId, transformMatrix);

                if (videoEncoder != null) {
                    // Pending encoder output is drained before swapBuffers submits this frame.
                    videoEncoder.drainEncoder();
                }

                eglSurface.setPresentationTime(surfaceTexture.getTimestamp() - textureStartTimeNs);
                long mmStart = System.currentTimeMillis();
                eglSurface.swapBuffers();
                int mmUsed = (int) (System.currentTimeMillis() - mmStart);
                // Only swapBuffers is timed for the draw average.
                avgDrawMs = (avgDrawMs * 4 + mmUsed) / 5;
                frameCount++;

                // Free storage is checked every checkInterval frames. A result under 300 stores
                // error -3 and posts message 1006, and ControlHandler shuts the recorder down
                // after this draw returns.
                if ((frameCount % checkInterval) == 0) {
                    long remaining = MemoryUtils.getAvailableSize();
                    if (remaining < 300) {
                        errorCode = -3;
                        this.controlHandler.sendEmptyMessage(1006);
                        Logger.warn("GLVideoView", "mEncFrameCount: " + frameCount + ", availableSize:" + remaining);
                    }
                }
            }
        }
    }

    private void setViewport(int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    /**
     * onCaptureStarted follows a successful startCapture, onCaptureStopped follows each
     * stopCapture, and onCaptureFinished follows an audio error reported through message 2003.
     */
    public interface CaptureListener {
        void onCaptureStarted(ScreenVideoRecorder sender);

        void onCaptureStopped(ScreenVideoRecorder sender);

        void onCaptureFinished(ScreenVideoRecorder sender);
    }

    /**
     * Bound to the main looper and holding the recorder weakly; it runs the draw messages and
     * receives the encoder callbacks.
     */
    private static class FrameHandler extends Handler implements VideoEncoder.EncoderListener {
        private WeakReference<ScreenVideoRecorder> recorderRef;

        public FrameHandler(ScreenVideoRecorder recorder) {
            super(Looper.getMainLooper());
            recorderRef = new WeakReference<>(recorder);
        }

        @Override
        public void onFrameTick(long tick) {
            // The 64-bit tick is split into arg1 for the high 32 bits and arg2 for the low 32, so
            // 0x100000002 becomes 1 and 2; message 2 is then ignored.
            this.sendMessage(this.obtainMessage(2, (int) (tick >> 32), (int) tick));
        }

        @Override
        public boolean onVideoFrame(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
            ScreenVideoRecorder rec = recorderRef.get();
            if (!rec.stopping && rec.muxer != null) {
                long mStart = System.currentTimeMillis();
                // Pause time is subtracted, and a result below the last timestamp is replaced by
                // the last plus 15,000 µs. For example, a raw 8,000,000 µs with 3,000 ms paused
                // gives 5,000,000; if the last was 5,100,000, the frame gets 5,115,000.
                bufferInfo.presentationTimeUs = (bufferInfo.presentationTimeUs - rec.totalPausedMs * 1000) < rec.lastPtsUs
                        ? rec.lastPtsUs + 15 * 1000 : bufferInfo.presentationTimeUs - rec.totalPausedMs * 1000;
                rec.lastPtsUs = bufferInfo.presentationTimeUs;
                // Past the duration limit the frame is not written: error -4 is stored, message
                // 1006 makes ControlHandler shut down, and false goes back to the encoder.
                if (bufferInfo.presentationTimeUs > rec.maxDurationUs) {
                    Logger.warn("GLVideoView", "file size is more than max duration:" + rec.maxDurationUs);
                    rec.errorCode = -4;
                    rec.controlHandler.sendEmptyMessage(1006);
                    return false;
                }
                rec.muxer.writeVideoData(byteBuffer, bufferInfo);
                long mmUsed = System.currentTimeMillis() - mStart;
                rec.avgWriteMs = (int) ((rec.avgWriteMs * 4 + mmUsed) / 5);
            }
            return true;
        }

        @Override
        public void onVideoConfig(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
            ScreenVideoRecorder rec = recorderRef.get();
            // Only the first config buffer is kept, copying bufferInfo.size bytes from the
            // buffer's current position. It gives the muxer its SPS and PPS and lets audio writing
            // begin.
            if (rec.spsPps == null) {
                rec.spsPps = new byte[bufferInfo.size];
                byteBuffer.get(rec.spsPps);
                if (rec.muxer != null) {
                    rec.muxer.nativeSetSpsAndPps(rec.spsPps);
                }
            }
        }

        /**
         * Message 1 draws a frame, message 2 is ignored, and any other code throws.
         */
        @Override
        public void handleMessage(Message message) {
            ScreenVideoRecorder rec = recorderRef.get();
            if (rec == null) {
                Logger.warn("GLVideoView", "Got message for dead view");
                return;
            }
            switch (message.what) {
                case 1:
                    rec.drawFrame();
                    break;
                case 2:
                    // encoder frame ticks need no handling here
                    break;
                default:
                    throw new RuntimeException("Unknown message " + message.what);
            }
        }
    }

    /**
     * 2003 only notifies the listener; 2002 stores error -6 and shuts down; 1006 shuts down and
     * keeps the error already stored, -3 or -4. Other codes are ignored.
     */
    private static class ControlHandler extends Handler {
        private WeakReference<ScreenVideoRecorder> recorderRef;

        public ControlHandler(ScreenVideoRecorder recorder) {
            super(Looper.getMainLooper());
            recorderRef = new WeakReference<>(recorder);
        }

        @Override
        public void handleMessage(Message message) {
            ScreenVideoRecorder rec = recorderRef.get();
            if (rec == null) {
                Logger.warn("GLVideoView", "Got message for dead view");
                return;
            }

            switch (message.what) {
                case 2003:
                    if (rec.captureListener != null) {
                        rec.captureListener.onCaptureFinished(rec);
                    }
                    break;
                case 2002:
                    rec.errorCode = -6;
                    rec.shutdown();
                    break;
                case 1006:
                    rec.shutdown();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // SurfaceTexture may call this on any thread, so drawing is posted to the main looper;
        // drawFrame makes the EGL surface current itself.
        if (drawHandler != null) {
            drawHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onAudioData(byte[] data, int size, int channelCount, long timestampUs) {
        // Audio is dropped while stopping, without a muxer, or before the video header is set. A
        // failed write posts 2002, which stops the recording with error -6.
        if (!stopping && muxer != null) {
            if (spsPps == null) {
                Logger.debug("GLVideoView", "sps_and_pps is not set, waiting");
                return;
            }
            if (!muxer.nativeWriteFrame(false, data, size, channelCount, timestampUs)) {
                this.controlHandler.sendEmptyMessage(2002);
            }
        }
    }

    @Override
    public void onCodecConfig(byte[] config, int offset, int length) {
        // Keeps only the first config, copying length bytes from offset; stopAudioSource clears
        // it.
        if (audioConfig == null) {
            audioConfig = new byte[length];
            System.arraycopy(config, offset, audioConfig, 0, length);
        }
    }

    @Override
    public void onPcmData(ByteBuffer data, int size, int channelCount, long timestampUs) {
        if (!stopping && audioSource != null) {
            // A failed feed is only logged, and recording continues.
            if (!audioSource.feed(data, size, channelCount, timestampUs)) {
                Logger.error("GLVideoView", "Java: failed to encode audio data");
            }
        }
    }

    @Override
    public void onAudioError(int code) {
        // The error code is not used; message 2003 only leads to onCaptureFinished and does not
        // shut the recorder down.
        this.controlHandler.sendEmptyMessage(2003);
    }

}

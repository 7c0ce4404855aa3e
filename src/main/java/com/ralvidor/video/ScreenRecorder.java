package com.ralvidor.video;

import android.content.Context;
import android.media.projection.MediaProjection;

import com.ralvidor.video.encoder.RecordConfig;
import com.ralvidor.video.utils.Logger;

/**
 * Records the projected screen to an MP4 through ScreenVideoRecorder and reports each recording
 * as started, finished (with its index and error code) and stopped. A recording that could not
 * be set up finishes with index 0 and error -5.
 */
public class ScreenRecorder implements ScreenVideoRecorder.CaptureListener {
    private static final String TAG = "ScreenRecorder";

    public interface RecorderListener {
        void onSegmentFinished(ScreenRecorder recorder, int segmentIndex, int errorCode);

        void onRecordingStarted(ScreenRecorder recorder);

        void onRecordingStopped(ScreenRecorder recorder);
    }

    private final Context context;
    private RecorderListener listener;
    private ScreenVideoRecorder videoRecorder;
    private VideoPreset preset;
    private String outputPath = "";
    private int segmentIndex = 0;

    public ScreenRecorder(Context context) {
        this.context = context;
    }

    public void setListener(RecorderListener listener) {
        this.listener = listener;
    }

    public void prepare(VideoPreset preset, MediaProjection projection, int dpi, int segmentSeconds) {
        this.preset = preset;
        try {
            if (videoRecorder == null) {
                videoRecorder = new ScreenVideoRecorder(context);
                videoRecorder.setCaptureListener(this);
            }
            videoRecorder.configure(projection, dpi, preset.getWidth(), preset.getHeight(), segmentSeconds);
        } catch (RuntimeException e) {
            Logger.error(TAG, "recorder setup failed: " + e);
            if (videoRecorder != null) {
                videoRecorder.release();
            }
            videoRecorder = null;
        }
    }

    public void start(String path, boolean audioEnabled) {
        outputPath = path;
        if (videoRecorder != null) {
            RecordConfig config = new RecordConfig();
            config.width = preset.getWidth();
            config.height = preset.getHeight();
            config.bitRate = preset.getBitRate();
            config.frameRate = preset.getFrameRate();
            config.audioBitRate = 32000;
            config.outputPath = path;
            try {
                if (videoRecorder.startCapture(config)) {
                    videoRecorder.setAudioPaused(!audioEnabled);
                }
                return;
            } catch (RuntimeException e) {
                Logger.error(TAG, "recorder start failed: " + e);
                videoRecorder.release();
                videoRecorder = null;
            }
        }
        if (listener != null) {
            listener.onSegmentFinished(this, 0, -5);
            listener.onRecordingStopped(this);
        }
    }

    public void stop() {
        if (videoRecorder != null) {
            videoRecorder.stopCapture();
        }
    }

    public void setPaused(boolean paused) {
        if (videoRecorder != null) {
            videoRecorder.setPaused(paused);
        }
    }

    public void setAudioEnabled(boolean enabled) {
        if (videoRecorder != null) {
            videoRecorder.setAudioPaused(!enabled);
        }
    }

    public void release() {
        if (videoRecorder != null) {
            videoRecorder.release();
            videoRecorder = null;
        }
    }

    public String getOutputPath() {
        return outputPath;
    }

    @Override
    public void onCaptureStarted(ScreenVideoRecorder sender) {
        if (listener != null) {
            listener.onRecordingStarted(this);
        }
    }

    /**
     * A capture that failed during setup (-5) wrote no file and finishes with index 0.
     */
    @Override
    public void onCaptureStopped(ScreenVideoRecorder sender) {
        int errorCode = sender.getErrorCode();
        if (listener != null) {
            listener.onSegmentFinished(this, errorCode == -5 ? 0 : ++segmentIndex, errorCode);
            listener.onRecordingStopped(this);
        }
    }

    @Override
    public void onCaptureFinished(ScreenVideoRecorder sender) {
        Logger.warn(TAG, "no audio from the audio source");
    }
}

/*
 * Process-wide singleton that turns a screen-capture permission result into a ScreenRecorder
 * session and reports progress through a RecordStatusListener. setStatusListener must come first:
 * it fetches the MediaProjectionManager, resets size, bit rate, frame rate and segment settings to
 * defaults, and fixes the output path, so configure only takes effect when called after it.
 * onProjectionResult then starts recording, the pause, resume, stop and audio methods forward to
 * the recorder, and release frees the recorder and the projection. Recorder callbacks come back
 * through the RecorderListener methods, most of them as listener calls with status 0 or 1.
 */
package com.ralvidor.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.ralvidor.rtc.utils.ContextUtils;
import com.ralvidor.video.ScreenRecorder;
import com.ralvidor.video.VideoPreset;
import com.ralvidor.video.utils.Logger;

import java.io.File;
import java.nio.ByteBuffer;

public class ScreenRecordWrapper implements ScreenRecorder.RecorderListener {
    static final String TAG = ScreenRecordWrapper.class.getSimpleName();
    /**
     * Created eagerly when the class loads; every caller shares this instance and its settings.
     */
    private static final ScreenRecordWrapper sInstance = new ScreenRecordWrapper();
    private RecordStatusListener statusListener;
    private MediaProjection mediaProjection;
    private MediaProjectionManager projectionManager;
    private ScreenRecorder recorder;
    /**
     * Kept so that a choice made before any recorder exists is still passed to recorder.start.
     */
    private boolean audioEnabled = false;
    /**
     * Stays empty until setStatusListener builds it; an empty path makes startRecording report
     * error -1 instead of recording.
     */
    private String outputPath = "";
    // record config
    private int width;
    private int height;
    private int bitRate;
    private int frameRate;
    /**
     * Passed unchanged as the last argument of recorder.prepare; the default is 600.
     */
    private int segmentDuration;

    public static ScreenRecordWrapper getInstance() {
        return sInstance;
    }

    public void setStatusListener(RecordStatusListener statusListener) {
        // Below Lollipop the listener is not stored and outputPath stays empty, so no status is
        // ever reported to it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        projectionManager = (MediaProjectionManager)
                ContextUtils.getApplicationContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        this.statusListener = statusListener;
        // These defaults overwrite any values from an earlier configure call.
        this.width = 1440;
        this.height = 720;
        // 1800 * 1000 = 1,800,000.
        this.bitRate = 1800 * 1000;
        this.frameRate = 20;
        this.segmentDuration = 600;
        // Every session writes to the same screen.mp4 path, so a new recording reuses the previous
        // file name.
        this.outputPath = buildOutputPath(".mp4");
    }

    /**
     * Returns the app-specific external Movies directory joined with "screen" and the extension,
     * so ".mp4" gives .../Movies/screen.mp4. Returns an empty string when that directory is
     * unavailable or not writable.
     */
    public final String buildOutputPath(String extension) {
        File moviesDirectory = ContextUtils.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (moviesDirectory == null) {
            return "";
        }
        String directory = moviesDirectory.getAbsolutePath();
        File rootDirectory = new File(directory, "");
        Log.i(TAG, "path=" + rootDirectory.toString());
        if (rootDirectory.canWrite()) {
            return new File(rootDirectory, "screen" + extension).toString();
        }
        return "";
    }

    /**
     * Recording starts only when the user accepted and the request code is the 20001 used by
     * ScreenCaptureAssistantActivity. Any other combination, including a cancelled dialog or a
     * missing capture activity, reports status 0 with error -2.
     */
    public void onProjectionResult(int requestCode, int resultCode, final Intent data) {
        // 20001 is the screen capture request code
        if (resultCode == Activity.RESULT_OK && requestCode == 20001) {
            // Uses the path built in setStatusListener, so setStatusListener must have run first.
            startRecording(data, resultCode, outputPath);
            return;
        }

        if (statusListener != null) {
            statusListener.onStatusChanged(0, -2, 0, "");
        }
    }

    /**
     * Checks the path, turns the permission result into a MediaProjection, applies the stored
     * settings to the custom preset, then prepares and starts the recorder. Status 1 is not sent
     * here; it comes later from onRecordingStarted.
     */
    private void startRecording(Intent data, int resultCode, String outputPath) {
        if (TextUtils.isEmpty(outputPath)) {
            Logger.error(TAG, "output path is empty!");
            if (statusListener != null) {
                statusListener.onStatusChanged(0, -1, 0, "");
            }
            return;
        }
        // A null manager means setStatusListener never ran on a supported version; this is
        // reported as error -2, like a refusal.
        if (projectionManager != null) {
            MediaProjection projection = projectionManager.getMediaProjection(resultCode, data);
            if (projection != null) {
                final DisplayMetrics metrics = ContextUtils.getApplicationContext().getResources().getDisplayMetrics();
                int densityDpi = metrics.densityDpi;
                // Kept so that release can stop the projection.
                mediaProjection = projection;
                // The recorder survives stopRecording and is reused by later sessions until
                // release sets it to null; the listener is attached once, when it is created.
                if (recorder == null) {
                    recorder = new ScreenRecorder(ContextUtils.getApplicationContext());
                    recorder.setListener(this);
                }
                // VideoPresetCustom is a static member, so these setters change it for everything
                // that reads it.
                VideoPreset preset = VideoPreset.VideoPresetCustom;
                preset.setBitRate(bitRate);
                preset.setFrameRate(frameRate);
                preset.setWidth(width);
                preset.setHeight(height);
                // prepare must run before start; the screen density and the segment duration are
                // passed through.
                recorder.prepare(preset, projection, densityDpi, this.segmentDuration);
                recorder.start(outputPath, audioEnabled);
            }
        } else if (statusListener != null) {
            statusListener.onStatusChanged(0, -2, 0, "");
        }
    }

    public void stopRecording() {
        if (recorder != null) {
            recorder.stop();
        }
    }

    /**
     * Status 2 is reported even when no recorder exists.
     */
    public void pauseRecording() {
        if (recorder != null) {
            recorder.setPaused(true);
        }
        if (statusListener != null) {
            statusListener.onStatusChanged(2, 0, 0, "");
        }
    }

    /**
     * Reports status 1, the same value onRecordingStarted sends.
     */
    public void resumeRecording() {
        if (recorder != null) {
            recorder.setPaused(false);
        }
        if (statusListener != null) {
            statusListener.onStatusChanged(1, 0, 0, "");
        }
    }

    /**
     * Stored for the next start and also applied to a running recorder.
     */
    public void setAudioEnabled(boolean enabled) {
        audioEnabled = enabled;
        if (recorder != null) {
            recorder.setAudioEnabled(enabled);
        }
    }

    /**
     * The values are read only in startRecording, so they affect the next session;
     * setStatusListener replaces them with defaults.
     */
    public void configure(int width, int height, int bitRate, int frameRate, int segmentDuration) {
        this.width = width;
        this.height = height;
        this.bitRate = bitRate;
        this.frameRate = frameRate;
        this.segmentDuration = segmentDuration;
    }

    /**
     * After release the next session creates a new recorder and needs a new permission result,
     * since the projection has been stopped.
     */
    public void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
    }

    /**
     * Status is always 0 here and the recorder's error code is passed through unchanged; a path is
     * sent only for segment indexes above 0.
     */
    @Override
    public void onSegmentFinished(ScreenRecorder rec, int segmentIndex, int errorCode) {
        int status = 0;
        int errorCodeOut = errorCode;
        if (this.statusListener != null) {
            String outputPath = segmentIndex > 0 ? rec.getOutputPath() : "";
            this.statusListener.onStatusChanged(status, errorCodeOut, segmentIndex, outputPath);
        }
    }

    @Override
    public void onRecordingStarted(ScreenRecorder rec) {
        if (statusListener != null) {
            statusListener.onStatusChanged(1, 0, 0, "");
        }
    }

    @Override
    public void onRecordingStopped(ScreenRecorder rec) {
        // nativeResetMic is a native method, so the library implementing it must be loaded before
        // the recorder stops, or an UnsatisfiedLinkError is thrown.
        nativeResetMic();
    }

    public native int nativeResetMic();

    public native int nativeReadRawData(ByteBuffer src_rawData);
}

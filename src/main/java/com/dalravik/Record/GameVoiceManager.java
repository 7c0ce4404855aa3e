/*
 * Records and plays voice clips through one shared manager instance. startRecording falls back to
 * a file under external storage when no path is given, starts the recorder, and sets a timer that
 * calls stopRecording after the given number of seconds. stopRecording, the timer task and
 * cancelRecordingVoice all lock the manager and check the recorder's mIsRecording flag, so a
 * second recording cannot start while one runs. When a recording stops, the listener gets the
 * result on the handler's thread. Cancelling stops with no callback, and playback only checks that
 * the file exists before handing it to the player.
 */
package com.dalravik.Record;

import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 *  语音管理类（支持录音，播放）
 */
public class GameVoiceManager {
    /**
     * Single shared instance, created on the first getIntance call.
     */
    private static GameVoiceManager sInstance;
    private static final String DEFAULT_FILE_DIR = "qiuqiu_voice/qiuqiu.amr";

    private Timer mRecordingTimer;
    /**
     * Bound to the Looper of the thread that builds the manager, so that thread must have a
     * Looper; all listener callbacks are posted there.
     */
    private Handler mHandler = new Handler();
    private GameVoiceRecorder mRecorder = new GameVoiceRecorder();
    private GameVoicePlayer mPlayer = new GameVoicePlayer();
    private GameVoiceListener mGameVoiceListener;

    private GameVoiceManager(){
    }

    private String getDefaultFile() {
        return Environment.getExternalStorageDirectory().toString() + "/" + DEFAULT_FILE_DIR;
    }

    private void createFileDirectory(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public static GameVoiceManager getIntance() {
        if (sInstance == null) {
            sInstance = new GameVoiceManager();
        }
        return sInstance;
    }

    public void setGameVoiceListener(GameVoiceListener listener) {
        mGameVoiceListener = listener;
    }

    public synchronized void startRecording(int duration, String filePath) {
        // A second start while recording is ignored, which keeps the first file and timer.
        if (mRecorder.mIsRecording) {
            return;
        }
        String defaultFile = getDefaultFile();
        if (TextUtils.isEmpty(filePath)) {
            filePath = defaultFile;
        }
        createFileDirectory(filePath);
        File file = new File(filePath);
        // Any old file at the same path is removed so the new recording replaces it.
        if (file.exists()) {
            file.delete();
        }
        mRecorder.startRecording(filePath);
        mRecordingTimer = new Timer(false);
        TimerTask task = new TimerTask()
        {
            @Override
            public void run()
            {
                // Clears the field under the lock so stopRecording does not cancel the timer that
                // is running this task; if recording already ended, stopRecording returns at once.
                synchronized (GameVoiceManager.this) {
                    mRecordingTimer = null;
                    stopRecording();
                }
            }
        };
        // Duration is in seconds, so 5 gives a 5000 ms delay.
        mRecordingTimer.schedule(task, 1000 * duration);
    }

    public void startRecording(int duration) {
        startRecording(duration, null);
    }

    public synchronized void stopRecording() {
        if (!mRecorder.mIsRecording) {
            return;
        }
        if (mRecordingTimer != null) {
            mRecordingTimer.cancel();
            mRecordingTimer = null;
        }
        mRecorder.stopRecording();
        final String voicefile = mRecorder.GetMp3FilePath();
        File file = new File(voicefile);
        if (!file.exists()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mGameVoiceListener != null)
                        mGameVoiceListener.onRecordError("录制的音频文件不存在！", 0);
                }
            });
            return;
        }
        // Byte length divided by 1500, truncated: a 15000-byte file reports 10.
        final int duration = (int)(file.length() / 1500);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mGameVoiceListener != null)
                    mGameVoiceListener.onRecordCompletion(voicefile, duration);
            }
        });
    }

    public void startPlayVoice(String filePath) {
        String defaultFile = getDefaultFile();
        if (TextUtils.isEmpty(filePath)) {
            filePath = defaultFile;
        }
        File file = new File(filePath);
        // A missing file is ignored silently, with no listener call.
        if (!file.exists()) {
            return;
        }
        mPlayer.startPlayFile(filePath);
    }

    public void startPlayVoice() {
        startPlayVoice(null);
    }

    public void stopPlayVoice() {
        mPlayer.stopPlaying();
    }

    /**
     * Returns false when nothing is recording; otherwise stops the timer and the recorder without
     * telling the listener.
     */
    public synchronized boolean cancelRecordingVoice() {
        if (!mRecorder.mIsRecording) {
            return false;
        }
        if (mRecordingTimer != null) {
            mRecordingTimer.cancel();
            mRecordingTimer = null;
        }
        mRecorder.stopRecording();
        return true;
    }
}

/*
 * Captures 16-bit mono PCM on a background thread and hands each chunk to a listener with a
 * timestamp derived from the byte count. open stores the format and starts the thread once. While
 * no AudioRecord exists, the thread reads audio from the native engine and reports long silence.
 * resume and pause only set a request under the lock; the thread applies it on its next pass,
 * creating or releasing the microphone recorder. release stops the loop, which then frees the
 * recorder.
 */
package com.ralvidor.video.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;
import android.util.Log;

import com.ralvidor.screen.ScreenRecordWrapper;

import java.nio.ByteBuffer;
import java.util.Locale;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 音频录制器
 */
public class AudioRecorder {
    // AudioSource.MIC: 内置麦克风
    // AudioSource.DEFAULT: 默认音频源
    private static final int[] audioSources = new int[] { AudioSource.MIC, AudioSource.DEFAULT };
    /**
     * Shared by the caller's thread and the record thread; null means the thread reads engine
     * audio instead.
     */
    private AudioRecord audioRecord;
    private int minBufferSize;
    private int bufferSize;

    private int readsSinceCheck = 0; // 距离上次状态检查的读取次数
    private long bytesReadSinceCheck = 0; // 距离上次状态检查读取的数据长度
    private int sampleRate = 0; // 采样率
    private int bytesPerSecond; // 每秒的字节数
    private long bytesWritten; // 当前累计录制的字节数
    private long startTimeMs; // 录制开始时间
    private AudioThread recordThread = null;
    // 0: 空闲，1: 请求开始录制，2: 请求停止录制
    protected int state = 0;
    /**
     * May be set at any time; the thread checks it for null before every callback.
     */
    private AudioRecorderListener callback;
    /**
     * Guards only the state field.
     */
    Lock lock = new ReentrantLock();

    /**
     * onPcmData gets the same direct buffer on every call, cleared and refilled by the next read,
     * so the listener must copy what it keeps before returning.
     */
    public interface AudioRecorderListener {

        /**
         * 静音状态通知: the engine's audio stayed silent
         */
        void onAudioError(int level);

        /**
         * 录制数据输出
         *
         * @param presentationTimeUs: 相对起始时间的微秒数
         */
        void onPcmData(ByteBuffer byteBuffer, int length, int channelCount, long presentationTimeUs);
    }

    /**
     * State changes go through the lock; resume and pause just record a request that the record
     * thread takes later.
     */
    public void setState(int paramInt) {
        this.lock.lock();
        try {
            this.state = paramInt;
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Consumes a request only if it is the pending one, resetting state to idle, so each request
     * runs once and a later setState overwrites an unapplied one.
     */
    private boolean takeRequest(int request) {
        this.lock.lock();
        try {
            if (this.state != request) {
                return false;
            }
            this.state = 0;
            return true;
        } finally {
            this.lock.unlock();
        }
    }

    public void resume() {
        setState(1);
    }

    public void pause() {
        setState(2);
    }

    public void setPaused(boolean muted) {
        // Before open starts the thread this does nothing. While muted, data is still read but not
        // delivered.
        if (this.recordThread != null) {
            this.recordThread.setMuted(muted);
        }
    }

    /**
     * 开始录制
     */
    public void startRecording() {
        if (takeRequest(1)) {

            if (audioRecord == null) {
                // 优先选择内置麦克风，如果创建失败，使用默认音频源
                for (int clientAudioSource : audioSources) {
                    try {
                        audioRecord = new AudioRecord(clientAudioSource,
                                sampleRate,
                                AudioFormat.CHANNEL_IN_MONO,
                                AudioFormat.ENCODING_PCM_16BIT,
                                bufferSize);
                        // A recorder that fails to initialize is dropped so the next source is
                        // tried; if all sources fail, audioRecord stays null and the thread keeps
                        // reading engine audio.
                        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                            audioRecord = null;
                        }
                    } catch (Exception ignored) {
                        audioRecord = null;
                    }
                    if (audioRecord != null) {
                        break;
                    }
                }
            }
            if (audioRecord != null) {
                audioRecord.startRecording(); // 开始录音
            }
        }
    }

    /**
     * 停止录制
     */
    public void stopRecording() {
        // Resets the silence counters so the check starts fresh once engine audio is read again
        // after the recorder is gone.
        if (takeRequest(2)) {
            this.bytesReadSinceCheck = 0;
            this.readsSinceCheck = 0;
            try {
                if (this.audioRecord != null) {
                    this.audioRecord.stop();
                    this.audioRecord.release();
                    this.audioRecord = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only signals the thread; it exits after its current pass and releases the recorder itself,
     * without this call waiting.
     */
    public void release() {
        if (recordThread != null) {
            recordThread.requestStop();
        }
    }

    /**
     * Opens without a microphone source, so the thread reads the engine's audio until resume
     * requests the microphone.
     */
    public boolean prepare(int sampleRate, int channels, int bitRate) {
        return open(sampleRate, channels, false);
    }

    /**
     * With useAudioSources false, any existing recorder is kept.
     */
    public boolean open(int sampleRate, int channels, boolean useAudioSources) {
        Logger.info("AudioRecorder",
                String.format(Locale.US, "open audio recorder: sample_rate %d, channels %d", sampleRate, channels));
        this.sampleRate = sampleRate;
        // Despite the name this is bytes per second of the mono capture, e.g. 44100 Hz gives 88200.
        int bytesPerSample = sampleRate * 16 / 8;
        try {
            // 每秒的字节数
            this.bytesPerSecond = bytesPerSample;
            minBufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            bufferSize = 25600;
            if (bufferSize < minBufferSize) {
                // Rounds the minimum up to the next kilobyte and doubles it, e.g. a minimum of
                // 30000 gives (29 + 1) * 1024 * 2 = 61440.
                bufferSize = ((minBufferSize / 1024) + 1) * 1024 * 2;
            }
            if (useAudioSources) {
                if (audioRecord != null) {
                    audioRecord.stop();
                    audioRecord.release();
                    audioRecord = null;
                }
                for (int clientAudioSource : audioSources) {
                    try {
                        audioRecord = new AudioRecord(clientAudioSource, sampleRate,
                                AudioFormat.CHANNEL_IN_MONO, // 单声道
                                AudioFormat.ENCODING_PCM_16BIT,
                                bufferSize);

                        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                            audioRecord = null;
                        }
                    } catch (Exception ignored) {
                        audioRecord = null;
                    }

                    if (audioRecord != null) {
                        break;
                    }
                }
            }

            // Clears any pending resume or pause request and restarts the timestamp count at zero.
            this.state = 0;
            this.bytesReadSinceCheck = 0;
            this.readsSinceCheck = 0;
            this.bytesWritten = 0;
            this.startTimeMs = System.currentTimeMillis();

            // A later open reuses the thread already running.
            if (this.recordThread == null) {
                this.recordThread = new AudioThread();
                this.recordThread.start();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("AudioRecorder", "create AudioRecord failed");
            return false;
        }
    }

    public void setListener(AudioRecorderListener callback) {
        this.callback = callback;
    }

    /**
     * 录音线程
     */
    private class AudioThread extends Thread {
        /**
         * Volatile so requestStop and setMuted from another thread are seen by the loop.
         */
        private volatile boolean running = true;
        private volatile boolean muted = false;

        public void setMuted(boolean muted) {
            this.muted = muted;
        }

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);
            // Both the buffer size and the read size are in bytes: 1024 bytes is 512 mono 16-bit
            // samples.
            int samplesPerFrame = 1024; // 每次读取的字节数
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(samplesPerFrame);
            int len;
            try {
                try {
                    while (running) {
                        byteBuffer.clear(); // 清空缓冲区
                        // 从音频缓冲区中读取数据，将其存放到byteBuffer中，并返回读取长度
                        if (audioRecord != null) {
                            // A recorder created by open is not started there, so the thread
                            // starts it before reading.
                            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                                audioRecord.startRecording();
                            }
                            len = audioRecord.read(byteBuffer, samplesPerFrame);
                        } else {
                            // A result of zero or less means no engine audio was ready; the 5 ms
                            // sleep keeps the loop from spinning.
                            len = ScreenRecordWrapper.getInstance().nativeReadRawData(byteBuffer);
                            if (len <= 0) {
                                try {
                                    Thread.sleep(5);
                                } catch (Exception e) {
                                    Log.e("AudioRecorder", "AudioThread#run", e);
                                }
                            }
                            // 记录读取的音频数据长度
                            bytesReadSinceCheck += len;
                            // 读取的次数
                            readsSinceCheck++;
                            // Checks on every 201st engine read; 2048 bytes or fewer in that
                            // window is reported as silence through onAudioError(0).
                            if (readsSinceCheck > 200) {
                                readsSinceCheck = 0;
                                if (callback != null) {
                                    if (bytesReadSinceCheck <= 2048) {
                                        callback.onAudioError(0);
                                    }
                                }
                                bytesReadSinceCheck = 0;
                            }
                        }
                        if (!muted && len > 0) {
                            if (callback != null) {
                                // 计算微秒值
                                long presentationTimeUsec = bytesWritten * 1000000 / bytesPerSecond;
                                callback.onPcmData(byteBuffer, len, 1, presentationTimeUsec);
                                bytesWritten += len;
                            }
                        }

                        // Applies at most one pending request per pass: resume opens the
                        // microphone, and pause releases it so the next pass reads engine audio.
                        startRecording();
                        stopRecording();
                    }
                } finally {
                    // Releases the recorder whether the loop ended through requestStop or an
                    // exception.
                    if (audioRecord != null) {
                        audioRecord.stop();
                        audioRecord.release();
                        audioRecord = null;
                    }
                }
            } catch (Exception e) {
                Log.e("AudioRecorder", "AudioThread#run", e);
            }
            // Catches the case where the finally block threw before clearing audioRecord; a second
            // stop failure is only logged.
            try {
                if (audioRecord != null) {
                    audioRecord.stop();
                    audioRecord.release();
                    audioRecord = null;
                }
            } catch (IllegalStateException e) {
                com.ralvidor.rtc.utils.Logger.error("AudioRecorder", "AudioRecord.stop failed: " + e.getMessage());
            }
        }

        public void requestStop() {
            running = false;
        }
    }
}

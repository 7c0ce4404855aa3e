package com.ralvidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.ralvidor.rtc.internal.RalviDorAudioParamerterUtils;
import com.ralvidor.rtc.utils.ContextUtils;
import com.ralvidor.video.utils.AudioRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The PCM capture thread and the audio parameter registry. The engine's native audio is absent:
 * its read is instrumented to return no data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ralvidor")
public class AudioCaptureTest {

    static class Listener implements AudioRecorder.AudioRecorderListener {
        final List<long[]> chunks = new ArrayList<>();
        final CountDownLatch twoChunks = new CountDownLatch(2);
        final CountDownLatch error = new CountDownLatch(1);

        @Override
        public void onAudioError(int level) {
            error.countDown();
        }

        @Override
        public synchronized void onPcmData(ByteBuffer buffer, int length, int channelCount, long presentationTimeUs) {
            chunks.add(new long[]{length, channelCount, presentationTimeUs});
            twoChunks.countDown();
        }
    }

    @Test
    public void microphoneChunksCarryTheirLengthAndTime() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int sizeInBytes, boolean isBlocking) {
                return 320;
            }
        });
        Listener listener = new Listener();
        AudioRecorder recorder = new AudioRecorder();
        recorder.setListener(listener);
        assertTrue(recorder.prepare(16000, 1, 32000));
        // no engine audio arrives, which is reported
        assertTrue(listener.error.await(5, TimeUnit.SECONDS));

        recorder.resume();
        assertTrue(listener.twoChunks.await(5, TimeUnit.SECONDS));
        recorder.release();
        synchronized (listener) {
            assertEquals(320, listener.chunks.get(0)[0]);
            assertEquals(1, listener.chunks.get(0)[1]);
            // 320 bytes of 16-bit mono at 16 kHz last 10 ms
            assertEquals(listener.chunks.get(0)[2] + 10000, listener.chunks.get(1)[2]);
        }
    }

    @Test
    public void parametersProbeTheDeviceUntilSet() {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtils.initialize(app);
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.audio.low_latency", true);

        assertTrue(RalviDorAudioParamerterUtils.isLowLatencyOutput());
        RalviDorAudioParamerterUtils.setLowLatencyOutput(false);
        assertFalse(RalviDorAudioParamerterUtils.isLowLatencyOutput());
    }
}

package com.dalravik.Record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quadania.audio.AudioManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameVoiceManagerTest {

    private final List<String> events = new ArrayList<>();
    private final GameVoiceManager manager = GameVoiceManager.getIntance();
    private File clip;

    @Before
    public void setUp() {
        clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice/clip.amr");
        manager.setGameVoiceListener(new GameVoiceListener() {
            @Override
            public void onRecordCompletion(String filePath, int duration) {
                events.add(filePath + " " + duration);
            }

            @Override
            public void onRecordError(String msg, int status) {
                events.add(msg + " " + status);
            }
        });
    }

    @After
    public void tearDown() {
        AudioManager.getInstance().isCheckMicOpen = false;
        ShadowAudioRecord.clearSource();
    }

    private void write(int bytes) throws IOException {
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[bytes]);
        }
    }

    @Test
    public void recordsAClipAndReportsItsLength() throws Exception {
        manager.startRecording(10, clip.getPath());
        write(4500);
        manager.stopRecording();
        // a clip that the recorder did not write
        manager.startRecording(10, clip.getPath());
        assertFalse(clip.exists());
        manager.stopRecording();
        // cancelling tells nobody
        assertFalse(manager.cancelRecordingVoice());
        manager.startRecording(10, clip.getPath());
        assertTrue(manager.cancelRecordingVoice());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(clip.getPath() + " 3", "录制的音频文件不存在！ 0"), events);

        // the timer stops the recording after the given seconds
        events.clear();
        manager.startRecording(1, clip.getPath());
        write(1500);
        for (int i = 0; i < 100 && events.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Collections.singletonList(clip.getPath() + " 1"), events);
    }

    @Test
    public void blockedMicTellsTheGameToShowItsTip() {
        AudioManager.getInstance().isCheckMicOpen = true;
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                return 0;
            }
        });
        manager.startRecording(10, clip.getPath());
        manager.cancelRecordingVoice();
        assertEquals(1, ShadowLog.getLogsForTag("Unity").size());
        assertEquals("Main Camera.CheckOpenMicTip()", ShadowLog.getLogsForTag("Unity").get(0).msg);

        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                return size;
            }
        });
        manager.startRecording(10, clip.getPath());
        manager.cancelRecordingVoice();
        assertEquals(1, ShadowLog.getLogsForTag("Unity").size());
    }

    @Test
    public void playsAClipBack() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        manager.startPlayVoice(clip.getPath());
        assertTrue(players.isEmpty());

        clip.getParentFile().mkdirs();
        write(3000);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        manager.startPlayVoice(clip.getPath());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        manager.stopPlayVoice();
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }
}

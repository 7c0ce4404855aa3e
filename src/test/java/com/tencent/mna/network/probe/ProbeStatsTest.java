package com.tencent.mna.network.probe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class ProbeStatsTest {
    @Test
    public void delayStatsCapTheSumButKeepRawDelays() {
        DelayStats stats = new DelayStats(200);
        stats.addDelay(100);
        stats.addDelay(500);
        assertEquals(150.0, stats.getAverage(), 1e-9);
        assertEquals(1, stats.getOverThresholdCount());
        assertEquals(250.0, stats.getStdDev(), 1e-9);
        assertEquals("100,500", stats.join(","));
        assertEquals(500, stats.getLast());
        stats.clear();
        assertEquals(0.0, stats.getAverage(), 0);
        assertEquals(-1, stats.getLast());
    }

    @Test
    public void recordersKeepToCapacityIgnoreWhileStoppedAndRestartOnReset() {
        LimitedRecorder limited = new LimitedRecorder(2);
        limited.addValue(1);
        limited.addPair(40, 1024);
        limited.addValue(3);
        assertEquals(Arrays.asList("1", "40_1024"), limited.getValues());

        TextRecorder text = new TextRecorder();
        text.addItem("a");
        text.stop();
        text.addItem("b");
        text.addError("e");
        assertEquals(Collections.singletonList("a"), text.getItems());
        assertTrue(text.getErrors().isEmpty());
        text.reset();
        text.addItem("c");
        assertEquals(Collections.singletonList("c"), text.getItems());

        SampleRecorder sample = new SampleRecorder(1);
        sample.recordSample(1, 10, 20, 1200, 30, 40);
        sample.recordSample(2, 11, 21, 1300, 31, 41);
        assertEquals(Collections.singletonList("1_1200"), sample.getPingRecords());
        assertFalse(sample.isIncomplete());
        sample.stop();
        sample.recordValue(5);
        assertTrue(sample.getSingleRecords().isEmpty());
        sample.reset();
        assertTrue(sample.isIncomplete());
        assertTrue(sample.getPingRecords().isEmpty());
    }
}

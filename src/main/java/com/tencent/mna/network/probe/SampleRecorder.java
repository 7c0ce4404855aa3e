/*
 * Keeps three separately capped string lists and four timing fields, none of which change once the
 * inherited stopped flag is true. recordSample overwrites the timing fields and appends a
 * seq_fragSize entry, while recordPair and recordValue fill the other two lists. isIncomplete
 * reports whether any timing field is still zero or negative, and reset returns everything to
 * empty and zero.
 */
package com.tencent.mna.network.probe;

import java.util.List;
import java.util.Vector;

public class SampleRecorder extends Recorder {
    private List<String> pingRecords = new Vector<>();
    private List<String> hopRecords = new Vector<>();
    private List<String> singleRecords = new Vector<>();
    private int capacity;
    public long startTime = 0;
    public long endTime = 0;
    public long firstDelay = 0;
    public long lastDelay = 0;

    public SampleRecorder(int capacity) {
        this.capacity = capacity;
        this.stopped = false;
    }

    public void recordSample(int seq, long ts, long delay, int fragSize, long deltaTimeMs, long timelineMs) {
        if (!stopped) {
            // The fields are assigned by parameter position, not by matching name: ts, delay,
            // deltaTimeMs and timelineMs go into startTime, endTime, firstDelay and lastDelay.
            startTime = ts;
            endTime = delay;
            firstDelay = deltaTimeMs;
            lastDelay = timelineMs;
            // The timing fields above update on every call, even after this list reaches capacity.
            if (pingRecords.size() < capacity) {
                pingRecords.add(seq + "_" + fragSize);
            }
        }
    }

    public void recordPair(int delay, int cumulativeBytes) {
        if (!stopped) {
            if (hopRecords.size() < capacity) {
                hopRecords.add(delay + "_" + cumulativeBytes);
            }
        }
    }

    public void recordValue(int value) {
        if (!stopped) {
            if (singleRecords.size() < capacity) {
                singleRecords.add(String.valueOf(value));
            }
        }
    }

    public boolean isIncomplete() {
        return startTime <= 0 || endTime <= 0 || firstDelay <= 0 || lastDelay <= 0;
    }

    public List<String> getPingRecords() {
        return pingRecords;
    }

    public List<String> getHopRecords() {
        return hopRecords;
    }

    public List<String> getSingleRecords() {
        return singleRecords;
    }

    @Override
    public void reset() {
        super.reset();
        pingRecords.clear();
        hopRecords.clear();
        singleRecords.clear();
        startTime = 0;
        endTime = 0;
        firstDelay = 0;
        lastDelay = 0;
    }
}

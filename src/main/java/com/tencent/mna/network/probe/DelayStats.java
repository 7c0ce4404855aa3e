/*
 * Collects integer delay samples under one lock and derives statistics from them. Each sample is
 * stored as given. When a positive threshold is set, the running sum counts an over-threshold
 * sample as the threshold and tallies it, so the average is capped while the stored list, last
 * value and spread use raw values. clear keeps the threshold.
 */
package com.tencent.mna.network.probe;

import java.util.ArrayList;
import java.util.Vector;

public class DelayStats {
    private ArrayList<Integer> delays = new ArrayList<>();
    private long delaySum = 0;
    private int threshold = -1;
    private int overThresholdCount = 0;

    public DelayStats(int threshold) {
        this.threshold = threshold;
    }

    public synchronized void addDelay(int delay) {
        // The check uses the raw delay before anything is stored, so a throw leaves the list and
        // sum unchanged.
        if (Long.MAX_VALUE - delaySum < delay) {
            throw new ArithmeticException("addDelay Long overflow");
        }
        delays.add(delay);
        // Threshold 100 with samples 50 and 300 gives sum 150, average 75, one over-threshold
        // sample and last 300.
        if (threshold > 0 && delay > threshold) {
            delaySum += threshold;
            overThresholdCount++;
        } else {
            delaySum += delay;
        }
    }

    public synchronized void clear() {
        delays.clear();
        delaySum = 0;
        overThresholdCount = 0;
    }

    public synchronized double getAverage() {
        int count = delays.size();
        return count > 0 ? (double) delaySum / count : 0.0;
    }

    public synchronized int getCount() {
        return delays.size();
    }

    public synchronized int getLast() {
        int size = delays.size();
        return size > 0 ? delays.get(size - 1) : -1;
    }

    public synchronized int getOverThresholdCount() {
        return overThresholdCount;
    }

    public synchronized double getStdDev() {
        double variance = 0;
        int first = delays.size();
        double mean = first > 0 ? (double) delaySum / first : 0;
        for (int last = first - 1; last >= 0; last--) {
            variance += (delays.get(last) - mean) * (delays.get(last) - mean);
        }
        // Deviations are taken from raw samples around the capped mean. With no samples this
        // divides 0 by 0 and returns NaN.
        return Math.sqrt(variance / first);
    }

    public synchronized Vector<Integer> getDelays() {
        return new Vector<>(delays);
    }

    public synchronized String join(String separator) {
        StringBuilder joined = new StringBuilder(delays.size() * 2);
        int last = delays.size() - 1;
        for (int i = 0; i <= last; i++) {
            joined.append(delays.get(i));
            if (i < last) {
                joined.append(separator);
            }
        }
        return joined.toString();
    }
}

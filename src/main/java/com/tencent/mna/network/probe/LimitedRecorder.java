/*
 * Records up to capacity values as strings while the inherited stopped flag is false. Later values
 * are dropped silently, and reset clears the list after the parent reset.
 */
package com.tencent.mna.network.probe;

import java.util.List;
import java.util.Vector;

public class LimitedRecorder extends Recorder {
    private List<String> values = new Vector<>();
    private int capacity;

    public LimitedRecorder(int capacity) {
        this.capacity = capacity;
        this.stopped = false;
    }

    public void addValue(int value) {
        if (!stopped) {
            if (values.size() < capacity) {
                values.add(String.valueOf(value));
            }
        }
    }

    public void addPair(int delay, int cumulativeBytes) {
        if (!stopped) {
            if (values.size() < capacity) {
                // Delay 35 and 1024 bytes become "35_1024".
                values.add(String.valueOf(delay) + "_" + cumulativeBytes);
            }
        }
    }

    public List<String> getValues() {
        // Returns the live list, not a copy.
        return values;
    }

    @Override
    public void reset() {
        super.reset();
        values.clear();
    }
}

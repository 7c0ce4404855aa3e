package com.tencent.mna.network.probe;

/**
 * 测速记录基类：停止后不再记录，重置后重新记录
 */
public abstract class Recorder {
    protected boolean stopped = false;

    public void stop() {
        stopped = true;
    }

    public void reset() {
        stopped = false;
    }
}

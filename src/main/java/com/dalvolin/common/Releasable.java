package com.dalvolin.common;

/**
 * 持有资源、用完后需要释放的对象
 */
public interface Releasable {

    void release();
}

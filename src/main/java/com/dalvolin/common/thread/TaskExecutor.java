package com.dalvolin.common.thread;

/**
 * 执行任务的线程
 */
public interface TaskExecutor {

    void execute(Runnable task);

    void executeDelayed(Runnable task, long delayMillis);
}

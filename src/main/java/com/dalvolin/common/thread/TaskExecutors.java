package com.dalvolin.common.thread;

import android.os.Handler;
import android.os.HandlerThread;

public final class TaskExecutors {

    private static TaskExecutor defaultExecutor;

    private TaskExecutors() {
    }

    /**
     * 默认的后台线程，所有任务按顺序在同一个线程上执行
     */
    public static synchronized TaskExecutor getDefault() {
        if (defaultExecutor == null) {
            HandlerThread thread = new HandlerThread("DalvolinTask");
            thread.start();
            defaultExecutor = new HandlerExecutor(new Handler(thread.getLooper()));
        }
        return defaultExecutor;
    }

    private static class HandlerExecutor implements TaskExecutor {

        private final Handler handler;

        HandlerExecutor(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void execute(Runnable task) {
            handler.post(task);
        }

        @Override
        public void executeDelayed(Runnable task, long delayMillis) {
            handler.postDelayed(task, delayMillis);
        }
    }
}

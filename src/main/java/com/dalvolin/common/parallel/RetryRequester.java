/*
 * Delays a final result by one second while a StateMonitor watches WiFi state; the last reported
 * count, if any, replaces the original error code.
 */
package com.dalvolin.common.parallel;

import android.content.Context;

import com.dalvolin.common.monitor.DefaultStateMonitor;
import com.dalvolin.common.monitor.StateMonitor;
import com.dalvolin.common.thread.TaskExecutor;

/**
 * 当请求分流失败时，重新请求
 */
public class RetryRequester {

    private RetryRequester() {
    }

    public static void start(Context context,
                             TaskExecutor scheduler, int defaultGetFdErrorCode,
                             ResultCallback callback) {
        new RetryTask(defaultGetFdErrorCode, callback).schedule(context, scheduler);
    }

    private static class RetryTask implements StateMonitor.Listener, Runnable {

        private final int defaultGetFdErrorCode;
        private final ResultCallback callback;
        private StateMonitor job;
        /**
         * -1 means no state change was reported before the delay ran out.
         */
        private int fd = -1;

        RetryTask(int defaultGetFdErrorCode, ResultCallback callback) {
            this.defaultGetFdErrorCode = defaultGetFdErrorCode;
            this.callback = callback;
        }

        public void schedule(Context context, TaskExecutor scheduler) {
            assert job == null;
            this.job = new DefaultStateMonitor(this);
            job.start(context);
            // The monitor starts before the delayed run, so its reports can arrive within that
            // one-second window.
            scheduler.executeDelayed(this, 1000L);
        }

        @Override
        public void onStateChanged(int wifiCount) {
            this.fd = wifiCount;
        }

        @Override
        public void run() {
            job.stop();
            // Example: a reported count of 2 yields 2102 as the error code, and with no report the
            // original code, such as 2007, passes through. The fd argument is always -1.
            int fd = this.fd < 0 ? defaultGetFdErrorCode : this.fd + 2100;
            callback.onResult(fd, -1, NetworkType.MOBILE);
        }
    }

} // public class RetryRequester

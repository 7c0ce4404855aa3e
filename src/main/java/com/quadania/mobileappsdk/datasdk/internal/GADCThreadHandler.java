/*
 * Runs tasks either on the Android main thread or on a newly started background HandlerThread.
 * Callers get a cached handler from getMain or getSub and call execute, which asks the subclass's
 * buildExecutor for an Executor and posts the runnable through a Handler. The sub-thread path
 * starts a new named thread for every execute call and quits that thread once the posted runnable
 * returns. Both cached handlers are static fields guarded by the synchronized class-level getters.
 */
package com.quadania.mobileappsdk.datasdk.internal;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Executor;

public class GADCThreadHandler {
    private static MainZTHandler mainZTHandler;
    private static SubThreadZTHandler subThreadZTHandler;

    public static synchronized GADCThreadHandler getMain() {
        // Created on the first call and reused afterwards.
        if (mainZTHandler == null) {
            mainZTHandler = new MainZTHandler();
        }
        return mainZTHandler;
    }

    public static synchronized GADCThreadHandler getSub(String subThreadName) {
        // Only one sub handler is cached, so asking for a different name replaces it; alternating
        // between names "a" and "b" builds a new handler on every call.
        if (subThreadZTHandler == null || !subThreadZTHandler.subThreadName.equals(subThreadName)) {
            subThreadZTHandler = new SubThreadZTHandler(subThreadName);
        }
        return subThreadZTHandler;
    }

    public void execute(Runnable runnable) {
        // A new executor is built on every call, so for the sub handler each runnable gets its own
        // thread.
        buildExecutor().execute(runnable);
    }

    // Overridden by the main-thread and sub-thread handlers
    public Executor buildExecutor() {
        return null;
    }

    static class MainZTHandler extends GADCThreadHandler {
        @Override
        public Executor buildExecutor() {
            return new MainThreadExecutor();
        }

        static class MainThreadExecutor implements Executor {
            // Handler bound to the main (UI) thread
            private final Handler mHandler = new Handler(Looper.getMainLooper());

            @Override
            public void execute(Runnable runnable) {
                // post always queues the runnable, so it runs later on the main thread even when
                // execute is called from the main thread.
                mHandler.post(runnable);
            }
        }
    }

    private class AutoExitRunnable implements Runnable {
        private Runnable runnable;
        private HandlerThread subThread;

        public AutoExitRunnable(HandlerThread subThread, Runnable runnable) {
            this.runnable = runnable;
            this.subThread = subThread;
        }

        @Override
        public void run() {
            runnable.run();
            // Quitting stops this thread's looper so the thread ends; without it every
            // HandlerThread started by buildExecutor would stay alive and idle.
            subThread.quit();
        }
    }

    static class SubThreadZTHandler extends GADCThreadHandler {

        private String subThreadName;

        public SubThreadZTHandler(String subThreadName) {
            this.subThreadName = subThreadName;
        }

        @Override
        public Executor buildExecutor() {
            HandlerThread subThread = new HandlerThread(subThreadName);
            // The thread must be started here, before SubThreadExecutor asks it for its Looper.
            subThread.start();
            return new SubThreadExecutor(subThread);
        }

        class SubThreadExecutor implements Executor {
            private HandlerThread mSubThread;
            private Handler mHandler;

            public SubThreadExecutor(HandlerThread mSubThread) {
                this.mSubThread = mSubThread;
                // getLooper waits until the started thread has prepared its looper, so the Handler
                // posts onto that thread.
                mHandler = new Handler(mSubThread.getLooper());
            }

            @Override
            public void execute(Runnable runnable) {
                AutoExitRunnable autoExitRunnable = new AutoExitRunnable(mSubThread, runnable);
                mHandler.post(autoExitRunnable);
            }
        }
    }

}

/*
 * Helpers for thread rules: a check that the caller is the Android main thread, a bounded join
 * that keeps waiting through interrupts, and a checker tied to the thread that created it.
 */
package com.ralvidor.rtc.utils;

import android.os.Looper;
import android.os.SystemClock;

public class ThreadUtils {

    public static void assertMainThread() {
        // Compares against the thread that owns the main Looper and throws from any other thread.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalStateException("Not on main thread!");
        }
    }

    // Waits for the thread up to the timeout, continuing after interrupts and restoring the interrupt flag afterwards
    public static boolean waitForThread(Thread thread, long timeoutMs) {
        long started = SystemClock.elapsedRealtime();
        long elapsed = 0L;
        long remaining = timeoutMs;
        boolean interrupted = false;
        while (remaining > 0) {
            try {
                // join returns normally either when the thread ends or when the time runs out, so
                // the loop ends both ways; with timeoutMs 1000 and an interrupt after 300 ms, the
                // next join waits the remaining 700.
                thread.join(remaining);
                break;
            } catch (InterruptedException e) {
                interrupted = true;
                elapsed = SystemClock.elapsedRealtime() - started;
                remaining = timeoutMs - elapsed;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        // A timeoutMs of 0 or less skips waiting, and the result is then just whether the thread
        // has already finished.
        return !thread.isAlive();
    }

    public static class ThreadChecker {
        private Thread owner;

        public ThreadChecker() {
            owner = Thread.currentThread();
        }

        public void assertOwner() {
            if (owner == null) {
                owner = Thread.currentThread();
            }

            if (Thread.currentThread() != owner) {
                throw new IllegalStateException("Wrong thread");
            }
        }
    }
}

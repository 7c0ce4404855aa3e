package com.dorrarex.SDK;

import android.util.Log;

/**
 * Writes an uncaught crash to the SDK's log before the app's own handler takes it.
 */
class MonitorManager {
    private static final MonitorManager instance = new MonitorManager();
    private boolean started;

    static MonitorManager getInstance() {
        return instance;
    }

    synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                LogManager.getInstance().log("crash in " + t.getName() + ": " + Log.getStackTraceString(e));
                LogManager.getInstance().flush();
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
    }
}

package com.dorrarex.SDK;

import java.util.TimerTask;

/**
 * Every period, closes the session so far and reports it, so long sessions reach the server in
 * pieces.
 */
class SessionTimerTask extends TimerTask {
    private final Dorrarex dorrarex;
    private final int period;

    SessionTimerTask(Dorrarex dorrarex, int period) {
        this.dorrarex = dorrarex;
        this.period = period;
    }

    @Override
    public void run() {
        Logger2.debug("Dorrarex", "session tick, every " + period + " s");
        dorrarex.markSessionEnd();
        dorrarex.safeEndSession();
    }
}

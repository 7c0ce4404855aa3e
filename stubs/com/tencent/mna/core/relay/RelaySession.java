/*
 * Stand-in for the acceleration SDK's native relay session over the mobile network
 * (com.tencent.mna.core.relay.RelaySession), which is not rebuilt here. It answers as a device
 * without the relay library: the session does not open (error 1) and holds no proxy.
 */
package com.tencent.mna.core.relay;

import android.content.Context;
import android.util.Log;

public class RelaySession {
    public int open(Context context) {
        Log.i("MnaJni", "RelaySession.open");
        return 1;
    }

    public int attach(int handle) {
        return 1;
    }

    public int connect(Context context, boolean isRetry) {
        return 1;
    }

    public String getProxyIp() {
        return "0.0.0.0";
    }

    public int getProxyPort() {
        return 0;
    }

    public void close(Context context) {
        Log.i("MnaJni", "RelaySession.close");
    }
}

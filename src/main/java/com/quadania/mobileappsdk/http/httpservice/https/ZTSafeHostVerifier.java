/*
 * Hostname verifier that keeps a list of host names and delegates the actual check to the
 * platform's default HttpsURLConnection verifier, which matches the requested name against the
 * server certificate's names.
 */
package com.quadania.mobileappsdk.http.httpservice.https;

import java.util.Arrays;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 主机名校验器
 */
public class ZTSafeHostVerifier  implements HostnameVerifier {
    /**
     * Default list used by the no-argument constructor; toString reports it.
     */
    private String[] safeHosts = new String[]{
            "channel.sdk.mobileztgame.com",
            "pay.sdk.mobileztgame.com",
            "passport-api.sdk.mobileztgame.com",
            "stat.sdk.mobileztgame.com",
            "push.sdk.mobileztgame.com",
            "jingpin.plugin.mobileztgame.com",
            "passport.sdk.mobileztgame.com",
            "plugin.sdk.mobileztgame.com",
            "data.mztgame.com",
            "passport.mztgame.com",
            "login.quadania.com",
            "apis.sdk.mobileztgame.com",
            "pter.quadania.com",
            "beacon.quadania.com",
            "3rd.login.quadania.com",
            "abd-passport-api.sdk.mobileztgame.com",
            "abd-channel.sdk.mobileztgame.com",
            "abd-pay.sdk.mobileztgame.com",
            "abd-apis.sdk.mobileztgame.com",
    };
    public ZTSafeHostVerifier() {}

    /**
     * Stores the caller's array reference directly, replacing the default list.
     */
    public ZTSafeHostVerifier(String[] hosts) { this.safeHosts = hosts; }

    public String toString() { return Arrays.toString(this.safeHosts); }

    /**
     * The outcome is the same as the default verifier's for any hostname and session.
     */
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }

}

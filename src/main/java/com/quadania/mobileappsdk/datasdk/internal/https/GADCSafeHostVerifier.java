package com.quadania.mobileappsdk.datasdk.internal.https;

import com.quadania.mobileappsdk.datasdk.internal.GADCLog;

import java.util.Arrays;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Accepts a host only if it equals or is a subdomain of one of the configured entries and the platform default
 * verifier also accepts it for the session.
 */
public class GADCSafeHostVerifier implements HostnameVerifier {


    private String[] safeHosts = null;


    public GADCSafeHostVerifier(String[] safeHosts) {
        this.safeHosts = safeHosts;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {

        // With no configured list every host is refused.
        if (safeHosts == null)
            return false;

        for (String safeHost : safeHosts) {
            // The hostname must equal an entry or end with "." followed by the entry; only then
            // does the default verifier run.
            if(hostname.equalsIgnoreCase(safeHost)
                    || hostname.regionMatches(true, hostname.length() - safeHost.length() - 1, "." + safeHost, 0, safeHost.length() + 1))
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }

        GADCLog.w(hostname + " not in safeHosts: " + toString()+" ");

        return false;
    }


    @Override
    public String toString() {
        return Arrays.toString(safeHosts);
    }
}

package com.quadania.mobileappsdk.datasdk.internal.https;

import com.quadania.mobileappsdk.datasdk.internal.GADCLog;

import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * TLS socket factory of the uploads, trusting the platform's certificate authorities; null when
 * it cannot be made, and the upload is then refused.
 */
public class GADCSSLContext {
    public static SSLSocketFactory createSSLSocketFactory() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, tmf.getTrustManagers(), new SecureRandom());
            return sc.getSocketFactory();
        } catch (Throwable e) {
            GADCLog.e(e, "createSSLSocketFactory error");
            return null;
        }
    }
}

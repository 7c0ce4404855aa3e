/*
 * Builds the TLS socket factory around a ZTTrustManager, so sockets created from it use that
 * manager for server checks.
 */
package com.quadania.mobileappsdk.http.httpservice.https;

import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * 网络请求，创建ssl连接管理
 */
public class ZTHttps {

    /**
     * Returns null if the SSLContext cannot be created or initialised; only "error" is logged.
     */
    public static SSLSocketFactory createSSLSocketFactory(ZTTrustManager trustManager) {
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // A null key-manager array means no client certificate is offered.
            sc.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Throwable e) {
            GiantSDKLog.getInstance().e("error");
        }
        return ssfFactory;
    }


    /**
     * With isCerValidity false, the manager skips loading a certificate and defers every check to
     * the platform default.
     */
    public static ZTTrustManager getZtTrustManager(boolean isCerValidity){
        return new ZTTrustManager(ZTHttpService.getApplication().getApplicationContext(),isCerValidity);
    }
}

/*
 * Trust manager that, when validity checking is on, pins servers whose leaf subject contains the
 * SDK domain to a local certificate and sends every other chain to the platform's default trust
 * manager. The local certificate is the downloaded or the bundled one, following ZTCerDownload's
 * flag. It is loaded once in the constructor, so a certificate downloaded later takes effect only
 * in a new instance.
 */
package com.quadania.mobileappsdk.http.httpservice.https;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 创建安全连接管理
 */

public class ZTTrustManager implements X509TrustManager{
    /**
     * Stays null when checking is off or loading failed; a matching server chain is then rejected.
     */
    X509Certificate ca;
   private boolean isCerValidity=false;
    /**
     * Returns before any file is read when checking is off.
     */
    public ZTTrustManager(Context context,boolean isCerValidity) {
        this.isCerValidity=isCerValidity;
        if(!isCerValidity){
            return;
        }
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            InputStream inputStream = null;
            if (ZTCerDownload.isUseDownloadCer(context)){
                File file = new File(context.getFilesDir() + File.separator + ZTCerDownload.cerFileName);
                inputStream = new FileInputStream(file);
            }else {
                //读取本地assets中的证书
                inputStream = new BufferedInputStream(context.getAssets().open("server_sdk_mobileztgame_com.cer"));
            }
            try {
                ca = (X509Certificate) cf.generateCertificate(inputStream);
            } finally {
                inputStream.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Either this instance's flag or the global switch being off falls back to full default
        // validation.
        if (!isCerValidity || !ZTCerDownload.ISOPENCERVALIDITY){
            defaultTrustManager().checkServerTrusted(chain, authType);
            return;
        }
        if (chain == null || chain.length == 0) {
            throw new CertificateException("Empty certificate chain");
        }
        boolean matched = false;
        // Only the leaf certificate chain[0] is examined; the rest of the chain is not inspected
        // on the pinned path.
        for (X509Certificate cert : new X509Certificate[]{chain[0]}) {
            // Substring test on the subject DN text, e.g. "CN=apis.sdk.mobileztgame.com" matches
            // while "CN=passport.mztgame.com" does not and goes to the default check.
            if(cert.getSubjectDN().getName().contains("sdk.mobileztgame.com")){
                // Throws a CertificateException subclass if the current time is outside the leaf's
                // validity dates.
                cert.checkValidity();
                if (ca == null) {
                    throw new CertificateException("No local certificate available");
                }
                // The leaf passes if it has the same public key as the local certificate;
                // otherwise it must be signed by the local certificate's key, or the failure is
                // rethrown as CertificateException.
                boolean sameKey = cert.getPublicKey().equals(ca.getPublicKey());
                Log.i("giant", "checkServerTrusted: " + sameKey);
                if (!sameKey) {
                    try {
                        cert.verify(ca.getPublicKey());
                    } catch (Exception e) {
                        Log.i("giant", "checkServerTrusted: " + e.toString());
                        throw new CertificateException(e);
                    }
                }
                matched = true;
            }
        }
        // A leaf outside the pinned domain is validated against the system CA store.
        if (!matched) {
            defaultTrustManager().checkServerTrusted(chain, authType);
        }
    }

    /**
     * Creates a new factory on each call; initialising it with a null KeyStore selects the
     * platform's default CA store, and the first X509 manager is returned.
     */
    private static X509TrustManager defaultTrustManager() throws CertificateException {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager");
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}

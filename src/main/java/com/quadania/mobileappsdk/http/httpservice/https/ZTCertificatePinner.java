/*
 * Builds an OkHttp certificate pinner from the same certificate source the trust manager uses: the
 * downloaded file when the shared-preference flag is set, otherwise the bundled asset. A single
 * pin derived from that certificate is applied to three configured hosts.
 */
package com.quadania.mobileappsdk.http.httpservice.https;

import android.content.Context;

import com.quadania.mobileappsdk.common.ZTConsts;
import okhttp3.CertificatePinner;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

/**
 * 证书锁定
 */

public class ZTCertificatePinner {

    /**
     * Any read or parse failure is printed and turns into a null return, so callers must cope with
     * having no pinner.
     */
    public static CertificatePinner getCertificata(Context context) {
        Certificate certificate = null;
        try {
            CertificateFactory certificateFactory = CertificateFactory
                    .getInstance("X.509");
            InputStream certificateInputStream = null;
            if (ZTCerDownload.isUseDownloadCer(context)){
                File file = new File(context.getFilesDir() + File.separator + ZTCerDownload.cerFileName);
                certificateInputStream = new FileInputStream(file);
            }else {
                certificateInputStream = new BufferedInputStream(context.getAssets()
                        .open("server_sdk_mobileztgame_com.cer"));
            }
            try {
                certificate = certificateFactory
                        .generateCertificate(certificateInputStream);
            } finally {
                // Closed in finally so the file or asset handle is released even when parsing
                // throws.
                certificateInputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (certificate != null) {
            // OkHttp's pin is "sha256/" plus the base64 SHA-256 hash of the public key info, so a
            // reissued certificate with the same key still matches.
            String pin = CertificatePinner.pin(certificate);
            return new CertificatePinner.Builder()
                    .add(ZTConsts.Config.CONFIG_V4_LOGIN_HOST, pin)
                    .add(ZTConsts.Config.CONFIG_V4_CREATE_ORDER_HOST, pin)
                    .add(ZTConsts.Config.CONFIG_SDK_API_GIANT_HOST, pin)
                    .build();
        }
        return null;
    }
}

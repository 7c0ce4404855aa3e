package com.quadania.mobileappsdk.utils;

import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * MD5 digests: of text (pay signs, identifiers sent in hashed form) and of the app's signing
 * certificate.
 */
public class Md5Util {

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String encode(String text) {
        return md5(text.getBytes(Charset.forName("UTF-8")));
    }

    /** The form an identifier is sent in when it may not go out in plain text: its MD5. */
    public static String getConvertStr(String text) {
        return text == null ? null : encode(text);
    }

    /** MD5 of the app's first signing certificate, or "" when it cannot be read. */
    @SuppressWarnings("deprecation")
    public static String getSignMd5Str() {
        try {
            Signature[] signatures = Utils.getApp().getPackageManager()
                    .getPackageInfo(Utils.getApp().getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures != null && signatures.length > 0) {
                return md5(signatures[0].toByteArray());
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}

package com.quadania.mobileappsdk.datasdk.internal;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts every payload of the data SDK (AES/CBC/PKCS5Padding, Base64 text). The key and IV are
 * shared with the collect server; the server's own pair is not part of this tree, so these are
 * this build's values.
 */
public class GADCAESUtils {
    static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    static final byte[] KEY = "gadc-collect-key".getBytes();
    static final byte[] IV = "gadc-collect-iv0".getBytes();

    public static String encrypt(String content) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            return Base64.encodeToString(cipher.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("encrypt error", e);
        }
    }
}

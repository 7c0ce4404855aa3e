package com.quadania.mobileappsdk.sdk.report;

import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts locally stored values (Base64 of AES/ECB/PKCS5Padding). The key in the tree is a
 * placeholder, like the order-sign key.
 */
public class AESUtils {
    private static final String KEY = "YOUR_MOBILE_KEY_";

    public static String decrypt(String data) throws Exception {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
        return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), "UTF-8");
    }
}

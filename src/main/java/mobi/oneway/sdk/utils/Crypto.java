package mobi.oneway.sdk.utils;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC of the web app's payloads: the key is the MD5 of the publish id, the IV the MD5 of the
 * session token; the cipher text travels as Base64.
 */
public class Crypto {
    public static String encrypt(String source, String token, String publishId) throws Exception {
        Cipher cipher = cipher(Cipher.ENCRYPT_MODE, publishId, token);
        return Base64.encodeToString(cipher.doFinal(source.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static String decrypt(String content, String publishId, String token) throws Exception {
        Cipher cipher = cipher(Cipher.DECRYPT_MODE, publishId, token);
        return new String(cipher.doFinal(Base64.decode(content, Base64.NO_WRAP)), "UTF-8");
    }

    private static Cipher cipher(int mode, String publishId, String token) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] key = md5.digest(publishId.getBytes("UTF-8"));
        byte[] iv = md5.digest(token.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}

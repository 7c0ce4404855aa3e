package mobi.oneway.sdk.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Base64 of the UTF-8 text, as the web app passes binary-safe strings.
 */
public class StringCodec {
    public static String encode(String src) throws UnsupportedEncodingException {
        return Base64.encodeToString(src.getBytes("UTF-8"), Base64.NO_WRAP);
    }

    public static String decode(String src) {
        return new String(Base64.decode(src, Base64.NO_WRAP), Charset.forName("UTF-8"));
    }
}

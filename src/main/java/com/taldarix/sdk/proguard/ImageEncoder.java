package com.taldarix.sdk.proguard;

import android.util.Base64;

/**
 * Image data given as Base64 text.
 */
public class ImageEncoder {
    public static byte[] decode(String image) {
        return Base64.decode(image, Base64.DEFAULT);
    }
}

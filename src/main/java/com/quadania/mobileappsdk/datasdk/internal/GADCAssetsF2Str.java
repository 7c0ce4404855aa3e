package com.quadania.mobileappsdk.datasdk.internal;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads an asset file as UTF-8 text; "" when it is absent.
 */
public class GADCAssetsF2Str {
    public static String getAssetsFileString(String fileName, Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GADCZip.copyStream(in, out);
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        } finally {
            GADCZip.closeQuietly(in);
        }
    }
}

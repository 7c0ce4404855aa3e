package com.evvenia.gup.sharesdk.wb;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quadania.mobileappsdk.utils.CloseUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Bitmap loading and compression for share thumbnails.
 */
public class BitmapUtil {

    public static Bitmap decodeUrl(String url) {
        InputStream in = null;
        try {
            in = new URL(url).openStream();
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        } finally {
            CloseUtils.closeIO(in);
        }
    }

    /**
     * Decodes with a sample size that keeps the image at least width x height.
     */
    public static Bitmap decodeFile(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int scale = (int) Math.min((double) options.outWidth / width, (double) options.outHeight / height);
        options.inJustDecodeBounds = false;
        options.inSampleSize = Math.max(1, scale);
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The factor that fits a bitmap of bmpWidth x bmpHeight into width x height.
     */
    public static double getScale(int width, int height, int bmpWidth, int bmpHeight) {
        return Math.max((double) bmpWidth / width, (double) bmpHeight / height);
    }

    /**
     * JPEG bytes at falling quality until they fit maxSize; null when they never do.
     */
    public static byte[] bmpToByteArray(Bitmap bitmap, int maxSize, boolean needRecycle) {
        byte[] data = null;
        for (int quality = 100; quality > 0; quality -= 10) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            if (out.size() <= maxSize) {
                data = out.toByteArray();
                break;
            }
        }
        if (needRecycle) {
            bitmap.recycle();
        }
        return data;
    }
}

package com.quadania.mobileappsdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers.
 */
public class ImageUtils {
    /** compressBitmap keeps a picture under this many bytes. */
    private static final long MAX_BYTES = 1024 * 1024;

    public static Bitmap getBitmap(File file) {
        return file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /** Decodes the file scaled down by a power of two to fit within maxWidth x maxHeight. */
    public static Bitmap getBitmap(File file, int maxWidth, int maxHeight) {
        if (file == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    public static Bitmap bytes2Bitmap(byte[] bytes) {
        return bytes == null || bytes.length == 0 ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static boolean save(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        if (bitmap == null || file == null || !FileUtils.createOrExistsFile(file.getAbsolutePath())) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            CloseUtils.closeIO(out);
        }
    }

    /** Rewrites the picture at path as a JPEG of lower quality until it is under the size limit. */
    public static void compressBitmap(String path) {
        File file = new File(path);
        if (!file.isFile() || file.length() <= MAX_BYTES) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return;
        }
        for (int quality = 90; quality >= 10 && file.length() > MAX_BYTES; quality -= 20) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            } catch (IOException e) {
                return;
            } finally {
                CloseUtils.closeIO(out);
            }
        }
    }
}

package com.syvibex.uwascreen;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files for the screenshots asked for by Unity.
 */
public class FileUtil {
    /**
     * Creates the directory and an empty file in it unless they exist.
     */
    public static boolean createFile(String dir, String name) {
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return false;
        }
        try {
            File file = new File(folder, name);
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            Log.e("uwa_Screencap", "createFile failed", e);
            return false;
        }
    }

    /**
     * Writes the bitmap as PNG when format is "PNG", otherwise as JPEG, at the given quality.
     */
    public static boolean saveBitmap(String path, Bitmap bitmap, String format, int quality) {
        Bitmap.CompressFormat compressFormat = "PNG".equalsIgnoreCase(format)
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(compressFormat, quality, out);
        } catch (IOException e) {
            Log.e("uwa_Screencap", "saveBitmap failed", e);
            return false;
        }
    }
}

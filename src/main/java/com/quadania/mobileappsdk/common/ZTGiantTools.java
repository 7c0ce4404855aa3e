/*
 * Reads and writes small text files under the external storage root, and reads configuration flags
 * from the `IZTLibBase.getUserInfo()` map. The file helpers first check that storage is mounted
 * and report failure as -1 or null. The flag and id helpers catch every `Throwable`, so a missing
 * map or key becomes false or null.
 */
package com.quadania.mobileappsdk.common;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.mobileappsdk.utils.ObjectUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ZTGiantTools {
    /**
     * True only for the exact `MEDIA_MOUNTED` state, so storage mounted read-only counts as
     * unavailable.
     */
    public static boolean isSDCardAvailable() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        }

        return false;
    }

    /**
     * @param filepath
     *            It should begin with a '/' character
     */
    public static int writeTOSDCard(String filepath, String filename,
                                    String text) {
        if (!isSDCardAvailable()) {
            return -1;
        }

        File sdRootPath = Environment.getExternalStorageDirectory();

        File dir = new File(sdRootPath.getPath() + filepath);
        File file = new File(sdRootPath.getPath() + filepath + filename);

        // The result of `mkdirs` is ignored; a directory that could not be made shows up as an
        // `IOException` when the stream opens.
        if (dir.exists() == false) {
            dir.mkdirs();
        }

        // A failed `createNewFile` is only logged, because `FileOutputStream` creates the file
        // itself when it can.
        if (file.exists() == false) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                Log.e("giant", "writeTOSDCard createNewFile fail");
            }
        }

        // Opening the stream truncates any earlier content, and the text is encoded with the
        // platform default charset.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes());
            out.close();
        } catch (IOException ex) {
            Log.e("giant", "writeTOSDCard:" + ex.toString());
            return -1;
        }

        return 0;
    }

    /**
     * `filepath` is the full path below the storage root, including the file name. Returns the
     * whole file as text, or null when storage is unmounted or the file is missing or unreadable.
     */
    public static String readFromSDCard(String filepath) {
        if (!isSDCardAvailable()) {
            return null;
        }

        File sdRootPath = Environment.getExternalStorageDirectory();

        File file = new File(sdRootPath.getPath() + filepath);

        try (FileInputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream bytestream = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            int readcnt = 0;

            // Copies in 1024-byte chunks until `read` returns -1 at end of file.
            while ((readcnt = in.read(buffer)) != -1) {
                bytestream.write(buffer, 0, readcnt);
            }

            bytestream.close();
            in.close();

            // Decodes with the platform default charset, the same one `writeTOSDCard` encodes
            // with.
            return bytestream.toString();

        } catch (FileNotFoundException e) {
            Log.e("giant", "readFromSDCard:" + e.toString());
        } catch (IOException e) {
            Log.e("giant", "readFromSDCard:" + e.toString());
        }

        return null;
    }
    /**
     * True only when "config.gadc.is_gp" is exactly "1"; a null map, an absent or other value, or
     * any `Throwable` yields false.
     */
    public static Boolean isGpData() {
        try {
            if (IZTLibBase.getUserInfo()!=null){
                if (!TextUtils.isEmpty(IZTLibBase.getUserInfo().get("config.gadc.is_gp"))){
                    String isGp =  IZTLibBase.getUserInfo().get("config.gadc.is_gp");
                    if (ObjectUtils.isNotEmpty(isGp)){
                        if ("1".equals(isGp)){
                            Log.i(IZTLibBase.TAG, "onResult: config.gadc.is_gp  = "+isGp);
                            return true;
                        }
                    }
                }
            }
        } catch (Throwable e) {
        }
        return false;
    }
    /**
     * Same rule as `isGpData`, applied to "config.login.h5".
     */
    public static Boolean isOverseas() {
        try {
            if (IZTLibBase.getUserInfo()!=null){
                if (!TextUtils.isEmpty(IZTLibBase.getUserInfo().get("config.login.h5"))){
                    String login_h5 =  IZTLibBase.getUserInfo().get("config.login.h5");
                    if (ObjectUtils.isNotEmpty(login_h5)){
                        if ("1".equals(login_h5)){
                            Log.i(IZTLibBase.TAG, "onResult: config.login.h5  = "+login_h5);
                            return true;
                        }
                    }
                }
            }
        } catch (Throwable e) {
        }
        return false;
    }
    /**
     * Returns the "game_id" entry, or null when the user-info map is null (the exception is
     * caught) or has no such key.
     */
    public static String getGameId(){
        try {
            return  IZTLibBase.getUserInfo().get("game_id");
        } catch (Throwable throwable) {
        }
        return null;
    }
}

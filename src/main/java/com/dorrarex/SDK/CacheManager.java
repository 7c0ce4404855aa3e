/*
 * Finds and checks a writable directory for the SDK's cache files, and gives the paths of its
 * subfolders for end cards, videos and splash files. On API levels above 18, when external media
 * is mounted, resolveCacheDir tries a DorrarexAD folder in the external cache. Otherwise, or if
 * that fails, it tries the app files directory. Each candidate must pass a test that writes, reads
 * back and deletes a file. The first result, null included, is remembered for the life of the
 * singleton. clearAsync runs deletions one at a time, in the order they were asked for, on a
 * single background thread.
 */
package com.dorrarex.SDK;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

class CacheManager {

    private static String folderName = "DorrarexAD";
    private static String crashLogDir = "/crashLog";
    private static String dbDir = "/db";
    private static String splashDir = "/splashs";
    private static String endCardDir = "/endcards";
    private static String videoDir = "/videos";
    private static String logTag = "FileCacheEngine";

    /**
     * Set before the directories are tested, so a failed lookup is remembered too, and every later
     * call returns null without trying again.
     */
    private boolean cacheChecked = false;
    private File cacheDir = null;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile CacheManager instance = null;
    private ScheduledExecutorService executor;

    private CacheManager()
    {
    }

    public static CacheManager getInstance() {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * The result of mkdirs is not checked. Whether the path is a directory afterwards decides the
     * result, and a null root gives null.
     */
    private File createSubDir(File rootDir, String subdir) {
        if (rootDir != null) {
            File newDir = new File(rootDir, subdir);
            newDir.mkdirs();
            return (newDir.isDirectory() ? newDir : null);
        }
        return null;
    }

    /**
     * Writes the 4 UTF-8 bytes of "test" to Test.txt, checks that the directory can be listed,
     * then reads the bytes back and deletes the file. The directory passes only if 4 bytes come
     * back, they read as "test", and no exception occurs. A null or non-directory argument fails
     * at once.
     */
    private boolean testDirectory(File dir) {
        if (dir != null && dir.isDirectory()) {
            FileOutputStream fout = null;
            FileInputStream fin = null;
            try {
                String testString = "test";
                byte testBuff[] = testString.getBytes("UTF-8");
                byte checkBuff[] = new byte[testBuff.length];
                final File testfile = new File(dir, "Test.txt");
                fout = new FileOutputStream(testfile);
                fout.write(testBuff);
                if (dir.listFiles() == null) {
                    Logger2.error("Dorrarex_Cache", "Failed to list files in directory " + dir.getAbsolutePath());
                    return false;
                }
                fin = new FileInputStream(testfile);
                int bytesRead = fin.read(checkBuff, 0, checkBuff.length);
                // The file is deleted before the read is checked, so a short or wrong read still
                // removes it.
                if (!testfile.delete()) {
                    Logger2.error("Dorrarex_Cache", "Failed to delete testfile "+ testfile.getAbsoluteFile());
                    return false;
                }
                if (bytesRead != checkBuff.length) {
                    Logger2.error("Dorrarex_Cache", "Read buffer size mismatch");
                    return false;
                }
                String checkString = new String(checkBuff, "UTF-8");
                if (checkString.equals(testString) == false) {
                    Logger2.error("Dorrarex_Cache", "Read buffer content mismatch");
                    return false;
                }

            } catch (Exception e) {
                Logger2.error("Dorrarex_Cache", "exception while testing cache directory " + dir.getAbsolutePath() + ": " + e.getMessage());
                return false;
            } finally {
                // The streams are closed in finally on every path. Errors from flush or close are
                // printed, and they do not change the result.
                if (fout != null) {
                    try {
                        fout.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fout.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fin != null) {
                    try {
                        fin.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Looks the directory up through the shared instance's app context. When no directory passed
     * the test this returns null, and getCachePath then throws NullPointerException.
     */
    public static File getCacheDir() {
        Context context = Dorrarex.sharedInstance().getAppContext();
        return getInstance().resolveCacheDir(context);
    }

    /**
     * Works depth-first: it deletes files, recurses into subfolders and then deletes the folder
     * itself. An empty folder, an unlistable one or a plain file goes straight to the final
     * delete, and a missing path does nothing.
     */
    private void deleteRecursive(String path) {
        File directory = new File(path);

        if (directory.exists()) {
            File[] files = directory.listFiles();
            if (directory.isDirectory() && files != null && files.length > 0) {
                for (File file : files) {
                    if (file.isFile()) {
                        if (!deleteFile(file)) {
                            Logger2.warn("Dorrarex", directory.getName() + " delete failed");
                        }
                    } else if (file.isDirectory()) {
                        deleteRecursive(file.getAbsolutePath());
                    }
                }
                if (!deleteFile(directory)) {
                    Logger2.warn("Dorrarex", directory.getName() + " delete failed");
                }
            } else {
                if (!deleteFile(directory)) {
                    Logger2.warn("Dorrarex", directory.getName() + " delete failed");
                }
            }
        }
    }

    // renames the file to a unique name before deleting it
    private boolean deleteFile(File file) {
        if (file != null) {
            // The new name is the parent path plus the current time in milliseconds. The result of
            // the rename is ignored, so if the rename fails, the delete targets a path that does
            // not exist and returns false.
            String deleteCmd = file.getParent() + File.separator + System.currentTimeMillis();
            File newFile = new File(deleteCmd);
            file.renameTo(newFile);
            return newFile.delete();
        } else {
            return false;
        }
    }

    public static String getCachePath() {
        return getCacheDir().getAbsolutePath();
    }

    public static File getEndCardDir() {
        // endCardDir already starts with a slash, so the path holds a double separator, as in
        // ".../DorrarexAD//endcards". java.io.File collapses this to a single one.
        return new File(getCachePath() + File.separator + endCardDir);
    }

    public static File getVideoDir() {
        // Built the same way as the end-card folder, with a double separator. These methods only
        // build the path and do not create the folder.
        return new File(getCachePath() + File.separator + videoDir);
    }

    public static File getSplashDir() {
        return new File(getCachePath() + File.separator + splashDir);
    }

    /**
     * Created lazily under the lock, so only one executor is ever made.
     */
    private synchronized ScheduledExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }
        return executor;
    }

    /**
     * Synchronized so that concurrent first calls run the directory test only once.
     */
    public synchronized File resolveCacheDir(Context context) {
        if (cacheChecked) return cacheDir;
        cacheChecked = true;
        if (Build.VERSION.SDK_INT > 18) {
            String state = Environment.getExternalStorageState();
            if (android.os.Environment.MEDIA_MOUNTED.equals(state)) {
                // getExternalCacheDir can return null. In that case createSubDir returns null, the
                // test fails, and the code falls back to the files directory.
                final File testDir = createSubDir(context.getExternalCacheDir(), folderName);    // Try external cache dir
                if (testDirectory(testDir)) {
                    cacheDir = testDir;
                    Logger2.debug("Dorrarex_Cache", "Dorrarex is using external cache directory: " + cacheDir.getAbsolutePath());
                    return cacheDir;
                }
            } else {
                Logger2.debug("Dorrarex_Cache", "External media not mounted");
            }
        }
        // The fallback uses the app files directory itself, with no DorrarexAD subfolder.
        final File testDir = context.getFilesDir();    // Fallback to internal dir
        if (testDirectory(testDir)) {
            cacheDir = testDir;
            Logger2.debug("Dorrarex_Cache", "Dorrarex is using internal cache directory: " + cacheDir.getAbsolutePath());
            return cacheDir;
        }
        Logger2.error("Dorrarex_Cache", "Dorrarex failed to initialize cache directory");
        return null;
    }

    /**
     * The deletion is queued on the single-thread executor, so it runs after any deletions queued
     * before it.
     */
    public void clearAsync(final String path){
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                deleteRecursive(path);
            }
        });
    }

}

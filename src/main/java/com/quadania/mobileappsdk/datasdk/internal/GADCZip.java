/*
 * Packs a file or a directory tree into a ZIP archive with java.util.zip. The one-argument zip
 * picks the archive location, the two-argument zip opens the stream and chooses the entries, and
 * zipFiles walks the tree recursively. Entry names are paths relative to the folder that holds the
 * starting file or to the directory being packed. copyStream moves the bytes and leaves both
 * streams open, so the stream owners close them.
 */
package com.quadania.mobileappsdk.datasdk.internal;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class GADCZip {
    /**
     * For a directory the archive is created inside that same directory and is left out of its
     * own contents.
     */
    public static File zip(File file) {
        File zipFile;
        if (file.isFile()) {
            // Worked example: /a/b.txt gives /a/b.txt.zip, and the directory /a/logs gives
            // /a/logs/logs.zip.
            zipFile = new File(file.getParent(), file.getName() + ".zip");
        } else {
            zipFile = new File(file, file.getName() + ".zip");
        }
        try {
            zip(file, zipFile);
        } catch (Exception e) {
            e.printStackTrace();
            // null signals failure; a partly written archive may stay on disk.
            return null;
        }
        return zipFile;
    }

    public static void zip(File file, File zip) throws Exception {
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
        try {
            if (file.isFile()) {
                // The folder and the name are passed separately so that the entry is named by the
                // bare file name.
                zipFiles(file.getParent() + "/", file.getName(), zos);
            } else {
                String[] dir = file.list();
                if (dir != null && dir.length > 0) {
                    for (int i = 0; i < dir.length; i++) {
                        // The archive sits inside the directory being packed, so it is skipped at
                        // the top level to keep it from reading itself.
                        if (new File(file, dir[i]).getAbsoluteFile().equals(zip.getAbsoluteFile()))
                            continue;
                        zipFiles(file.getAbsolutePath() + "/", dir[i], zos);
                    }
                }
            }
            // finish writes the ZIP central directory; close in the finally block releases the
            // file even when an entry fails.
            zos.finish();
        } finally {
            zos.close();
        }
    }

    private static void zipFiles(String folderPath, String filePath,
                                 ZipOutputStream zipOutputSteam) throws Exception {
        if (zipOutputSteam == null)
            return;
        // folderPath stays fixed during the recursion and filePath grows, for example "sub" then
        // "sub/x.log", which gives the relative entry names.
        File file = new File(folderPath + filePath);
        if (file.isFile()) {
            ZipEntry zipEntry = new ZipEntry(filePath);
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                zipOutputSteam.putNextEntry(zipEntry);
                copyStream(inputStream, zipOutputSteam);
                zipOutputSteam.closeEntry();
            } finally {
                closeQuietly(inputStream);
            }
        } else {
            String fileList[] = file.list();
            // A directory with no children, or one whose list() returns null, is stored as an
            // entry ending in "/" so it is kept as an empty directory.
            if (fileList == null || fileList.length <= 0) {
                ZipEntry zipEntry = new ZipEntry(filePath + "/");
                zipOutputSteam.putNextEntry(zipEntry);
                zipOutputSteam.closeEntry();
                return;
            }
            for (int i = 0; i < fileList.length; i++) {
                zipFiles(folderPath, filePath + "/" + fileList[i], zipOutputSteam);
            }
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // Close errors are ignored so that cleanup in a finally block cannot replace an
                // earlier exception.
                closeable.close();
            } catch (Exception e) {
            }
        }
    }

    public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        copyStream(inputStream, outputStream, 8192);
    }

    public static void copyStream(InputStream inputStream, OutputStream outputStream, int bufferSize) throws IOException {
        // Copies until read returns -1 and closes neither stream.
        byte[] buffer = new byte[bufferSize];
        int len;
        while ((len = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, len);
        }
    }
}

package com.quadania.mobileappsdk.datasdk.data;

import android.content.Context;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads the ad id that a channel packer wrote into the installed APK: from an id-value pair of the
 * APK signing block (v2 signature), or from the zip comment (v1).
 */
public class GADCMCPTool {
    private static final int EOCD_MIN_SIZE = 22;
    private static final int EOCD_SIG = 0x06054b50;
    private static final String SIG_BLOCK_MAGIC = "APK Sig Block 42";
    private static final String AD_ID_MARK = "giantadid";

    public static String getPackageCodePath(Context context) {
        return context.getPackageCodePath();
    }

    /**
     * The text of the signing block's id-value pair that holds the ad id; null when there is none.
     */
    public static String getApkSigningBlock(File apk) {
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(apk, "r");
            long eocd = findEocd(raf);
            if (eocd < 0) {
                return null;
            }
            raf.seek(eocd + 16);
            long cdOffset = Integer.reverseBytes(raf.readInt()) & 0xffffffffL;
            if (cdOffset < 24) {
                return null;
            }
            // footer: block size (8 bytes) and the magic (16 bytes), just before the central directory
            ByteBuffer footer = read(raf, cdOffset - 24, 24);
            long blockSize = footer.getLong(0);
            byte[] magic = new byte[16];
            footer.position(8);
            footer.get(magic);
            if (!SIG_BLOCK_MAGIC.equals(new String(magic, "US-ASCII")) || blockSize < 24 || blockSize > cdOffset - 8) {
                return null;
            }
            // pairs run from after the leading size field up to the footer
            ByteBuffer pairs = read(raf, cdOffset - blockSize, (int) (blockSize - 24));
            while (pairs.remaining() >= 12) {
                long len = pairs.getLong();
                if (len < 4 || len > pairs.remaining()) {
                    break;
                }
                pairs.getInt();
                byte[] value = new byte[(int) len - 4];
                pairs.get(value);
                String text = new String(value, "UTF-8");
                if (text.contains(AD_ID_MARK)) {
                    return text;
                }
            }
        } catch (Exception e) {
            return null;
        } finally {
            close(raf);
        }
        return null;
    }

    /**
     * The zip comment of the APK; null when it has none.
     */
    public static String readApk(File apk) {
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(apk, "r");
            long eocd = findEocd(raf);
            if (eocd < 0) {
                return null;
            }
            raf.seek(eocd + 20);
            int commentLength = Short.reverseBytes(raf.readShort()) & 0xffff;
            if (commentLength == 0) {
                return null;
            }
            byte[] comment = new byte[commentLength];
            raf.readFully(comment);
            return new String(comment, "UTF-8").trim();
        } catch (Exception e) {
            return null;
        } finally {
            close(raf);
        }
    }

    private static long findEocd(RandomAccessFile raf) throws Exception {
        long length = raf.length();
        for (long pos = length - EOCD_MIN_SIZE; pos >= 0 && pos >= length - EOCD_MIN_SIZE - 0xffff; pos--) {
            raf.seek(pos);
            if (Integer.reverseBytes(raf.readInt()) == EOCD_SIG) {
                raf.seek(pos + 20);
                if ((Short.reverseBytes(raf.readShort()) & 0xffff) == length - pos - EOCD_MIN_SIZE) {
                    return pos;
                }
            }
        }
        return -1;
    }

    private static ByteBuffer read(RandomAccessFile raf, long offset, int size) throws Exception {
        byte[] bytes = new byte[size];
        raf.seek(offset);
        raf.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static void close(RandomAccessFile raf) {
        try {
            if (raf != null) {
                raf.close();
            }
        } catch (Exception e) {
        }
    }
}

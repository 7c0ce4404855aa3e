package com.obvotor.pad.util;

/**
 * Hex dumps of pad packets for the log.
 */
public class ByteFormat {
    public static String toHex(byte[] data) {
        return toHexWithSeparator(data, "");
    }

    /**
     * Two upper-case hex digits per byte, the separator between bytes.
     */
    public static String toHexWithSeparator(byte[] data, String separator) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(String.format("%02X", data[i] & 0xFF));
        }
        return sb.toString();
    }
}

/*
 * Converts bytes to colon-separated hex and ints to big-endian bytes.
 */
package com.wellebex.gmubase.utils;

public class DataConver {

    /**
     * 字节数组转为冒号分隔的大写十六进制，如"FF:D8:FF"
     */
    public static String byte2HexFormatted(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(':');
            }
            // Masking with 0xFF keeps negative bytes at two digits, so -1 prints "FF".
            sb.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return sb.toString();
    }

    /**
     * 整数转为4字节大端序数组
     */
    public static byte[] intToByteArray(int value) {
        // For example, 0x01020304 gives {1, 2, 3, 4}.
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }
}

/*
 * Formats a byte count with 1024-based units: whole bytes, truncated whole kilobytes, or megabytes
 * and gigabytes with two truncated decimals.
 */
package org.syvarel.hybridx.utils;

/**
 *  文件大小转换帮助类
 */
public class FileSizeUtil {

    /**
     * 字节计量转换
     */
    public static String formatSize(long size) {
        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;

        if (size < kb) {
            return size + "B";
        } else if (size < mb) {
            return (size / kb) + "KB";
        }
        else if (size < gb) {
            // Example: 1,572,864 bytes gives bres 150, which prints "1.50MB". 1,101,005 bytes
            // gives bres 105, and the zero pad turns the decimal 5 into "1.05MB".
            long bres = size * 100 / mb;
            // 检查小数位
            long noDecimal = bres / 100;
            long decimal = bres % 100;
            return noDecimal + "." + (decimal < 10 ? "0" : "") + decimal + "MB";
        } else {
            // Whole megabytes are taken first, so the fraction is truncated at megabyte precision.
            // For example, 1536 MB gives 153600 / 1024 = 150, which prints "1.50GB".
            long bres = size / mb * 100 / kb;
            // 检查小数位
            long noDecimal = bres / 100;
            long decimal = bres % 100;
            return noDecimal + "." + (decimal < 10 ? "0" : "") + decimal + "GB";
        }
    }
}

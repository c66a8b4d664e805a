/*
 * Reads a whole file into memory and returns its bytes as single-line Base64, or an empty string
 * when the file is null, missing or fails to read.
 */
package com.wellebex.hcdrsdk.utils;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Base64Utils {
    /**
     * 文件内容的Base64，文件为null或读取失败时返回""
     */
    public static String fileToBase64(File file) {
        if (file == null || !file.exists()) {
            return "";
        }
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int off = 0;
            int n;
            // read may fill less than was asked, so the loop keeps reading from off until the
            // buffer is full or the stream returns no more bytes.
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (IOException e) {
            return "";
        }
    }
}

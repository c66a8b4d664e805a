/*
 * Reads a whole file into memory and returns its Base64 text with no line breaks.
 */
package com.wellebex.gmubase.utils;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class Base64Utils {

    /**
     * 文件内容的Base64编码
     */
    public static String encodeFile(String path) throws IOException {
        File file = new File(path);
        // The buffer is sized from file.length(); a missing file gives length 0 and then a
        // FileNotFoundException on opening.
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int off = 0;
            while (off < data.length) {
                // read may return fewer bytes than asked, so the loop goes on until the buffer is
                // full or the file ends.
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}

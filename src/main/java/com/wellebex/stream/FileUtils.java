/*
 * Reads an entire character stream into a String, decoding with the platform default charset, and
 * closes the stream whether or not the read succeeds.
 */
package com.wellebex.stream;

import com.wellebex.gmubase.utils.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtils {

    /**
     * The stream must be non-null. On an IOException the error is logged and an empty string is
     * returned, so callers cannot tell a failed read from empty content.
     */
    static public String readStreamToString(InputStream is){
        BufferedReader reader = null;
        try {
            // available() only sizes the initial buffer; reading continues until read returns -1.
            StringBuilder sb = new StringBuilder(is.available() + 10);
            reader = new BufferedReader(new InputStreamReader(is));
            char[] buf = new char[4096];
            for(;;) {
                int len = reader.read(buf);
                if (len <= 0) {
                    break;
                }
                sb.append(buf, 0, len);
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("", e.getMessage());
        }finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    LogUtils.e("FileUtils loadAsset: ", e.getMessage());
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LogUtils.e("FileUtils loadAsset: ", e.getMessage());
                }
            }
        }
        return  "";
    }
}

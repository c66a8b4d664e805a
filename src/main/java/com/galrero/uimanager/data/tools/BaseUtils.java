package com.galrero.uimanager.data.tools;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 (no line breaks) of bytes or of a text's UTF-8 bytes; "" for null.
 */
public class BaseUtils {

    public static String base64encode(byte[] data) {
        if (data == null) {
            return "";
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String base64encode(String text) {
        if (text == null) {
            return "";
        }
        return base64encode(text.getBytes(StandardCharsets.UTF_8));
    }
}

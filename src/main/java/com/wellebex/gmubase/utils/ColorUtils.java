/*
 * Formats an ARGB int as uppercase hex, dropping the alpha byte when the colour is fully opaque.
 */
package com.wellebex.gmubase.utils;

import android.graphics.Color;

public class ColorUtils {

    /**
     * 颜色值转为#RRGGBB字符串，带透明度时为#AARRGGBB
     */
    public static String ToHexEncoding(int color) {
        // For example, 0xFF336699 gives "#336699", while 0x80336699 gives "#80336699".
        if (Color.alpha(color) == 0xFF) {
            return String.format("#%06X", color & 0xFFFFFF);
        }
        return String.format("#%08X", color);
    }
}

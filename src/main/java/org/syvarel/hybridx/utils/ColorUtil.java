/*
 * Parses a color string with the platform parser. Null, empty or unparsable input falls back to
 * fully transparent instead of throwing.
 */
package org.syvarel.hybridx.utils;

import android.graphics.Color;

/**
 *  颜色帮助类
 */
public class ColorUtil {

    public static int parseColor(String colorString) {
        int color = Color.TRANSPARENT;
        if (colorString != null && !colorString.isEmpty()) {
            try {
                color = Color.parseColor(colorString);
            } catch (Exception e) {
                final String logMsg = "Color: " + colorString + " may be an invalid color";
            }
        }
        return color;
    }
}

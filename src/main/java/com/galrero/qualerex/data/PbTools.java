/*
 * Small static helpers: a device OpenGL ES 2.0 check and a seconds-to-text formatter.
 */
package com.galrero.qualerex.data;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

/**
 * 工具类
 */
public class PbTools {

    /**
     * Check if the system supports OpenGL ES 2.0.
     */
    public static boolean detectOpenGLES20(Context context) {
        ActivityManager am =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        // reqGlEsVersion holds the major version in its upper 16 bits, so 0x20000 is 2.0 and any
        // later version also passes.
        return (info.reqGlEsVersion >= 0x20000);
    }

    public static String getTimeStr(int time) {
        int second = time % 60;
        int min = time / 60;
        int hour = min / 60;

        StringBuffer sb = new StringBuffer();
        // E.g. 3725 gives second 5, min 62, hour 1, so the result is 1, 2 and 5, each with its
        // unit suffix; input under 60 yields seconds alone.
        if (hour > 0) {
            sb.append(hour);
            sb.append("\u5c0f\u65f6");
        }
        if (min > 0) {
            // only the minutes left over after the full hours
            sb.append(min % 60);
            sb.append("\u5206\u949f");
        }
        sb.append(second);
        sb.append("\u79d2");
        return sb.toString();
    }

}

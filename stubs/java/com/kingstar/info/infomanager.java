package com.kingstar.info;

import android.content.Context;
import android.os.Build;

/**
 * Stand-in for the Kingstar device-information SDK, which is not served: called members only. It
 * collects what the device itself tells: its system, maker and model.
 */
public class infomanager {
    public static byte[] KingStar_GetSystemInfo(Context context) {
        return ("Android " + Build.VERSION.RELEASE + "@" + Build.MANUFACTURER + "@" + Build.MODEL).getBytes();
    }
}

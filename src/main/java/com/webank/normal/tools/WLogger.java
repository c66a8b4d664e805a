/*
 * Static pass-throughs to android.util.Log at debug and error level; the class cannot be
 * instantiated.
 */
package com.webank.normal.tools;

import android.util.Log;

/**
 * The face check's log.
 */
public final class WLogger {
    private WLogger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}

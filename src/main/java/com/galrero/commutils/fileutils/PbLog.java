package com.galrero.commutils.fileutils;

import android.util.Log;

/**
 * The app's log: android.util.Log under the given tag, or under "PbLog" when only a message is given.
 * Debug and info lines are written only while enableLog is set (a debugging build); warnings and
 * errors always.
 */
public class PbLog {
    private static final String TAG = "PbLog";
    public static boolean enableLog = false;

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (enableLog) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (enableLog) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}

package com.webank.simple.wbanalytics;

import android.util.Log;

/**
 * The analytics' log; messages are format strings with their arguments.
 */
public final class WBSLogger {
    private WBSLogger() {
    }

    public static void w(String tag, String msg, Object... args) {
        Log.w(tag, args.length == 0 ? msg : String.format(msg, args));
    }
}

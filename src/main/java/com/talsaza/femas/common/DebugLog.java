/*
 * Writes debug-level log lines only while the base API reports debugging as enabled; otherwise it
 * logs nothing and returns -1.
 */
package com.talsaza.femas.common;

import android.util.Log;

import com.talsaza.femas.common.api.FemasBaseApi;

public class DebugLog {

    public static int log(String tag, String msg) {
        boolean enableDebug = FemasBaseApi.getInstance().isEnableDebug();
        if (enableDebug) {
            return Log.d(tag, msg);
        } else {
            return -1;
        }

    }

}

/*
 * Writes debug logs only while the quote API has debug enabled, returning -1 when the log is
 * skipped.
 */
package com.talsaza.femas.estar.util;

import android.util.Log;

import com.talsaza.femas.estar.api.FemasEstarApi;

public class EsLog2 {
    public static int debug(String tag, String msg) {
        if (FemasEstarApi.getInstance().isEnableDebug()) {
            return Log.d(tag, msg);
        }
        return -1;
    }
}

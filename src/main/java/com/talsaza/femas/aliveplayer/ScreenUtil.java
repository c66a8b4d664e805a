package com.talsaza.femas.aliveplayer;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen's size in pixels, as the player's dialogs lay themselves out by it.
 */
final class ScreenUtil {
    private ScreenUtil() {
    }

    static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}

/*
 * Reads the display size in pixels, and hides or restores the navigation bar through system UI
 * flags on an activity's decor view.
 */
package com.wellebex.gmubase.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 隐藏虚拟导航键(沉浸式)
     */
    public static void hideNavKey(Context context) {
        // A non-activity context has no window, so the call does nothing for it.
        if (context instanceof Activity) {
            View decor = ((Activity) context).getWindow().getDecorView();
            // IMMERSIVE_STICKY lets a swipe reveal the bar briefly without clearing the hide flag.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * 显示虚拟导航键
     */
    public static void showNavKey(Context context) {
        if (context instanceof Activity) {
            View decor = ((Activity) context).getWindow().getDecorView();
            // VISIBLE is zero, so this clears every flag, including the immersive one.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }
}

/*
 * Reads the platform dimen "status_bar_height". If it is missing, it falls back to 24dp rounded:
 * density 2.75 gives 66.5, which truncates to 66.
 */
package com.galrero.pbmobile.notchutils;

import android.content.Context;

/**
 * 系统栏尺寸
 */
public class SizeUtils {

    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            return context.getResources().getDimensionPixelSize(resId);
        }
        return (int) (24 * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

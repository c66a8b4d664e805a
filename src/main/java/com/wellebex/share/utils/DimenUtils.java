/*
 * Converts dp to pixels and rounds by adding 0.5: 10dp at density 2.75 gives 28.
 */
package com.wellebex.share.utils;

import android.content.Context;

public class DimenUtils {

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

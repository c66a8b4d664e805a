/*
 * Returns true for a null context or for an Activity that is finishing; any other context,
 * including one that is not an Activity, counts as usable.
 */
package com.wellebex.share.utils;

import android.app.Activity;
import android.content.Context;

public class ActivityUtils {

    /**
     * 判断context当前是否可用
     */
    public static boolean isActivityFinished(Context context) {
        if (context == null) {
            return true;
        } else if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return true;
        }
        return false;
    }
}

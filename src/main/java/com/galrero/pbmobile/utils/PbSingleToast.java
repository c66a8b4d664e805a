/*
 * Cancels the toast this class created last before making a new one, so a new message replaces the
 * one on screen instead of queueing behind it.
 */
package com.galrero.pbmobile.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 单例提示：新提示替换正在显示的提示，不排队
 */
public class PbSingleToast {
    private static Toast toast;

    public static Toast makeText(Context context, CharSequence text, int duration) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), text, duration);
        return toast;
    }
}

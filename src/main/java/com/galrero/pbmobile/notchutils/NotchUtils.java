/*
 * Handles the screen cutout in landscape full screen. shouldProcessNotch works only on Android P
 * or later and only once the decor view has root window insets, which are null before it is
 * attached. When a cutout is present it lets the window draw into the short edges and records the
 * inset in offsetForNotch. cancelProcessNotch puts the default mode back but leaves offsetForNotch
 * as it was.
 */
package com.galrero.pbmobile.notchutils;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * 刘海屏适配：横屏全屏时让内容避开刘海区域
 */
public class NotchUtils {
    /**
     * 刘海区域的宽度（像素），shouldProcessNotch检测到刘海时更新
     */
    public static int offsetForNotch = 0;

    /**
     * 当前界面是否有刘海需要处理；有时允许内容延伸到刘海区域，并记下刘海宽度
     */
    public static boolean shouldProcessNotch(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        if (insets == null) {
            return false;
        }
        DisplayCutout cutout = insets.getDisplayCutout();
        // A cutout object with no bounding rectangles means there is no notch to handle.
        if (cutout == null || cutout.getBoundingRects().isEmpty()) {
            return false;
        }
        // Takes the largest of the left, right and top safe insets and ignores the bottom; for
        // example, 0, 0 and 80 give 80.
        offsetForNotch = Math.max(cutout.getSafeInsetLeft(), Math.max(cutout.getSafeInsetRight(), cutout.getSafeInsetTop()));
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        attrs.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        activity.getWindow().setAttributes(attrs);
        return true;
    }

    /**
     * 退出全屏时恢复默认的刘海处理
     */
    public static void cancelProcessNotch(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        attrs.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
        activity.getWindow().setAttributes(attrs);
    }
}

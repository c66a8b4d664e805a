/*
 * Sets the status bar icon shade from a colour's brightness. It changes only the light-status-bar
 * bit of the decor view's system UI flags and keeps the other bits.
 */
package com.wellebex.gmubase.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class StatusBarUitl {

    /**
     * 根据状态栏文字颜色设置亮色/暗色状态栏图标：颜色较深时使用深色图标
     */
    public static void setStatusTextColor(int color, Activity activity) {
        if (activity == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Weighted brightness in 0..1; e.g. pure red gives 0.299*255/255 = 0.299, which is below
        // 0.5, so the flag is set.
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        if (luminance < 0.5) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}

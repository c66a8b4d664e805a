/*
 * Lets page content draw under a coloured or transparent status bar.
 */
package com.wellebex.gmubase.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 沉浸式状态栏：状态栏透明并由页面内容延伸到其下方(页面自带状态栏占位视图)
 */
public class SystemBarSetting {

    /**
     * @param contentView 页面内容根视图
     * @param color       状态栏颜色，0为透明
     */
    public static void setSystemBar(Activity activity, View contentView, int color) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // The status bar colour only applies with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
        // FLAG_TRANSLUCENT_STATUS cleared.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // This replaces all system UI flags, so any light-status-bar bit set earlier is cleared;
        // set the icon shade afterwards.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(color == 0 ? Color.TRANSPARENT : color);
        if (contentView != null) {
            // No padding is added for the status bar, so the content starts underneath it.
            contentView.setFitsSystemWindows(false);
        }
    }
}

/*
 * Tints the system bars of an activity whose window uses translucent status or navigation flags.
 * The constructor reads those flags and measures the bars through SystemBarConfig. For each bar
 * that is available, it adds a view of the bar's height to the decor view, pinned to the top or
 * bottom. The views start hidden. The setters show them or colour them, and do nothing for a bar
 * that was not available at construction, whose view field stays null.
 */
package com.galrero.pbmobile.systembartint;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 半透明状态栏/导航栏下的着色：在窗口顶部（底部）放一块与系统栏等高的色块
 */
public class PbSystemBarTintManager {
    private final SystemBarConfig config;
    private boolean statusBarAvailable;
    private boolean navBarAvailable;
    private View statusBarTintView;
    private View navBarTintView;

    public PbSystemBarTintManager(Activity activity) {
        Window win = activity.getWindow();
        ViewGroup decorViewGroup = (ViewGroup) win.getDecorView();
        int flags = win.getAttributes().flags;
        // Only a bar whose translucent flag is already set when the manager is built gets a tint
        // view; setting the flag later has no effect.
        statusBarAvailable = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        navBarAvailable = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0;
        config = new SystemBarConfig(activity, statusBarAvailable, navBarAvailable);
        // A navigation bar height of 0 (no such resource, as on devices without a soft navigation
        // bar) disables navigation tinting even when the translucent flag is set.
        if (!config.hasNavigationBar()) {
            navBarAvailable = false;
        }
        if (statusBarAvailable) {
            statusBarTintView = new View(activity);
            // The decor view is a FrameLayout, so the gravity set here pins the view to the top of
            // the window.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, config.getStatusBarHeight());
            params.gravity = Gravity.TOP;
            statusBarTintView.setLayoutParams(params);
            statusBarTintView.setVisibility(View.GONE);
            // The view is added last, so it is drawn over the content at the top of the window.
            decorViewGroup.addView(statusBarTintView);
        }
        if (navBarAvailable) {
            navBarTintView = new View(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, config.getNavigationBarHeight());
            params.gravity = Gravity.BOTTOM;
            navBarTintView.setLayoutParams(params);
            navBarTintView.setVisibility(View.GONE);
            decorViewGroup.addView(navBarTintView);
        }
    }

    /**
     * Tinting shows nothing until both this and a colour or resource setter have been called,
     * because the view starts as GONE with no background.
     */
    public void setStatusBarTintEnabled(boolean enabled) {
        if (statusBarAvailable) {
            statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        if (navBarAvailable) {
            navBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setStatusBarTintColor(int color) {
        if (statusBarAvailable) {
            statusBarTintView.setBackgroundColor(color);
        }
    }

    public void setStatusBarTintResource(int res) {
        if (statusBarAvailable) {
            statusBarTintView.setBackgroundResource(res);
        }
    }

    public SystemBarConfig getConfig() {
        return config;
    }

    /**
     * 系统栏尺寸
     */
    public static class SystemBarConfig {
        private final int statusBarHeight;
        private final int navigationBarHeight;
        private final boolean translucentStatusBar;
        private final boolean translucentNavBar;

        public SystemBarConfig(Activity activity, boolean translucentStatusBar, boolean translucentNavBar) {
            Resources res = activity.getResources();
            this.translucentStatusBar = translucentStatusBar;
            this.translucentNavBar = translucentNavBar;
            // Reads the framework's own dimension resources by name from the "android" package.
            statusBarHeight = getInternalDimensionSize(res, "status_bar_height");
            navigationBarHeight = getInternalDimensionSize(res, "navigation_bar_height");
        }

        private static int getInternalDimensionSize(Resources res, String key) {
            int resourceId = res.getIdentifier(key, "dimen", "android");
            // getIdentifier returns 0 when no resource of that name exists, and the size is then
            // taken as 0.
            return resourceId > 0 ? res.getDimensionPixelSize(resourceId) : 0;
        }

        public int getStatusBarHeight() {
            return statusBarHeight;
        }

        public int getNavigationBarHeight() {
            return navigationBarHeight;
        }

        public boolean hasNavigationBar() {
            return navigationBarHeight > 0;
        }

        public boolean isTranslucentStatusBar() {
            return translucentStatusBar;
        }

        public boolean isTranslucentNavBar() {
            return translucentNavBar;
        }
    }
}

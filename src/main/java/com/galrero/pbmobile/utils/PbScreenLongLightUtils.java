/*
 * Stores a keep-screen-on choice in preferences and applies it to an activity window. A stored
 * true means keep the screen on; an absent value counts as false, so auto sleep is the default.
 * The setters only save the choice, so keepScreenLongLight must be called again for an open window
 * to follow it.
 */
package com.galrero.pbmobile.utils;

import android.app.Activity;
import android.view.WindowManager;

import com.galrero.commutils.fileutils.PbPreferenceEngine;

/**
 * 屏幕常亮设置：常亮时界面保持屏幕点亮，否则按系统设置自动休眠
 */
public class PbScreenLongLightUtils {
    private static final String PREF_NAME = "MySettingConfig";
    private static final String KEY_SCREEN_LONG_LIGHT = "PREF_KEY_SCREEN_LONG_LIGHT";

    public static boolean isScreenAutoSleep() {
        return !PbPreferenceEngine.getInstance().getBoolean(PREF_NAME, KEY_SCREEN_LONG_LIGHT, false);
    }

    public static void setScreenLongLight() {
        PbPreferenceEngine.getInstance().saveBoolean(PREF_NAME, KEY_SCREEN_LONG_LIGHT, true);
    }

    public static void setScreenAutoSleep() {
        PbPreferenceEngine.getInstance().saveBoolean(PREF_NAME, KEY_SCREEN_LONG_LIGHT, false);
    }

    /**
     * 按当前设置给界面加上或去掉常亮标志
     */
    public static void keepScreenLongLight(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        // Each branch sets the flag explicitly, so switching back to auto sleep removes a flag
        // added earlier.
        if (isScreenAutoSleep()) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}

/*
 * Debounces taps with one shared record of the last button id and the time of its last accepted
 * tap, so a repeat of the same id inside the interval is reported as a double click.
 */
package com.wellebex.hcdrsdk.utils;

import android.os.SystemClock;

/**
 * 防重复点击
 */
public class ButtonUtils {
    private static long lastClickTime;
    private static int lastButtonId = -1;

    /**
     * 同一按钮在interval毫秒内再次点击返回true
     */
    public static synchronized boolean isFastDoubleClick(int buttonId, long interval) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastButtonId == buttonId && now - lastClickTime < interval;
        lastButtonId = buttonId;
        // The time is refreshed only on accepted taps. With interval 500, taps on one button at 0,
        // 300 and 600 ms give: 300 is fast, and 600 is not, because it is measured from 0.
        if (!fast) {
            lastClickTime = now;
        }
        return fast;
    }
}

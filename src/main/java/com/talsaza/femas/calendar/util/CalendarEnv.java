package com.talsaza.femas.calendar.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.TimeZone;

/**
 * What the calendar entries depend on: the app's name (the calendars are named after it) and the
 * device's time zone.
 */
public final class CalendarEnv {
    private CalendarEnv() {
    }

    /** The app's label, the start of every calendar name the plug-in makes. */
    public static String getBasePath(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        return label == null ? context.getPackageName() : label.toString();
    }

    /** Hours the local time zone is behind UTC now, e.g. -8 in China. */
    public static long getTimeZoneOffsetHours() {
        return -TimeZone.getDefault().getOffset(System.currentTimeMillis()) / (60L * 60 * 1000);
    }
}

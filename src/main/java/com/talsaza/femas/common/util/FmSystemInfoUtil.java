/*
 * Reads manifest meta-data, the version name, the device id and the store channel, applies the
 * saved app language, keeps the screen on, opens a store page and guards against repeated taps.
 * Each meta-data reader goes through metaData, which looks up ApplicationInfo again on every call.
 * A missing key or a failed lookup makes each reader return its default. isFastOperate keeps one
 * static timestamp shared by all callers.
 */
package com.talsaza.femas.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.WindowManager;

import com.talsaza.femas.common.manager.FmStorageManager;

import java.util.Locale;

import org.syvarel.hybridx.utils.DeviceUtil;

/**
 * Facts about the app and the device: manifest meta-data, version, device id, language.
 */
public class FmSystemInfoUtil {
    /** Two operations closer together than this count as one repeated tap. */
    private static final long FAST_OPERATE_INTERVAL = 800;
    /**
     * elapsedRealtime of the last isFastOperate call. It is 0 before the first call, so the first
     * call never counts as fast.
     */
    private static long lastOperateTime;

    private static Bundle metaData(Context context) {
        try {
            // Without GET_META_DATA the returned metaData would be empty of entries.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppMetaStr(Context context, String key) {
        return getAppMetaStr(context, key, null);
    }

    /**
     * Any stored type is rendered with String.valueOf, so integer meta-data 5 gives "5". A present
     * key whose value is null also gives the default.
     */
    public static String getAppMetaStr(Context context, String key, String defaultValue) {
        Bundle data = metaData(context);
        if (data == null || !data.containsKey(key)) {
            return defaultValue;
        }
        Object value = data.get(key);
        return value == null ? defaultValue : String.valueOf(value);
    }

    public static boolean getAppMetaBool(Context context, String key, boolean defaultValue) {
        Bundle data = metaData(context);
        if (data == null || !data.containsKey(key)) {
            return defaultValue;
        }
        Object value = data.get(key);
        // A Boolean is returned as is. Any other value is parsed from its text,
        // case-insensitively: the string "TRUE" gives true, and integer meta-data 1 gives false.
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
    }

    public static String getApkChannel(Context context) {
        // Empty string when the channel meta-data is absent.
        return getAppMetaStr(context, "FEMASAPP_APK_CHANNEL", "");
    }

    /**
     * True when called again within the interval of the last call; each call starts a new
     * interval.
     */
    public static synchronized boolean isFastOperate() {
        // elapsedRealtime does not jump when the wall clock is changed.
        long now = SystemClock.elapsedRealtime();
        // Calls at 1000 and 1500 ms are 500 apart, under 800, so the second is fast; a third at
        // 2400 is 900 after it, so it is not. Every call resets the mark, so taps 500 ms apart
        // stay fast indefinitely.
        boolean fast = lastOperateTime != 0 && now - lastOperateTime < FAST_OPERATE_INTERVAL;
        lastOperateTime = now;
        return fast;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Empty string when the package lookup fails.
            return "";
        }
    }

    public static String getDeviceId(Context context) {
        return DeviceUtil.getDeviceId(context);
    }

    public static void setScreenOn(Activity activity, boolean on) {
        if (on) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Applies the language the user chose in the app ("talsaza_language_type": "en" or the
     * default "ch") to the context's resources and returns it.
     */
    public static String getAndSetAppLanguage(Context context) {
        // Any stored value other than "en" (in any case) selects Simplified Chinese.
        String language = FmStorageManager.getFmSharedPreferences(context).getString("talsaza_language_type", "ch");
        Locale locale = "en".equalsIgnoreCase(language) ? Locale.US : Locale.SIMPLIFIED_CHINESE;
        Configuration configuration = context.getResources().getConfiguration();
        // The context's own Configuration object is changed and pushed back only when its locale
        // differs, so repeated calls with the same choice do no work.
        if (!locale.equals(configuration.locale)) {
            configuration.setLocale(locale);
            context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        }
        return language;
    }

    /**
     * Opens the app's page in an app store; in the given store app when it is named and present.
     */
    public static void goAppShop(Activity activity, String appPackageName, String marketPackageName) {
        // A market uri, handled by the installed store apps.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (marketPackageName != null && !marketPackageName.isEmpty()) {
            intent.setPackage(marketPackageName);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When the named store is not installed, the package restriction is cleared so any
            // store may open the page. If none can, nothing happens.
            intent.setPackage(null);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }
}

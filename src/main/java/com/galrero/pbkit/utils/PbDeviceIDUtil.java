package com.galrero.pbkit.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * An id for this device: its ANDROID_ID, or where there is none, a random id made once and kept in the
 * app's preferences.
 */
public class PbDeviceIDUtil {
    private static final String PREF_NAME = "pb_device_id";
    private static final String KEY_ID = "deviceId";

    public static String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        id = pref.getString(KEY_ID, "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            pref.edit().putString(KEY_ID, id).apply();
        }
        return id;
    }
}

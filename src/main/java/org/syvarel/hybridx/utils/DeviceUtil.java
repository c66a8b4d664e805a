/*
 * Produces a per-installation device identifier and caches it in a private SharedPreferences file
 * under one fixed key, so later calls return the stored value without recomputing it. getDeviceId
 * derives a name-based UUID from ANDROID_ID and calls getDeviceIdLegacy only when ANDROID_ID is
 * empty. The legacy path builds an id from Build fields and the serial, or from a random UUID,
 * then MD5-hashes it and uppercases it. Both methods read and write the same key, so whichever
 * value is stored first is the one returned afterwards.
 */
package org.syvarel.hybridx.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 设备标识帮助类
 */
public class DeviceUtil {

    private static final String DEVICE_UTIL_TAG = "DeviceUtil";

    /**
     *  创建SharedPreference的文件命名
     */
    public static final String HYBRIDX_DEVICE_PREFS_FILE = "hybridx_device_prefs";
    /**
     * SharedPreference中的Key名称
     */
    public static final String HYBRIDX_DEVICE_PREFS_KEY = "device_id";

    /**
     * 获取APP设备唯一标识
     */
    public static String getDeviceId(Context ctx) {
        // A null context yields an empty string and nothing is cached.
        if (ctx == null) {
            return "";
        }
        SharedPreferences hybridxPrefs = ctx
                .getSharedPreferences(HYBRIDX_DEVICE_PREFS_FILE,
                        Context.MODE_PRIVATE);

        // 先从缓存中获取device id
        String deviceId = hybridxPrefs.getString(HYBRIDX_DEVICE_PREFS_KEY, "");
        if (!TextUtils.isEmpty(deviceId)) {
            String contentStr = "deviceId=" + deviceId;
            return deviceId;
        }

        // 没有device id，取Settings.System.ANDROID_ID保证设备唯一属性
        String androidId = Settings.System.getString(
                ctx.getContentResolver(),
                Settings.System.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            // 使用UUID包装Android_ID
            deviceId = UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
        }

        // 如果取不到ANDROID_ID保证兼容性继续使用老方法来拼接设备唯一标识
        if (TextUtils.isEmpty(deviceId)) {
            // The legacy method re-reads the same key, which is empty at this point, then computes
            // and stores its own value. The store below writes that same value again.
            deviceId = getDeviceIdLegacy(ctx);
        }

        // 设备标识存入本地缓存
        SharedPreferences.Editor editor = hybridxPrefs.edit();
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the caller does not wait on storage.
        editor.putString(HYBRIDX_DEVICE_PREFS_KEY, deviceId);
        editor.apply();

        String contentStr = "deviceId=" + deviceId;
        return deviceId;
    }

    /**
     * 获取APP设备唯一标识的旧方法
     */
    public static String getDeviceIdLegacy(Context ctx) {
        if (ctx == null) {
            return "";
        }

        SharedPreferences hybridxPrefs = ctx
                .getSharedPreferences(HYBRIDX_DEVICE_PREFS_FILE,
                        Context.MODE_PRIVATE);

        // 先从缓存中获取device id
        String deviceId = hybridxPrefs.getString(HYBRIDX_DEVICE_PREFS_KEY, "");
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }

        // After a fixed "35" prefix, each appended digit is the length of a Build string modulo
        // 10. Thirteen fields give a 15-character string; for example, a 7-character BRAND
        // contributes "7".
        StringBuilder fullhardwareInfoBuilder = new StringBuilder();

        // 由各项Build信息的长度拼接硬件标识
        fullhardwareInfoBuilder
                .append("35")
                .append(Build.BOARD.length() % 10)
                .append(Build.BRAND.length() % 10)
                .append(Build.CPU_ABI.length() % 10)
                .append(Build.DEVICE.length() % 10)
                .append(Build.DISPLAY.length() % 10)
                .append(Build.HOST.length() % 10)
                .append(Build.ID.length() % 10)
                .append(Build.MANUFACTURER.length() % 10)
                .append(Build.MODEL.length() % 10)
                .append(Build.PRODUCT.length() % 10)
                .append(Build.TAGS.length() % 10)
                .append(Build.TYPE.length() % 10)
                .append(Build.USER.length() % 10);


        String id =  fullhardwareInfoBuilder.toString();


        String serial = null;
        try {
            // 获得序列号，即Build.SERIAL
            // 通过Build.class反射机制取出来的.
            Object object = Build.class.getField("SERIAL").get(null);
            if (object != null) {
                serial = object.toString();
            }
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
        // With a readable serial, the UUID's two halves are the hash codes of the length string
        // and of the serial, so the result repeats on the same device. A missing or "unknown"
        // serial gives a random UUID, which stays stable only because it is cached.
        if (serial != null && !"unknown".equals(serial)) {
            deviceId = new UUID(id.hashCode(), serial.hashCode())
                    .toString();
        } else {
            // 读取不到序列号时使用随机UUID
            deviceId = UUID.randomUUID().toString();
        }

        // MD5后转大写
        deviceId = Md5Util.md5(deviceId).toUpperCase();

        // device id存入本地缓存
        SharedPreferences.Editor editor = hybridxPrefs.edit();
        editor.putString(HYBRIDX_DEVICE_PREFS_KEY, deviceId);
        editor.apply();

        return deviceId;
    }

}

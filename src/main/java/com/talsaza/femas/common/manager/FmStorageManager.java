/*
 * Thin storage layer: file reads and saves delegate to FmFileUtil, and key-value items live in one
 * private SharedPreferences file named hybridx_user_prefs. getItem and setItem choose the typed
 * SharedPreferences accessor from the runtime class of the default or the value, and any other
 * type is stored and read as its toString() text. Writes use apply(), so they are queued
 * asynchronously.
 */
package com.talsaza.femas.common.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.talsaza.femas.common.util.FmFileUtil;

/**
 * 数据存储管理类
 */
public class FmStorageManager {

    /**
     * 获取一个FemasSharedPreferences对象
     *
     * @param context 上下文对象
     * @return SharedPreferences对象
     */
    public static SharedPreferences getFmSharedPreferences(Context context) {
        // A null context yields null, and every item method below checks for that before touching
        // preferences.
        if (context == null) {
            return null;
        }
        // The same name is used on each call, so every caller shares one file.
        return context.getSharedPreferences("hybridx_user_prefs", Context.MODE_PRIVATE);
    }


    /**
     * 读取文件
     *
     * @param context  上下文
     * @param fileName 文件名称，可以包含子目录 如：aa/bb.txt
     * @return 读取到文件内容
     */
    public static String read(Context context, String fileName) {
        return FmFileUtil.read(context, fileName);
    }


    /**
     * 保存文件
     *
     * @param context   上下文
     * @param fileName  文件名称，可以包含子目录 如：aa/bb.txt
     * @param content 要保存的内容
     * @return boolean 是否保存文件成功
     */
    public static boolean save(Context context, String fileName, String content) {
        return FmFileUtil.save(context, fileName, content);
    }


    /**
     * 读取存储内容
     *
     * @param context 上下文(必传)
     * @param key     键(必传)
     * @return 存储的值对象
     */
    public static Object getItem(Context context, String key, Object defaultValue) {
        SharedPreferences prefs = getFmSharedPreferences(context);
        if (prefs == null) {
            return null;
        }

        // A blank key or a null default returns null rather than a default, so a null result
        // cannot distinguish bad arguments from a missing context.
        if (key == null || key.trim().isEmpty() || defaultValue == null) {
            return null;
        }

        // The default's type must match the stored type: after setItem(ctx, "n", 5), getItem(ctx,
        // "n", "0") makes SharedPreferences throw ClassCastException.
        if (defaultValue instanceof String) {
            return prefs.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return prefs.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return prefs.getLong(key, (Long) defaultValue);
        } else {
            // Other types fall back to text: a Double 1.5 default reads as the String "1.5", not
            // as a Double.
            return prefs.getString(key, defaultValue.toString());
        }
    }


    /**
     * 保存存储内容
     *
     * @param context 上下文(必传)
     * @param key     键(必传)
     * @param value   值(必传)
     * @return 是否保存成功
     */
    public static boolean setItem(Context context, String key, Object value) {
        if (context == null) {
            return false;
        }
        // A null value is rejected instead of deleting the key; use removeItem to clear an item.
        if (key == null || key.trim().isEmpty() || value == null) {
            return false;
        }

        SharedPreferences prefs = getFmSharedPreferences(context);
        if (prefs == null) {
            return false;
        }
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value.toString());
        }
        // apply() queues the write to disk, but later reads in this process already see the new
        // value.
        editor.apply();

        // True means only that the edit was submitted, not that it reached disk.
        return true;
    }


    /**
     * 删除键值对
     *
     * @param context 上下文(必传)
     * @param key     键(必传)
     */
    public static void removeItem(Context context, String key) {
        // Removing a key that is absent leaves the file unchanged.
        SharedPreferences prefs = getFmSharedPreferences(context);
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.apply();
    }
}

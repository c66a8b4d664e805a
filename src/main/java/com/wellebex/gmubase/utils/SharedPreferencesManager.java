/*
 * Reads and writes the framework's "light_preferences" SharedPreferences file. The static methods
 * open it through HybridCore's context on each call, so HybridCore must be initialized first; the
 * instance methods use the preferences opened in the constructor. Besides typed values, the
 * instance methods store maps as serialized Base64 and string arrays as JSON arrays. They can also
 * copy the whole file into HybridCore's light storage, recording completion under a migration key
 * there.
 */
package com.wellebex.gmubase.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.wellebex.gmubase.Interface.ILightStorageManager;
import com.wellebex.gmubase.manager.HybridCore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 框架自用的SharedPreferences(文件light_preferences)读写。静态方法使用HybridCore的Context。
 */
public class SharedPreferencesManager implements ILightStorageManager.DataMigrateInterface {
    public static final String PREFERENCES_NAME = "light_preferences";
    private static final String KEY_MIGRATED = "sharedpreferences_hasMigrated";

    private final SharedPreferences mPreferences;

    public SharedPreferencesManager(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences sp(String name) {
        return HybridCore.getInstance().getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static SharedPreferences sp() {
        return sp(PREFERENCES_NAME);
    }

    /**
     * Types without a dedicated putter, such as Double or String, are stored as their toString
     * text, so 1.5 becomes "1.5". A null value removes the key.
     */
    private static void put(SharedPreferences.Editor editor, String key, Object value) {
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
    }

    public static void setPreferenceValue(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        put(editor, key, value);
        // apply writes to disk asynchronously, but the in-memory value is visible to later reads
        // at once.
        editor.apply();
    }

    /**
     * 写入指定名称的SharedPreferences文件
     */
    public static void setPreferenceValue(String spName, String key, Object value) {
        SharedPreferences.Editor editor = sp(spName).edit();
        put(editor, key, value);
        editor.apply();
    }

    /**
     * 不存在时返回""
     */
    public static String getStringPreferenceSaveValue(String key) {
        // Reading through getAll tolerates any stored type, so an int 5 comes back as "5" instead
        // of throwing as getString would.
        Object value = sp().getAll().get(key);
        return value == null ? "" : value.toString();
    }

    public static long getLongPreferenceSaveValue(String key) {
        Object value = sp().getAll().get(key);
        // Any stored Number is accepted, so an int saved by setPreferenceValue still reads as a
        // long. Strings and missing keys give 0.
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    public static int getIntegerPreferenceSaveValue(String key) {
        Object value = sp().getAll().get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public static boolean getBooleanPreferenceSaveValue(String key) {
        Object value = sp().getAll().get(key);
        // Besides a stored Boolean, the string "true" also counts, which matches values written as
        // text. Anything else is false.
        return value instanceof Boolean ? (Boolean) value : "true".equals(value);
    }

    public static boolean containsKey(String key) {
        return sp().contains(key);
    }

    public static void deletePreferenceValue(String key) {
        sp().edit().remove(key).apply();
    }

    /**
     * 以序列化+Base64的方式保存Map
     */
    public void saveMapDataToSharePreference(String key, HashMap<String, String> map) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        // Closing the stream before toByteArray flushes ObjectOutputStream's buffered data, so the
        // bytes are complete.
        oos.writeObject(map);
        oos.close();
        mPreferences.edit().putString(key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP)).apply();
    }

    /**
     * 不存在或无法读取时返回null
     */
    @SuppressWarnings("unchecked")
    public HashMap<String, String> getMapDataFromSharePreference(String key) {
        String data = mPreferences.getString(key, null);
        if (data == null) {
            return null;
        }
        try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.NO_WRAP)))) {
            // Bad Base64 or corrupt serialized data yields null.
            return (HashMap<String, String>) ois.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 读取以JSON对象保存的{key:[...]}数据，不存在时返回空Map
     */
    public HashMap<String, List> getListMapDataFromSharePreference(String key) {
        HashMap<String, List> result = new HashMap<>();
        String data = mPreferences.getString(key, null);
        if (data == null) {
            return result;
        }
        try {
            JSONObject json = new JSONObject(data);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                // A value that is not an array becomes an empty list rather than being skipped.
                JSONArray array = json.optJSONArray(k);
                List<Object> list = new ArrayList<>();
                for (int i = 0; array != null && i < array.length(); i++) {
                    list.add(array.opt(i));
                }
                result.put(k, list);
            }
        } catch (Exception e) {
            // Stored text that is not a valid JSON object leaves the map empty.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * null数组删除该项
     */
    public void saveSharePreferStringArray(String key, String[] array) {
        if (array == null) {
            mPreferences.edit().remove(key).apply();
            return;
        }
        // For example, {"a","b"} is stored as ["a","b"] and read back by
        // getSharedPreferStringArray.
        mPreferences.edit().putString(key, new JSONArray(java.util.Arrays.asList(array)).toString()).apply();
    }

    public String[] getSharedPreferStringArray(String key) {
        String data = mPreferences.getString(key, null);
        if (data == null) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(data);
            String[] result = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                result[i] = array.optString(i);
            }
            return result;
        } catch (Exception e) {
            // Text that is not a JSON array reads as null, the same as a missing key.
            return null;
        }
    }

    public boolean hasMigrated() {
        ILightStorageManager storage = HybridCore.getLightStorageManager();
        if (storage == null) {
            // Without light storage, migration is reported as done.
            return true;
        }
        Object result = storage.syncQuery4app(KEY_MIGRATED);
        // Only a stored Boolean true counts; a missing or non-Boolean value means the file is not
        // migrated.
        return result instanceof Boolean && (Boolean) result;
    }

    /**
     * 将本文件的全部数据迁移到轻应用存储，全部成功后标记已迁移
     */
    @Override
    public void doMigrate() {
        ILightStorageManager storage = HybridCore.getLightStorageManager();
        if (storage == null) {
            return;
        }
        // A copy is taken so that the migration works on a snapshot of the file.
        Map<String, Object> all = new HashMap<>(mPreferences.getAll());
        // An empty file is marked as migrated at once. Otherwise the flag is set only when
        // insertAll4app reports success, so a failed copy leaves hasMigrated false.
        if (all.isEmpty() || storage.insertAll4app(all)) {
            storage.insert4app(KEY_MIGRATED, true);
        }
    }
}

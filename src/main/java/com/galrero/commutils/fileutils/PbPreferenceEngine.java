/*
 * Keeps one shared instance that getInstance creates on first call and init fills with a context.
 * Every read and write asks Android for the named file again through prefs and holds no
 * SharedPreferences of its own. So init must come before any use that should count, and a later
 * init switches all files over to the new context.
 */
package com.galrero.commutils.fileutils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value store in named files (SharedPreferences of the context given to init). Writes are
 * committed at once, so a value saved just before the process ends is there after a restart.
 * Before init, reads give the caller's default and writes are dropped.
 */
public class PbPreferenceEngine {
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static PbPreferenceEngine instance;
    /**
     * Null until init runs; prefs treats null as the sign that nothing may be read or written.
     */
    private Context mContext;

    public static synchronized PbPreferenceEngine getInstance() {
        if (instance == null) {
            instance = new PbPreferenceEngine();
        }
        return instance;
    }

    /**
     * The application context is kept in preference to the given one, so the static instance does
     * not hold a screen alive; a null context throws here.
     */
    public void init(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * MODE_PRIVATE keeps the file to this app; each fileName is a separate store with its own
     * keys.
     */
    private SharedPreferences prefs(String fileName) {
        return mContext == null ? null : mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public String getString(String fileName, String key, String defValue) {
        SharedPreferences sp = prefs(fileName);
        return sp == null ? defValue : sp.getString(key, defValue);
    }

    public int getInt(String fileName, String key, int defValue) {
        SharedPreferences sp = prefs(fileName);
        return sp == null ? defValue : sp.getInt(key, defValue);
    }

    public boolean getBoolean(String fileName, String key, boolean defValue) {
        SharedPreferences sp = prefs(fileName);
        return sp == null ? defValue : sp.getBoolean(key, defValue);
    }

    /**
     * Tells a missing key apart from one stored with the same value as a caller's default.
     */
    public boolean containsKey(String fileName, String key) {
        SharedPreferences sp = prefs(fileName);
        return sp != null && sp.contains(key);
    }

    public void saveString(String fileName, String key, String value) {
        SharedPreferences sp = prefs(fileName);
        if (sp != null) {
            // commit writes to disk before returning, so the calling thread waits for the write.
            sp.edit().putString(key, value).commit();
        }
    }

    public void saveInt(String fileName, String key, int value) {
        SharedPreferences sp = prefs(fileName);
        if (sp != null) {
            sp.edit().putInt(key, value).commit();
        }
    }

    public void saveBoolean(String fileName, String key, boolean value) {
        SharedPreferences sp = prefs(fileName);
        if (sp != null) {
            sp.edit().putBoolean(key, value).commit();
        }
    }

    public void removeKey(String fileName, String key) {
        SharedPreferences sp = prefs(fileName);
        if (sp != null) {
            sp.edit().remove(key).commit();
        }
    }

    /**
     * Empties only the named file; other files keep their keys.
     */
    public void clear(String fileName) {
        SharedPreferences sp = prefs(fileName);
        if (sp != null) {
            sp.edit().clear().commit();
        }
    }
}

/*
 * Holds one in-memory map behind a lazily created instance, and every method locks that instance,
 * so a value put from one thread is seen by a get on another. Nothing here writes to disk.
 */
package com.galrero.h5browser.data;

import java.util.HashMap;

/**
 * Values the web pages keep for one another while the app runs (key to text).
 */
public class PbEWebStoreData {
    private static PbEWebStoreData instance;
    private final HashMap<String, String> data = new HashMap<>();

    public static synchronized PbEWebStoreData getInstance() {
        if (instance == null) {
            instance = new PbEWebStoreData();
        }
        return instance;
    }

    /**
     * A missing key and a key stored with a null value both read as "".
     */
    public synchronized String get(String key) {
        String value = data.get(key);
        return value == null ? "" : value;
    }

    public synchronized boolean put(String key, String value) {
        if (key == null) {
            return false;
        }
        data.put(key, value);
        return true;
    }

    public synchronized void clearWithKey(String key) {
        data.remove(key);
    }

    public synchronized void clear() {
        data.clear();
    }
}

/*
 * Keeps process-wide values in two static maps: one keyed directly, and one inner map per data-set
 * name holding column values. Every method synchronizes on the class, so reads and writes from
 * different threads do not interleave.
 */
package com.wellebex.gmubase.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 进程内的lv数据缓存：app级键值与按数据集名分组的列数据
 */
public class DataCache {
    private static final Map<String, Object> sAppData = new HashMap<>();
    private static final Map<String, Map<String, Object>> sDataSets = new HashMap<>();

    public static synchronized Object readAppDataForKey(String key) {
        return sAppData.get(key);
    }

    public static synchronized void writeAppDataForKey(String key, Object value) {
        sAppData.put(key, value);
    }

    public static synchronized Object readDataSetWithSet(String columnName, String dataSetName) {
        Map<String, Object> set = sDataSets.get(dataSetName);
        return set == null ? null : set.get(columnName);
    }

    /**
     * The inner map is created on the first write to a data-set name, so reading an unknown set or
     * column just returns null.
     */
    public static synchronized void writeDataSet(String columnName, String dataSetName, Object value) {
        Map<String, Object> set = sDataSets.get(dataSetName);
        if (set == null) {
            set = new HashMap<>();
            sDataSets.put(dataSetName, set);
        }
        set.put(columnName, value);
    }

    public static synchronized void removeDataSet(String dataSetName) {
        sDataSets.remove(dataSetName);
    }
}

/*
 * A LinkedHashMap in insertion order whose removeEldestEntry hook drops the first-inserted entry
 * whenever a put leaves more than maxSize entries.
 */
package com.galrero.pbmobile.utils;

import java.util.LinkedHashMap;
import java.util.Map;

// 限制大小的缓存，超出上限时移除最早插入的条目
public class MaxSizeHashMap<K, V> extends LinkedHashMap<K, V> {
    private final int maxSize;

    public MaxSizeHashMap(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > maxSize;
    }
}

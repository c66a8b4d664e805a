package com.talsaza.femas.estar.bean;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.ConcurrentHashMap;

/**
 * @className: EsQuoteHashMap
 * @description: 当发生put和remove, clear操作的时候,内部对象也要被回收
 * <p>
 * 通过对象池复用内部对象
 */
public class EsQuoteHashMap<K> extends ConcurrentHashMap<K, PooledQuoteTask> {

    /**
     * Each value is recycled back to the pool before the map is emptied, so the tasks are reused
     * instead of dropped; holding the map's monitor keeps other overriding operations from
     * interleaving.
     */
    @Override
    public void clear() {
        synchronized (this) {
            for (PooledQuoteTask value : values()) {
                if (value != null)
                    value.recycle();
            }
            super.clear();
        }
    }

    @Nullable
    @Override
    public PooledQuoteTask put(@NonNull K key, @NonNull PooledQuoteTask value) {
        synchronized (this) {
            // A value replaced under the same key is recycled first; the same instance put again
            // is kept, not recycled.
            PooledQuoteTask lastValue = get(key);
            if (lastValue != null && lastValue != value) {
                lastValue.recycle();
            }
            return super.put(key, value);
        }
    }

    @Nullable
    @Override
    public PooledQuoteTask remove(@NonNull Object key) {
        // Only a value actually removed is recycled; an absent key returns null and touches the
        // pool not at all.
        synchronized (this) {
            PooledQuoteTask remove = super.remove(key);
            if (remove != null) {
                remove.recycle();
            }
            return remove;
        }
    }
}

/*
 * Stores each element behind a WeakReference, so get, set and remove can return null once the
 * element has been collected, and size still counts the cleared slots.
 */
package com.galrero.pbmobile.utils;

import java.lang.ref.WeakReference;
import java.util.AbstractList;
import java.util.ArrayList;

/**
 * 弱引用列表：元素被回收后读到null，不延长元素的生命周期
 */
public class PbWeakArrayList<T> extends AbstractList<T> {
    private final ArrayList<WeakReference<T>> items = new ArrayList<>();

    @Override
    public T get(int index) {
        return items.get(index).get();
    }

    @Override
    public int size() {
        return items.size();
    }

    /**
     * With get, size, add, set and remove overridden, AbstractList's own add(T) and iterator work
     * on the weak slots.
     */
    @Override
    public void add(int index, T element) {
        items.add(index, new WeakReference<>(element));
    }

    @Override
    public T set(int index, T element) {
        // Returns the previous element only if it is still reachable.
        return items.set(index, new WeakReference<>(element)).get();
    }

    @Override
    public T remove(int index) {
        return items.remove(index).get();
    }
}

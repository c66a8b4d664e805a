/*
 * Maps a request code to the permission strings it asks for, and keeps a required flag, a tip and
 * an optional callback in parallel sparse arrays under the same key. Entries go in through put and
 * are read back with getTip and isMust. checkDone clears an entry once its result is handled,
 * firing the callback before removal.
 */
package com.talsaza.femas.common.bean;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

/**
 * 权限数组
 */
public class PermissionArray extends SparseArray<String[]> {

    public interface OnPermissionListener {

        /**
         * 当权限结果返回时
         *
         * @param requestCode 权限请求码
         */
        void onCheckDone(int requestCode);

    }

    private final SparseBooleanArray mustFlags;

    private final SparseArray<String> tips;

    private final SparseArray<OnPermissionListener> listeners;

    {
        mustFlags = new SparseBooleanArray();
        tips = new SparseArray<>();
        listeners = new SparseArray<>();
    }

    /**
     * The listener is fetched before remove, since remove drops it along with the other parallel
     * entries.
     */
    public void checkDone(int requestCode) {
        OnPermissionListener listener = listeners.get(requestCode);
        if (listener != null) {
            listener.onCheckDone(requestCode);
        }
        remove(requestCode);
    }

    public String getTip(int position) {
        return tips.get(position);
    }

    public boolean isMust(int position) {
        // A code with no stored flag counts as required, because true is passed to get as the
        // default.
        return mustFlags.get(position, true);
    }

    /**
     * This overload never touches listeners, so a listener stored earlier under the same code
     * stays attached.
     */
    public void put(int position, String[] permissions, boolean must, String tip) {
        super.put(position, permissions);
        mustFlags.put(position, must);
        tips.put(position, tip);
    }

    public void put(int position, String[] permissions, boolean must, String tip, OnPermissionListener listener) {
        super.put(position, permissions);
        mustFlags.put(position, must);
        tips.put(position, tip);
        listeners.put(position, listener);
    }

    /**
     * Overridden so that removing a key also clears its flag, tip and listener, keeping all four
     * arrays aligned.
     */
    @Override
    public void remove(int key) {
        super.remove(key);
        mustFlags.delete(key);
        tips.remove(key);
        listeners.remove(key);
    }

}

/*
 * Tracks the notification dialogs currently shown and calls a listener when the last one is
 * removed. Instances can be made directly, or one shared instance can be obtained through
 * getInstance. add and remove lock the list, and the listener is called outside the lock.
 */
package com.galrero.pbmobile.ytz.pbytzui.pbdialogmanagement;

import java.util.ArrayList;

/**
 * 正在显示的云通知弹框；全部关闭时通知监听者
 */
public class PbYTZDialogQueue {

    public interface OnQueueEmptyListener {
        void onQueueEmpty();
    }

    private static PbYTZDialogQueue instance;

    private final ArrayList<PbNotificationDialog> dialogs = new ArrayList<>();
    private OnQueueEmptyListener emptyListener;

    /**
     * @param create 共享队列还不存在时是否创建
     */
    public static synchronized PbYTZDialogQueue getInstance(boolean create) {
        // With create set to false, this returns null until some caller has created the shared
        // queue.
        if (instance == null && create) {
            instance = new PbYTZDialogQueue();
        }
        return instance;
    }

    public synchronized void add(PbNotificationDialog dialog) {
        // null and a dialog already in the list are ignored, so the list has no duplicates.
        if (dialog != null && !dialogs.contains(dialog)) {
            dialogs.add(dialog);
        }
    }

    public void remove(PbNotificationDialog dialog) {
        boolean empty;
        synchronized (this) {
            dialogs.remove(dialog);
            empty = dialogs.isEmpty();
        }
        // The listener fires after every remove that leaves the list empty. This includes removing
        // a dialog that was never added while the list is already empty.
        if (empty && emptyListener != null) {
            emptyListener.onQueueEmpty();
        }
    }

    public synchronized int size() {
        return dialogs.size();
    }

    public void setOnQueueEmptyListener(OnQueueEmptyListener listener) {
        emptyListener = listener;
    }
}

package com.galrero.h5browser.engine.impl;

import java.util.HashMap;

/**
 * The notification id of each cloud notice message: one id a message, the same every time it is asked
 * for, so a notice can be cancelled by its message id.
 */
public class PbYTZNotificationQueue {
    private static PbYTZNotificationQueue instance;
    private final HashMap<String, Integer> ids = new HashMap<>();
    private int nextId = 1;

    public static synchronized PbYTZNotificationQueue getInstance() {
        if (instance == null) {
            instance = new PbYTZNotificationQueue();
        }
        return instance;
    }

    public synchronized int getNotificationId(String msgId) {
        Integer id = ids.get(msgId);
        if (id == null) {
            id = nextId++;
            ids.put(msgId, id);
        }
        return id;
    }
}

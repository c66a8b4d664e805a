/*
 * Client connection states numbered by declaration order, so reordering changes their numbers;
 * valueOf(int) maps numbers outside 0–3 to CLIENT_OFFLINE.
 */
package com.qualerex.cloudroomvideosdk.model;

/** Connection state of a user's client. */
public enum CLIENT_STATUS {
    CLIENT_OFFLINE,
    CLIENT_ONLINE,
    CLIENT_BUSY,
    CLIENT_DND;

    public int value() {
        return ordinal();
    }

    public static CLIENT_STATUS valueOf(int value) {
        CLIENT_STATUS[] all = values();
        return value >= 0 && value < all.length ? all[value] : CLIENT_OFFLINE;
    }
}

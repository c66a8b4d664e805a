package com.zenbenia.mobile;

/**
 * The data SDK's native layer: checks the SDK key, keeps the server connections and their framing,
 * and holds the service credentials. Events come back through the object given to S_RegEvent:
 * onConnect(int), onDisconnect(int, int), onRecv(int, char, byte[], byte[]).
 */
public final class UnixJNI {
    static {
        System.loadLibrary("unixjni");
    }

    private UnixJNI() {
    }

    /** 0 when the key is valid, negative otherwise. */
    public static native int S_Init(String key);

    /** The package number the key belongs to. */
    public static native String S_GetPackageNo();

    public static native int S_RegEvent(Object callback);

    /** A positive connection handle, or a negative error. */
    public static native int S_Connect(String ip, int port);

    public static native int S_Disconnect(int fd);

    /** Sends one message; the number of bytes sent, or a negative error. */
    public static native int S_SendMsg(int fd, char table, byte[] head, byte[] body);

    /** Access key id of a service ('r' package data, 'w' behaviour log, 'q' quote, 'n' news). */
    public static native String S_GetAK(char service);

    public static native String S_GetSK(char service);
}

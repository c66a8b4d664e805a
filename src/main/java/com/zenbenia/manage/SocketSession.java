package com.zenbenia.manage;

import android.util.SparseArray;

import com.zenbenia.data.component.socket.CspSessionHead;
import com.zenbenia.data.component.socket.SocketDispatcher;
import com.zenbenia.mobile.UnixJNI;

/**
 * Routes what the native layer reports for each connection to the dispatcher registered for it.
 */
class SocketSession {
    SparseArray<SocketDispatcher> dispatchers;

    static String readPackageNo() {
        return UnixJNI.S_GetPackageNo();
    }

    static int sendMsg(int fd, char table, CspSessionHead cspHead, byte[] body) {
        cspHead.bodyLength = body == null ? 0 : body.length;
        return UnixJNI.S_SendMsg(fd, table, cspHead.encode(), body == null ? new byte[0] : body);
    }

    private SocketDispatcher dispatcherOf(int fd) {
        SparseArray<SocketDispatcher> map = dispatchers;
        if (map == null) {
            return null;
        }
        synchronized (map) {
            return map.get(fd);
        }
    }

    /** Called by the native layer when connection fd is up. */
    public void onConnect(int fd) {
        SocketDispatcher dispatcher = dispatcherOf(fd);
        if (dispatcher != null) {
            dispatcher.onConnected();
        }
    }

    /** Called by the native layer when connection fd is closed. */
    public void onDisconnect(int fd, int reason) {
        SocketDispatcher dispatcher = dispatcherOf(fd);
        if (dispatcher != null) {
            dispatcher.onDisconnected(reason);
        }
    }

    /** Called by the native layer for each whole message received on fd. */
    public void onRecv(int fd, char table, byte[] head, byte[] body) {
        SocketDispatcher dispatcher = dispatcherOf(fd);
        if (dispatcher == null) {
            return;
        }
        CspSessionHead cspHead = new CspSessionHead();
        if (!cspHead.decode(head)) {
            return;
        }
        dispatcher.onReceive(table, cspHead, body);
    }
}

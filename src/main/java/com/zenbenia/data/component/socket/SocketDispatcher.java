package com.zenbenia.data.component.socket;

/**
 * Receives what arrives on one server connection.
 */
public interface SocketDispatcher {
    /** The connection handle, or the error when the connection failed (not positive). */
    void setClient(int client);

    void onConnected();

    /** The connection closed; reason is the socket's error code, 0 for a close asked for. */
    void onDisconnected(int reason);

    void onReceive(char table, CspSessionHead head, byte[] body);
}

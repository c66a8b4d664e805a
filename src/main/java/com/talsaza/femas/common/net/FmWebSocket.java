/*
 * Keeps one OkHttp WebSocket open to a configured URL, passes its text and binary messages to an
 * IFmSocketListener tagged with a type byte, and reconnects after the socket closes or fails.
 * Callers start it with init, which closes any earlier connection through the base class, stores
 * the URL, protocol and listener, then calls connect. The inherited running flag marks a pending
 * reconnect: scheduleReconnect sets it and posts reconnect2 after the base class delay, and
 * connect reads it to report onReconnectOpen instead of onOpen.
 */
package com.talsaza.femas.common.net;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talsaza.femas.common.HeartbeatSocket;
import com.talsaza.femas.common.interfaces.IFmSocketListener;
import com.talsaza.femas.common.util.FmGsonUtil;
import com.talsaza.femas.common.util.FmStringUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.jetbrains.annotations.NotNull;

/**
 * WebSocket
 */
public class FmWebSocket extends HeartbeatSocket {
    private static final String TAG = FmWebSocket.class.getSimpleName();

    /**
     * Cleared by close; connect returns early while it is null or empty.
     */
    private String url;
    /**
     * Sent as the Sec-WebSocket-Protocol header only when non-empty.
     */
    private String protocol;
    private IFmSocketListener listener;
    /**
     * Passed back with every listener callback so one listener can tell several sockets apart; set
     * only through the four-argument init.
     */
    private byte type;

    private void connect() {
        if (FmStringUtil.isNullOrEmpty(url)) return;
        // An existing socket is replaced only during a reconnect, while running is true; otherwise
        // a second connect is ignored.
        if (null != socket && !running) return;
        // Captured before running is reset at the end of this method, so onOpen can still tell a
        // reconnect from a first open.
        final boolean reconnecting = running;

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .connectTimeout(5, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();
        Request.Builder build = new Request.Builder().url(url);
        if (FmStringUtil.isNotEmpty(protocol))
            build.header("Sec-WebSocket-Protocol", protocol);
        Request request = build.build();
        socket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(@NotNull WebSocket webSocket, @NotNull Response response) {
                super.onOpen(webSocket, response);
                // A successful open cancels any reconnect the base class has queued, notifies the
                // listener, then restarts the heartbeat.
                reconnectPending = false;
                handler.removeCallbacks(reconnectRunnable);
                if (listener != null) {
                    if (reconnecting)
                        listener.onReconnectOpen(type);
                    else
                        listener.onOpen(type);
                }
                resetHeartbeat();
            }

            @Override
            public void onMessage(@NotNull WebSocket webSocket, @NotNull String text) {
                super.onMessage(webSocket, text);
                if (listener != null)
                    listener.onMessage(type, text);
                // Only text frames reset the heartbeat; the binary handler below does not.
                resetHeartbeat();
            }

            @Override
            public void onMessage(@NotNull WebSocket webSocket, @NotNull ByteString bytes) {
                super.onMessage(webSocket, bytes);
                if (listener != null)
                    listener.onMessage(type, bytes);
            }

            @Override
            public void onClosed(@NotNull WebSocket webSocket, int code, @NotNull String reason) {
                super.onClosed(webSocket, code, reason);
                String msg = "onClosed: code = " + code + ",reason = " + reason;
                // Close, closing and failure all request a reconnect; because scheduleReconnect
                // returns while running is set, an onClosing followed by onClosed yields a single
                // pending reconnect.
                scheduleReconnect();
            }

            @Override
            public void onClosing(@NotNull WebSocket webSocket, int code, @NotNull String reason) {
                super.onClosing(webSocket, code, reason);
                String msg = "onClosing: code = " + code + ",reason = " + reason;
                scheduleReconnect();
            }

            @Override
            public void onFailure(@NotNull WebSocket webSocket, @NotNull Throwable t, @Nullable Response response) {
                super.onFailure(webSocket, t, response);
                String msg = "onFailure: response = " + response + ",t=" + t.getMessage();
                scheduleReconnect();
            }
        });
        // ExecutorService.shutdown rejects new tasks but lets already submitted ones finish, so
        // this client's dispatcher accepts no further calls.
        client.dispatcher().executorService().shutdown();
        // Clears the flag set by scheduleReconnect, so a later close or failure can schedule
        // another attempt.
        running = false;
    }

    /**
     * 重连
     */
    private void reconnect2() {
        // Skips the attempt if running was cleared before the delay ran; with running still true,
        // connect passes its existing-socket guard and reports a reconnect.
        if (!running) return;
        if (socket != null) {
            super.scheduleReconnect();
            connect();
        }
    }

    @Override
    public synchronized void close() {
        // Base close runs first; clearing URL, protocol and listener afterwards makes later
        // connect calls return early and stops callbacks reaching the old listener.
        super.close();
        listener = null;
        url = null;
        protocol = null;
    }

    /**
     * 延迟重连
     */
    @Override
    public void scheduleReconnect() {
        // At most one reconnect is pending: a request while running is already set, or before any
        // socket exists, is dropped.
        if (running || socket == null) return;
        running = true;
        handler.postDelayed(this::reconnect2, this.reconnectDelay);
    }

    @Override
    public void reconnect() {
        // Only asks the listener to show a disconnect notice; the actual reconnect goes through
        // scheduleReconnect.
        if (listener != null) listener.showDisconnectTip(type);
    }

    public void init(byte type, @NonNull String url, String protocol, IFmSocketListener listener) {
        this.type = type;
        init(url, protocol, listener);
    }

    public synchronized void init(@NonNull String url, String protocol, IFmSocketListener listener) {
        // An empty URL leaves the current connection untouched.
        if (FmStringUtil.isNullOrEmpty(url)) return;
        // Closes the previous connection before the new URL, protocol and listener take effect.
        super.close();
        this.url = url;
        this.protocol = protocol;
        if (this.listener != null && this.listener != listener)
            this.listener = null;
        this.listener = listener;
        connect();
    }

    public synchronized boolean sendRequest(Object obj) {
        if (obj == null) return false;
        try {
            // A null JSON result or a missing socket returns false without sending, and any
            // exception during serializing or sending also returns false.
            final String data = FmGsonUtil.toJson(obj);
            if (socket != null && data != null) {
                socket.send(data);
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}

package com.talsaza.stubs;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * Stands in for the femas push server (login push, heartbeat, version check) on loopback: takes
 * web socket connections, keeps what the app sends, and pushes what a test gives it.
 */
public class PushServerStandIn {
    public final MockWebServer server = new MockWebServer();
    public final LinkedBlockingQueue<String> received = new LinkedBlockingQueue<>();
    private final List<WebSocket> sockets = new CopyOnWriteArrayList<>();

    public PushServerStandIn() throws Exception {
        server.start();
    }

    /** The url of a socket path; each call accepts one more connection. */
    public String url(String path) {
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                sockets.add(webSocket);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                received.add(text);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                sockets.remove(webSocket);
            }
        }));
        return server.url(path).toString().replaceFirst("^http", "ws");
    }

    /** The next message the app sent, or null after the timeout. */
    public String next(long seconds) throws InterruptedException {
        return received.poll(seconds, TimeUnit.SECONDS);
    }

    public void push(String message) {
        for (WebSocket socket : sockets) {
            socket.send(message);
        }
    }

    public void close() throws Exception {
        for (WebSocket socket : sockets) {
            socket.close(1000, "bye");
        }
        server.shutdown();
    }
}

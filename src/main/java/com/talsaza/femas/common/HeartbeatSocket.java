/*
 * Base for WebSocket clients that keeps a connection alive with heartbeats and delayed reconnects,
 * all driven by one main-looper Handler. resetHeartbeat arms a tick 8 s out. The tick sends
 * getHeartbeatMessage and arms an 8 s timeout that cancels the socket unless a later reset clears
 * it first. scheduleReconnect queues one delayed call to the abstract reconnect, guarded by
 * reconnectPending. close stops the timers and drops the socket.
 */
package com.talsaza.femas.common;

import android.os.Handler;
import android.os.Looper;

import okhttp3.WebSocket;

public abstract class HeartbeatSocket {

    /**
     * 心跳间隔
     */
    private final int heartbeatInterval = 8 * 1000;

    /**
     * 心跳超时间
     */
    private final int heartbeatTimeout = 8 * 1000;

    /**
     * 重连间隔
     */
    public int reconnectDelay = 2 * 1000;//2s

    public WebSocket socket;
    public boolean running;
    public boolean reconnectPending;
    /**
     * Every runnable posts to and fires on the main thread, so the timer callbacks do not run
     * concurrently with each other.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    //关闭socket
    private void cancelSocket() {
        if (socket != null) {
            try {
                socket.cancel();
            } catch (Exception e) {

            }
        }
    }


    private final Runnable heartbeatRunnable = this::heartbeatTick;

    private void heartbeatTick() {
        sendHeartbeatMessage();
        handler.postDelayed(timeoutRunnable, heartbeatTimeout);//心跳超时也关掉socket
    }

    private void sendHeartbeatMessage() {
        if (socket != null) {
            try {
                String message = getHeartbeatMessage();
                socket.send(message);
            } catch (Exception e) {

            }
        }
    }

    public String getHeartbeatMessage() {
        return "{\"func_id\":999 ,\"request_id\":222}";
    }

    private final Runnable timeoutRunnable = this::cancelSocket;

    public void resetHeartbeat() {
        // Removing both callbacks first makes repeated calls restart the 8 s countdown instead of
        // stacking several ticks or timeouts.
        handler.removeCallbacks(heartbeatRunnable);
        handler.removeCallbacks(timeoutRunnable);
        if (socket == null) return;
        handler.postDelayed(heartbeatRunnable, heartbeatInterval);
    }

    public synchronized void close() {
        running = false;
        if (socket != null) {
            try {
                socket.cancel();
                socket = null;
            } catch (Exception e) {
            }
        }
        if (handler != null) {
            handler.removeCallbacks(heartbeatRunnable);
            handler.removeCallbacks(timeoutRunnable);
        }
    }

    public void scheduleReconnect() {
        // Once reconnectPending is set, further calls do nothing until something clears the flag
        // again.
        if (reconnectPending || !running || socket == null) return;
        reconnectPending = true;
        handler.postDelayed(reconnectRunnable, reconnectDelay);
    }

    public Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            // Checking the flag at run time lets a queued reconnect be dropped by clearing
            // reconnectPending before the delay ends.
            if (reconnectPending) {
                reconnect();
            }
        }
    };

    public abstract void reconnect();

}

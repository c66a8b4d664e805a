package com.zenbenia.quote.model;

/**
 * The quote session in use: a new id each time the session starts again, so answers to an older
 * session can be told apart.
 */
public class SessionHolder {
    private long sessionId;
    private long startTime;

    public synchronized void refresh() {
        sessionId++;
        startTime = System.currentTimeMillis();
    }

    public synchronized long getSessionId() {
        return sessionId;
    }

    public synchronized long getStartTime() {
        return startTime;
    }
}

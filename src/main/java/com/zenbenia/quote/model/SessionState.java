package com.zenbenia.quote.model;

/**
 * The state of one commodity's trading session: its session index and whether it is trading.
 */
public class SessionState {
    public int index;
    public char state;

    public SessionState(int index, char state) {
        this.index = index;
        this.state = state;
    }
}

package com.zenbenia.quote.model;

/**
 * Maps an alias to the contract it stands for during a period (e.g. the main contract of a
 * commodity).
 */
public class Watcher {
    public final String name;
    public final long begin;
    public final long end;

    public Watcher(String name, long begin, long end) {
        this.name = name;
        this.begin = begin;
        this.end = end;
    }

    public boolean matches(long time) {
        return time >= begin && (end <= 0 || time <= end);
    }
}

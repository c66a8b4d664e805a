package com.zenbenia.data.util.simplethread;

/**
 * The kinds of pool ExecutorFactory hands out: NORMAL runs tasks side by side, SORT runs the
 * waiting tasks by their order, SERIAL runs one task after another.
 */
public enum ThreadType {
    NORMAL,
    SORT,
    SERIAL
}

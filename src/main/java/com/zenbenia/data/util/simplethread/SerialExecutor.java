package com.zenbenia.data.util.simplethread;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Pools of one thread, so their tasks run one after another in the order given.
 */
public class SerialExecutor {
    private static ThreadPoolExecutor instance;

    public static synchronized ThreadPoolExecutor getInstance() {
        if (instance == null) {
            instance = create(new ExecutorConfig());
        }
        return instance;
    }

    /** A new one-thread pool with the config's queue, thread factory and keep-alive. */
    public static ThreadPoolExecutor create(ExecutorConfig config) {
        return new ThreadPoolExecutor(1, 1, config.keepAliveTime, config.unit, config.workQueue, config.threadFactory);
    }
}

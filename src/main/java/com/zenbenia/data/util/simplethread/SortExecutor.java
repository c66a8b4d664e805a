package com.zenbenia.data.util.simplethread;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The shared pool whose waiting tasks run by their natural order (tasks that are Comparable), on
 * a fixed number of threads.
 */
public class SortExecutor {
    private static ThreadPoolExecutor instance;

    public static synchronized ThreadPoolExecutor getInstance() {
        if (instance == null) {
            ExecutorConfig config = new ExecutorConfig();
            instance = new ThreadPoolExecutor(config.corePoolSize, config.corePoolSize,
                    config.keepAliveTime, config.unit, new PriorityBlockingQueue<Runnable>(), config.threadFactory);
        }
        return instance;
    }
}

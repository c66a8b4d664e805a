package com.zenbenia.data.util.simplethread;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * The shared pool that runs tasks side by side.
 */
public class NormalExecutor {
    private static ThreadPoolExecutor instance;

    public static synchronized ThreadPoolExecutor getInstance() {
        if (instance == null) {
            ExecutorConfig config = new ExecutorConfig();
            instance = new ThreadPoolExecutor(config.corePoolSize, config.maximumPoolSize,
                    config.keepAliveTime, config.unit, config.workQueue, config.threadFactory);
        }
        return instance;
    }
}

/*
 * Single shared executor for address-fetch and speed-test tasks.
 */
package com.wellebex.servicegmu.rpc.dns;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 取地址与测速任务的线程池
 */
public class RealTimeThreadPool {
    private static RealTimeThreadPool mInstance;
    /**
     * Two threads at most; further tasks wait in the queue until a thread is free.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);

    /**
     * Lazily created under the class lock, so all callers share one pool.
     */
    public static synchronized RealTimeThreadPool getInstance() {
        if (mInstance == null) {
            mInstance = new RealTimeThreadPool();
        }
        return mInstance;
    }

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}

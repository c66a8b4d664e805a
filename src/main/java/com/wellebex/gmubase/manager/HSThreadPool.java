/*
 * Runs tasks on four fixed threads; extra tasks queue, and the returned Future lets callers wait
 * or cancel.
 */
package com.wellebex.gmubase.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 网关请求使用的线程池
 */
public class HSThreadPool {
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(4);

    public Future<?> submit(Runnable task) {
        return mExecutor.submit(task);
    }
}

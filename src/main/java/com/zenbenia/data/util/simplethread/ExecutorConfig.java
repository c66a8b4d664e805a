package com.zenbenia.data.util.simplethread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * The settings a ThreadPoolExecutor is built from.
 */
public class ExecutorConfig {
    public int corePoolSize = Runtime.getRuntime().availableProcessors();
    public int maximumPoolSize = Runtime.getRuntime().availableProcessors() * 2;
    public long keepAliveTime = 30;
    public TimeUnit unit = TimeUnit.SECONDS;
    public BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
    public ThreadFactory threadFactory = Executors.defaultThreadFactory();
}

/*
 * Picks a thread pool executor by ThreadType. The two-argument form builds a pool from an
 * ExecutorConfig, using SerialExecutor.create for SERIAL and a plain ThreadPoolExecutor for every
 * other type. The one-argument form returns a shared getInstance() pool for each type instead.
 */
package com.zenbenia.data.util.simplethread;

import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

public class ExecutorFactory {

    public static Executor getExecutor(ThreadType threadType, ExecutorConfig executorConfig){
        ThreadPoolExecutor executor;
        // SERIAL is the only case SerialExecutor handles here, so NORMAL and SORT both get a
        // ThreadPoolExecutor built straight from the config's fields.
        switch (threadType){
            case SERIAL:
                executor = SerialExecutor.create(executorConfig);
                break;
            default:
                executor = new ThreadPoolExecutor(executorConfig.corePoolSize, executorConfig.maximumPoolSize,
                        executorConfig.keepAliveTime, executorConfig.unit, executorConfig.workQueue,
                        executorConfig.threadFactory);
                break;
        }
        return executor;
    }

    /**
     * Returns null for any ThreadType without a case below, so callers passing a new enum value
     * must check the result.
     */
    public static ThreadPoolExecutor getExecutor(ThreadType threadType){
        ThreadPoolExecutor executor = null;
        switch (threadType){
            case NORMAL:
                executor = NormalExecutor.getInstance();
                break;
            case SORT:
                executor = SortExecutor.getInstance();
                break;
            case SERIAL:
                executor = SerialExecutor.getInstance();
                break;
        }
        return executor;
    }
}

/*
 * Process-wide holders for two lazily created executors: a fixed pool of THREADS workers for
 * general tasks, and a one-thread scheduler for delayed and repeating timers. Both are created on
 * first request inside static synchronized methods, so concurrent first calls still make only one
 * instance. Timer delays and periods are in milliseconds. A thread factory that numbers thread
 * names and a rejection handler that only logs are also provided; the pools created here use the
 * default factory and policy.
 */
package com.galrero.uimanager.data.tools;

import com.galrero.commutils.fileutils.PbLog;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class PbPublicExecutorServices {

    public static final String TAG = "PbPublicExecutorServices";
    public static final int THREADS = 5;
    private static ExecutorService pubService;
    private static ScheduledExecutorService scheduledService;

    /**
     * Names threads "public thread-1", "public thread-2" and so on; the counter is atomic and per
     * factory instance, so concurrent calls get distinct numbers.
     */
    public static class NameTreadFactory implements ThreadFactory{

        private final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r,"public thread-"+threadCounter.getAndIncrement());
            PbLog.d(TAG,thread.getName()+" has been created");
            return thread;
        }
    }

    /**
     * Drops rejected tasks without throwing; only the task and the pool's completed count are
     * logged.
     */
    public static class MyIgnorePolicy implements RejectedExecutionHandler {

        /**
         * 拒绝处理，仅记录日志
         *
         * @param r        外部传入任务类
         * @param executor 线程池 执行
         */
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            doLog(r, executor);
        }

        /**
         * log   提示 任务正在拒绝
         *
         * @param r        任务
         * @param executor 线程池
         */

        private void doLog(Runnable r, ThreadPoolExecutor executor) {
            PbLog.e(TAG, r.toString() + " rejected.");
            PbLog.e(TAG, "completedTaskCount" + executor.getCompletedTaskCount());
        }
    }

    /**
     * Accepts null; passing true interrupts the task if it is already running.
     */
    public static void cancelFutureTask(ScheduledFuture task){
        if(task!=null){
            task.cancel(true);
        }
    }

    public static synchronized ExecutorService getPubService(){
        if(pubService==null){
            pubService = Executors.newFixedThreadPool(THREADS);
        }
        return pubService;
    }

    /**
     * Every timer shares the single scheduler thread, so runs of different tasks never overlap and
     * a slow task delays the rest. At a fixed rate, a run longer than span makes the next one
     * start late rather than concurrently, and a run that throws stops all later runs.
     */
    public static synchronized ScheduledFuture scheduleTimerTask(Runnable r,long dalay,long span) {
        if(scheduledService==null){
            scheduledService = new ScheduledThreadPoolExecutor(1);
        }
        return scheduledService.scheduleAtFixedRate(r,dalay,span, TimeUnit.MILLISECONDS);
    }

    public static synchronized ScheduledFuture delayTimerTask(Runnable r,long dalay) {
        if(scheduledService==null){
            scheduledService = new ScheduledThreadPoolExecutor(1);
        }
        return scheduledService.schedule(r,dalay,TimeUnit.MILLISECONDS);
    }
    /**
     * Same as the Runnable form, but the returned future yields the callable's result.
     */
    public static synchronized ScheduledFuture delayTimerTask(Callable callable, long dalay) {
        if(scheduledService==null){
            scheduledService = new ScheduledThreadPoolExecutor(1);
        }
        return scheduledService.schedule(callable,dalay,TimeUnit.MILLISECONDS);
    }
}

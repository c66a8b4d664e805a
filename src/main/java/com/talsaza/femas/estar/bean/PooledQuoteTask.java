/*
 * Quote task that holds a contract and its callback, with a static free-list pool so tasks can be
 * reused. obtain pops the pool head under POOL_LOCK and reinitialises it, or constructs a new task
 * when the pool is empty. recycle clears a task and pushes it on the head while fewer than 20 are
 * pooled. The pool is one singly linked list through nextInPool, shared by every instance and
 * guarded by POOL_LOCK.
 */
package com.talsaza.femas.estar.bean;

import com.talsaza.femas.estar.interfaces.EsQuoteCallback;
import com.talsaza.femas.estar.util.EsLog2;
import com.zenbenia.data.bean.quote.Contract;

/**
 * @className: PooledQuoteTask
 * @description: 内部使用对象池缓存此类,不重复构建对象
 */
public class PooledQuoteTask {

    private static final Object POOL_LOCK = new Object();
    private static PooledQuoteTask sPool;
    /**
     * Number of tasks linked from sPool. recycle keeps it at 20 or less.
     */
    private static int sPoolSize;

    private Contract contract;
    private EsQuoteCallback callback;

    private byte state;
    private PooledQuoteTask nextInPool;

    public PooledQuoteTask(Contract contract, EsQuoteCallback callback) {
        this.contract = contract;
        this.callback = callback;
    }

    public static PooledQuoteTask obtain(Contract contract, EsQuoteCallback callback) {

        synchronized (POOL_LOCK) {
            PooledQuoteTask task = sPool;

            if (task != null) {
                sPool = task.nextInPool;
                task.nextInPool = null;
                // A reused task starts with state 0, the same as a newly constructed one.
                task.state = 0;
                task.contract = contract;
                task.callback = callback;
                sPoolSize--;

                EsLog2.debug("EsQuoteTask", "obtain: 缓存池取出,缓存池= " + sPoolSize);

                return task;
            }
        }
        EsLog2.debug("EsQuoteTask", "obtain: 创建新的对象,缓存池 = " + sPoolSize);
        return new PooledQuoteTask(contract, callback);
    }

    public EsQuoteCallback getCallback() {
        return callback;
    }

    public void setState(byte state) {
        this.state = state;
    }

    public Contract getContract() {
        return contract;
    }

    public byte getState() {
        return state;
    }

    public void recycle() {

        synchronized (POOL_LOCK) {
            int size = sPoolSize;

            // When 20 tasks are already pooled, the task is not linked in and keeps its contract
            // and callback.
            if (size < 20) {
                // Only the head is compared, so recycling the current head again leaves the list
                // unchanged.
                if (this != sPool) {
                    nextInPool = sPool;
                    state = 0;
                    contract = null;
                    callback = null;
                    sPool = this;
                    sPoolSize = size + 1;

                    EsLog2.debug("EsQuoteTask", "recycle: 回收,缓存池=" + sPoolSize);
                }
            }
        }
    }

}

package com.galrero.pbkit.startup.task;

import android.os.Handler;
import android.os.Looper;

import com.galrero.commutils.fileutils.PbLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One step of a startup project. It starts once every task it comes after has finished. A synchronous
 * task is finished when run returns; an asynchronous one when it calls its OnTaskAnsyListener.
 * A task of the UI thread runs on the main looper (there its requests get their answers), any other on
 * the shared pool.
 */
public abstract class PbTask {

    /**
     * An asynchronous task calls this once its work has ended.
     */
    public interface OnTaskAnsyListener {
        void onTaskFinish(String taskName, String message);
    }

    interface OnTaskFinishListener {
        void onTaskFinish(PbTask task);
    }

    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    private final String mName;
    private final boolean mIsInUiThread;
    private final boolean mIsAsynchronous;
    private final int mExecutePriority;

    private final List<PbTask> mSuccessors = new ArrayList<>();
    private final List<OnTaskFinishListener> mFinishListeners = new ArrayList<>();
    private int mWaiting;
    private boolean mFinished;
    private long mStartTime;
    private long mExecuteTime;

    public PbTask(String name) {
        this(name, false, false, 0);
    }

    public PbTask(String name, boolean isAsynchronous) {
        this(name, true, isAsynchronous, 0);
    }

    public PbTask(String name, boolean isInUiThread, boolean isAsynchronous, int executePriority) {
        mName = name;
        mIsInUiThread = isInUiThread;
        mIsAsynchronous = isAsynchronous;
        mExecutePriority = executePriority;
    }

    public abstract void run();

    public abstract void runAsynchronous(OnTaskAnsyListener listener);

    public String getName() {
        return mName;
    }

    public int getExecutePriority() {
        return mExecutePriority;
    }

    public long getExecuteTime() {
        return mExecuteTime;
    }

    /**
     * This task starts only after the given one has finished.
     */
    public synchronized void after(PbTask task) {
        task.addSuccessor(this);
        mWaiting++;
    }

    synchronized void addSuccessor(PbTask task) {
        mSuccessors.add(task);
    }

    synchronized boolean hasPredecessor() {
        return mWaiting > 0;
    }

    synchronized void addOnTaskFinishListener(OnTaskFinishListener listener) {
        mFinishListeners.add(listener);
    }

    public void start() {
        mStartTime = System.currentTimeMillis();
        Runnable execute = new Runnable() {
            @Override
            public void run() {
                execute();
            }
        };
        if (mIsInUiThread) {
            new Handler(Looper.getMainLooper()).post(execute);
        } else {
            sExecutor.execute(execute);
        }
    }

    private void execute() {
        if (mIsAsynchronous) {
            runAsynchronous(new OnTaskAnsyListener() {
                @Override
                public void onTaskFinish(String taskName, String message) {
                    PbLog.d("PbTask", "task " + taskName + " " + message);
                    finish();
                }
            });
        } else {
            run();
            finish();
        }
    }

    private void finish() {
        List<PbTask> successors;
        List<OnTaskFinishListener> listeners;
        synchronized (this) {
            // An asynchronous task may report twice (its answer and its timeout): only the first counts.
            if (mFinished) {
                return;
            }
            mFinished = true;
            mExecuteTime = System.currentTimeMillis() - mStartTime;
            successors = new ArrayList<>(mSuccessors);
            listeners = new ArrayList<>(mFinishListeners);
        }
        for (OnTaskFinishListener listener : listeners) {
            listener.onTaskFinish(this);
        }
        PbAlphaUtils.sort(successors);
        for (PbTask successor : successors) {
            successor.onPredecessorFinished();
        }
    }

    private void onPredecessorFinished() {
        boolean ready;
        synchronized (this) {
            mWaiting--;
            ready = mWaiting == 0;
        }
        if (ready) {
            start();
        }
    }
}

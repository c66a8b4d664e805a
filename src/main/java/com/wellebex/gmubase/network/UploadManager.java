/*
 * Keeps one process-wide registry of UploadAsyncTask objects keyed by their boundary key and runs
 * them on a pool of three threads with a waiting queue of 50. A caller calls build to create and
 * register a task, may set headers, form data and timeout on it, then passes its key to upload to
 * submit it, and may pass the key to abort to cancel and unregister it.
 */
package com.wellebex.gmubase.network;

import android.text.TextUtils;

import com.wellebex.gmubase.Interface.IUploadCallback;
import com.wellebex.gmubase.utils.ResUtil;

import java.util.Hashtable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class UploadManager {
    private static UploadManager mInstance = null;

    public ThreadPoolExecutor mUploadTaskExecutor;
    public boolean mAbortTask = false;
    public Hashtable<String, UploadAsyncTask> mTaskLib = null;

    /**
     * Creates the single instance on first use; synchronized so that concurrent first calls get
     * the same one.
     */
    public static synchronized UploadManager getInstance() {
        if (mInstance == null) {
            mInstance = new UploadManager();
        }
        return mInstance;
    }

    private UploadManager()
    {
        super();
        mTaskLib = new Hashtable<>();
        //默认3个上传任务线程，等待队列超过50个任务时提交会被拒绝(见upload)
        mUploadTaskExecutor = new ThreadPoolExecutor(3, 3, 0L,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(50));
    }

    /**
     * Removes the entry first, so a later upload with this key reports an invalid task id; only a
     * task neither done nor cancelled is cancelled, and purge drops cancelled tasks still waiting
     * in the queue.
     */
    public void abort(String key) {
        mAbortTask = true;
        if(mTaskLib != null) {
            UploadAsyncTask t = mTaskLib.remove(key);
            if(t != null && !t.isDone() && !t.isCanceled()) {
                t.cancel(true);
            }

            mUploadTaskExecutor.purge();
        }
    }

    /**
     * Returns null if any argument is empty; otherwise the task is registered under a new key of
     * "BD" plus a generated id, and that key is what upload and abort take.
     */
    public UploadAsyncTask build(String url, String filePath, String formdataName) {
        if(TextUtils.isEmpty(url)) {
            return null;
        }
        if(TextUtils.isEmpty(filePath)) {
            return null;
        }
        if(TextUtils.isEmpty(formdataName)) {
            return null;
        }

        UploadAsyncTask task = new UploadAsyncTask();
        task.mUrl = url;
        task.mFilePath = filePath;
        task.mBoundaryKey = "BD" + ResUtil.generateId();
        task.mFormdataName = formdataName;
        mTaskLib.put(task.mBoundaryKey, task);

        return task;
    }

    public int getActiveTaskCount() {
        if(mUploadTaskExecutor != null) {
            return mUploadTaskExecutor.getActiveCount();
        }

        return 0;
    }

    /**
     * A registered task that is already done or cancelled is only unregistered, with no callback;
     * otherwise the Future from submit is stored on the task so its cancel, isDone and isCanceled
     * work.
     */
    public void upload(String key, IUploadCallback callback) {
        if (mTaskLib != null) {
            UploadAsyncTask task = mTaskLib.get(key);
            if (task != null) {
                if (task.isDone() || task.isCanceled()) {
                    mTaskLib.remove(key);
                } else {
                    task.setCallback(callback);
                    try
                    {
                        Future future = mUploadTaskExecutor.submit(task);
                        task.future = future;
                    }
                    catch (RejectedExecutionException e) {
                        // Submission is rejected once all three threads are busy and 50 tasks are
                        // already waiting; the task is then reported and unregistered.
                        if(callback != null) {
                            callback.onFinish(key, UploadAsyncTask.ERROR_TASK_SIZE_LIMIT,
                                    "more than 50 tasks in work queue!");
                        }
                        mTaskLib.remove(key);
                    }

                }
            } else {
                // An unknown key is reported only when a callback is given.
                if(callback != null) {
                    callback.onFinish(key, UploadAsyncTask.ERROR_FAILED, "task id invalid!");
                    mTaskLib.remove(key);
                }
            }
        }
    }
}

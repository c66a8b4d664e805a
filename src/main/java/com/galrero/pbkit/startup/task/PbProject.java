/*
 * Runs a graph of PbTask objects and reports on it. The Builder collects the tasks and wires their
 * order through PbTask.after. The constructor hooks a finish listener onto every task. start runs
 * only the tasks without predecessors, sorted by PbAlphaUtils.sort. Each task then starts its
 * successors itself when it finishes. Every finish is recorded and counted under a lock. When the
 * count reaches the number of tasks, the monitor callback gets the times and the execute listener
 * gets onProjectFinish.
 */
package com.galrero.pbkit.startup.task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A named set of startup tasks with their order. Started, it runs every task that waits for no other,
 * and reports each finished task and the end of the whole set to its listener.
 */
public class PbProject {
    private final String mName;
    private final List<PbTask> mTasks;
    private final OnPbProjectExecuteListener mExecuteListener;
    private final OnPbGetMonitorRecordCallback mMonitorCallback;
    /**
     * Task name mapped to its run time in milliseconds. Two tasks with the same name share one
     * entry.
     */
    private final Map<String, Long> mTaskRecord = new HashMap<>();
    private int mFinishedCount;
    private long mStartTime;

    private PbProject(Builder builder) {
        mName = builder.mName;
        // A copy, so tasks added to the Builder after create do not join this project.
        mTasks = new ArrayList<>(builder.mTasks);
        mExecuteListener = builder.mExecuteListener;
        mMonitorCallback = builder.mMonitorCallback;
        for (PbTask task : mTasks) {
            // Tasks finish on their own threads (pool or main looper), so onOneTaskFinish may run
            // concurrently and guards its state.
            task.addOnTaskFinishListener(new PbTask.OnTaskFinishListener() {
                @Override
                public void onTaskFinish(PbTask task) {
                    onOneTaskFinish(task);
                }
            });
        }
    }

    public String getName() {
        return mName;
    }

    public void start() {
        mStartTime = System.currentTimeMillis();
        if (mExecuteListener != null) {
            mExecuteListener.onProjectStart();
        }
        // With no tasks no finish would ever arrive, so the project finishes at once after
        // onProjectStart.
        if (mTasks.isEmpty()) {
            onProjectFinish();
            return;
        }
        List<PbTask> firstTasks = new ArrayList<>();
        for (PbTask task : mTasks) {
            // A task still waiting on others is started later by the last of its predecessors, in
            // PbTask.onPredecessorFinished.
            if (!task.hasPredecessor()) {
                firstTasks.add(task);
            }
        }
        PbAlphaUtils.sort(firstTasks);
        for (PbTask task : firstTasks) {
            task.start();
        }
    }

    private void onOneTaskFinish(PbTask task) {
        boolean all;
        synchronized (this) {
            mTaskRecord.put(task.getName(), task.getExecuteTime());
            mFinishedCount++;
            // Example: with three tasks, the third finish makes the count 3, which equals the
            // size. onTaskFinish for that task is still reported before onProjectFinish.
            all = mFinishedCount == mTasks.size();
        }
        // The listener is called outside the lock, so a slow listener does not block other tasks'
        // bookkeeping.
        if (mExecuteListener != null) {
            mExecuteListener.onTaskFinish(task.getName());
        }
        if (all) {
            onProjectFinish();
        }
    }

    private void onProjectFinish() {
        if (mMonitorCallback != null) {
            // Measured from the start call.
            mMonitorCallback.onGetProjectExecuteTime(System.currentTimeMillis() - mStartTime);
            // A copy, so the callback cannot alter the project's record.
            mMonitorCallback.onGetTaskExecuteRecord(new HashMap<>(mTaskRecord));
        }
        if (mExecuteListener != null) {
            mExecuteListener.onProjectFinish();
        }
    }

    public static class Builder {
        private String mName = "";
        private final List<PbTask> mTasks = new ArrayList<>();
        private PbTask mLastAdded;
        private OnPbProjectExecuteListener mExecuteListener;
        private OnPbGetMonitorRecordCallback mMonitorCallback;

        public Builder add(PbTask task) {
            mTasks.add(task);
            // The task that the following after call applies to.
            mLastAdded = task;
            return this;
        }

        /**
         * The task added last starts after all of the given ones.
         */
        public Builder after(PbTask... tasks) {
            for (PbTask task : tasks) {
                // Each given task adds one to the waiting count of the last added task. Example:
                // add(c).after(a, b) makes c wait for two finishes.
                mLastAdded.after(task);
            }
            return this;
        }

        public Builder setProjectName(String name) {
            mName = name;
            return this;
        }

        public Builder setOnProjectExecuteListener(OnPbProjectExecuteListener listener) {
            mExecuteListener = listener;
            return this;
        }

        public Builder setOnGetMonitorRecordCallback(OnPbGetMonitorRecordCallback callback) {
            mMonitorCallback = callback;
            return this;
        }

        public PbProject create() {
            return new PbProject(this);
        }
    }
}

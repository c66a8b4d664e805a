package com.galrero.pbkit.startup.task;

/**
 * Told when a startup project starts, when each of its tasks finishes and when all have finished.
 */
public interface OnPbProjectExecuteListener {
    void onProjectStart();

    void onTaskFinish(String taskName);

    void onProjectFinish();
}

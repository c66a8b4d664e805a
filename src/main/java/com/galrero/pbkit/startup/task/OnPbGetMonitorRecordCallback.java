package com.galrero.pbkit.startup.task;

import java.util.Map;

/**
 * Receives the times a startup project took: the whole project and each task, in milliseconds.
 */
public interface OnPbGetMonitorRecordCallback {
    void onGetProjectExecuteTime(long projectExecuteTime);

    void onGetTaskExecuteRecord(Map<String, Long> taskExecuteRecord);
}

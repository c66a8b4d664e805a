/*
 * Receives startup progress: which action is running, its state and a progress value.
 */
package com.galrero.pbmobile.startup;

import com.galrero.pbkit.startup.PbStartupController;

/**
 * 启动任务进度回调
 */
public interface PbStartTaskCallback {
    void onStartupProcess(PbStartupController.STARTUP_ACTION type, PbStartupController.STARTUP_STATE state, int progress);
}

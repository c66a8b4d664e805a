package com.galrero.pbkit.startup;

import com.galrero.pbkit.startup.PbStartupController.STARTUP_ACTION;
import com.galrero.pbkit.startup.PbStartupController.STARTUP_STATE;

/**
 * What a startup task tells its controller: progress, success, failure and the end of its step.
 */
public interface PbIStartupTaskListener {
    void onFinish(STARTUP_ACTION action);

    void onFailure(STARTUP_ACTION action, int error, String message);

    void onProcess(STARTUP_ACTION action, STARTUP_STATE state, int progress);

    void onSuccess(STARTUP_ACTION action);
}

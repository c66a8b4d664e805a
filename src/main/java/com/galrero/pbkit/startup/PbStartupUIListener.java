package com.galrero.pbkit.startup;

import com.galrero.pbkit.startup.PbStartupController.Dialog;
import com.galrero.pbkit.startup.PbStartupController.STARTUP_ACTION;
import com.galrero.pbkit.startup.PbStartupController.STARTUP_STATE;
import com.galrero.pbkit.upgrade.PbUpgradeManager;

/**
 * The screen side of the startup: PbStartupController reports its tasks, progress, dialogs and the end
 * of the startup here.
 */
public interface PbStartupUIListener {
    void init(PbStartupController startupController);

    void showDialog(Dialog msg, String text, PbUpgradeManager.PbUpdateInfo updateInfo, boolean noTip, int trdMarket);

    void showMainScreen();

    void dismissDialog(Dialog msg);

    void onTaskFinish(String taskName);

    void onStartupFinish();

    void onFailure(STARTUP_ACTION taskName, int cause, String message);

    void onStartupProcess(STARTUP_ACTION action, STARTUP_STATE state, int progress);
}

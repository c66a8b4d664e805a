/*
 * Startup task that starts PbUpgradeManager's upgrade and forwards each reported state to the
 * listener given at construction. runAsynchronous stores the task listener and calls onStart on
 * that outer listener. It then hands PbUpgradeManager an inner listener whose onStart does
 * nothing, so the outer onStart is called once, from here. The task reports itself finished only
 * when a state code of 1001 arrives.
 */
package com.galrero.pbkit.startup;

import com.galrero.pbkit.startup.task.PbTask;
import com.galrero.pbkit.upgrade.PbIUpgradeStateListener;
import com.galrero.pbkit.upgrade.PbUpgradeManager;

public class PbStartUpgradeTask extends PbTask {
    private PbIUpgradeStateListener upgradeStateListener;

    public PbStartUpgradeTask(String name, PbIUpgradeStateListener upgradeListener) {
        super(name,true);
        upgradeStateListener = upgradeListener;
    }

    private OnTaskAnsyListener taskListener;

    @Override
    public void runAsynchronous(OnTaskAnsyListener listener) {
        this.taskListener = listener;
        upgradeStateListener.onStart();
        PbUpgradeManager.getInstance().startUpgrade(new PbIUpgradeStateListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onUpgradeStateChanged(int iUpgradeState, String sUpgradePrompt, final PbUpgradeManager.PbUpdateInfo pbUpdateInfo, boolean isForceUpgrade, int iUpgradeLater) {
                upgradeStateListener.onUpgradeStateChanged(iUpgradeState,sUpgradePrompt,pbUpdateInfo,isForceUpgrade,iUpgradeLater);
                // Every state is forwarded first; any code other than 1001 leaves the task
                // pending.
                if (iUpgradeState == 1001){
                    taskListener.onTaskFinish(PbStartupController.PB_TASK_UPGRADE,"finish");
                }
            }
        });
    }

    /**
     * Empty: all work runs through runAsynchronous.
     */
    @Override
    public void run() {

    }
}

/*
 * Runs the app's startup sequence. init stores the UI listener, hands this controller to it and
 * initializes the upgrade manager; configStartupTaskAndStart must come after init because it uses
 * the stored context and listener. configStartupTaskAndStart builds a dependency graph of
 * home-decoration, batch-download, config-center and upgrade tasks and starts it through
 * PbAlphaManager. The two inner listener classes turn task and upgrade callbacks into updates of
 * mCurrentStartupAction and calls on the UI listener. When the whole project finishes, the
 * config-center JSON is cached, domain results are reported for one app flavour, and the action
 * becomes PB_UPGRADE_FINISH.
 */
package com.galrero.pbkit.startup.internal;

import android.content.Context;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbkit.pbjg.PbJgManager;
import com.galrero.pbkit.startup.PbIStartupTaskListener;
import com.galrero.pbkit.startup.PbStartBatchDownloadTask;
import com.galrero.pbkit.startup.PbStartConfigCenterTask;
import com.galrero.pbkit.startup.PbStartHomeDecorateTask;
import com.galrero.pbkit.startup.PbStartUpgradeTask;
import com.galrero.pbkit.startup.PbStartupController;
import com.galrero.pbkit.startup.PbStartupUIListener;
import com.galrero.pbkit.startup.task.OnPbGetMonitorRecordCallback;
import com.galrero.pbkit.startup.task.OnPbProjectExecuteListener;
import com.galrero.pbkit.startup.task.PbAlphaManager;
import com.galrero.pbkit.startup.task.PbProject;
import com.galrero.pbkit.startup.task.PbTask;
import com.galrero.pbkit.upgrade.PbConfigCenterUtils;
import com.galrero.pbkit.upgrade.PbIUpgradeStateListener;
import com.galrero.pbkit.upgrade.PbUpgradeManager;
import com.galrero.uimanager.data.PbGlobalData;

import java.util.Map;

import net.minidev.json.JSONObject;

public class PbStartupControllerImpl implements PbStartupController {

    private final static String TAG = "PbStartupControllerImpl";
    private PbStartupUIListener uiListener;
    /**
     * The batch-download and config-center tasks share this one listener, so both report through
     * the same onFinish and onProcess switches.
     */
    private StartupTaskListener taskListener;
    /**
     * 启动流程中的当前动作
     */
    private STARTUP_ACTION mCurrentStartupAction = STARTUP_ACTION.PB_APP_RES_INIT;

    private Context context;

    @Override
    public void init(PbStartupUIListener listener, Context context) {
        this.uiListener = listener;
        // The listener is dereferenced here, so it must not be null; from this point the UI can
        // call handleAction or getCurrentStartupAction on this controller.
        this.uiListener.init(this);

        this.context = context;
        PbUpgradeManager.getInstance().initialize(this.context);
    }

    @Override
    public void configStartupTaskAndStart(boolean hasNewVersion) {
        PbProject.Builder builder = new PbProject.Builder();
        taskListener = new StartupTaskListener();

        PbTask htmlTask = null;
        // The home-decoration task has no after() dependency, so it is not ordered against the
        // other tasks and is left out entirely when isAPPPoboZSCF is true.
        if (!PbGlobalData.getInstance().isAPPPoboZSCF()) {
            htmlTask = new PbStartHomeDecorateTask("HomeDecorate");
            builder.add(htmlTask);
        }

        PbTask fileTask = new PbStartBatchDownloadTask("BatchDownload", taskListener);
        builder.add(fileTask);

        // This decides what the upgrade task waits for: with a new version it waits for both
        // config center and batch download, and without one it waits only for batch download.
        if(hasNewVersion) {
            PbTask configCenterTask = new PbStartConfigCenterTask("ConfigCenter", taskListener);
            builder.add(configCenterTask);

            PbTask upgradeTask = new PbStartUpgradeTask("Upgrade", new UpgradeStateListener());
            // after() makes the upgrade task start only once both listed tasks have finished, so
            // the upgrade sees the downloaded files and the config-center data.
            builder.add(upgradeTask).after(configCenterTask, fileTask);
        } else {
            PbTask upgradeTask = new PbStartUpgradeTask("Upgrade", new UpgradeStateListener());
            builder.add(upgradeTask).after(fileTask);
        }

        builder.setProjectName("pobostartup");

        // onTaskFinish forwards each task name to the UI; onProjectFinish runs once after every
        // task in the graph is done.
        builder.setOnProjectExecuteListener(new OnPbProjectExecuteListener() {
            @Override
            public void onProjectStart() {
                PbLog.d(TAG, "ProjectExecuteListener onProjectStart ");
            }

            @Override
            public void onTaskFinish(String taskName) {
                PbLog.d(TAG, "ProjectExecuteListener onTaskFinish "+taskName);
                if(uiListener != null){
                    uiListener.onTaskFinish(taskName);
                }
            }

            @Override
            public void onProjectFinish() {
                PbLog.d(TAG, "ProjectExecuteListener onProjectFinish ");

                //升级完成之后存储configCenterJson到本地globalData

                JSONObject jsonObject = PbConfigCenterUtils.getInstance(PbGlobalData.getInstance().getContext()).readConfigCenterInPbRes();

                // The config-center JSON read from the package resources is compared with the copy
                // held in PbGlobalData, and the result is cached there.
                PbConfigCenterUtils.getInstance(PbGlobalData.getInstance().getContext()).compareAndCacheInGlobalData(
                        jsonObject,
                        PbGlobalData.getInstance().getConfigCenterJson());

                if (PbGlobalData.getInstance().isAPPPoboZSCF()) {
                    /** 轮询域名结果报告机构-交易服务器 */
                    boolean bRetry = false;
                    // Each loop calls the report at most three times and stops at the first true
                    // result; for example false then true makes two calls. If all three calls
                    // fail, startup still goes on.
                    for (int nRetryCount = 0; bRetry == false && nRetryCount < 3; ++nRetryCount)
                    {
                        bRetry = PbJgManager.getInstance().processJGTradeServer(PbJgManager.getInstance().getChosenJGID());
                    }

                    /** 轮询域名结果报告机构-云通知服务 */
                    bRetry = false;
                    for (int nRetryCount = 0; bRetry == false && nRetryCount < 3; ++nRetryCount)
                    {
                        bRetry = PbJgManager.getInstance().processJGYTZServer(PbJgManager.getInstance().getChosenJGID());
                    }


                    // 根据是否有外盘权限区分
                    if(PbGlobalData.getInstance().isAppHKWaiPanPublic())
                    {
                        /** 轮询域名结果报告机构-交易行情 */
                        bRetry = false;
                        // The trade-market report is made only when isAppHKWaiPanPublic is true,
                        // in addition to the two reports above.
                        for (int nRetryCount = 0; bRetry == false && nRetryCount < 3; ++nRetryCount)
                        {
                            bRetry = PbJgManager.getInstance().processJGTradeMarket(PbJgManager.getInstance().getChosenJGID());
                        }
                    }
                }


                // The action is set before onStartupFinish, so a UI that reads
                // getCurrentStartupAction inside that callback sees PB_UPGRADE_FINISH.
                mCurrentStartupAction =  STARTUP_ACTION.PB_UPGRADE_FINISH;

                if(uiListener != null){
                    uiListener.onStartupFinish();
                }
            }
        });

        // Both monitor callbacks are empty, so the project and per-task timings are received but
        // discarded.
        builder.setOnGetMonitorRecordCallback(new OnPbGetMonitorRecordCallback() {
            @Override
            public void onGetProjectExecuteTime(long projectExecuteTime) {
            }

            @Override
            public void onGetTaskExecuteRecord(Map<String, Long> taskExecuteRecord) {
            }
        });
        // The project must be added before start() is called on the same manager instance, or
        // start would not run it.
        PbAlphaManager.getInstance(context).addProject(builder.create());

        PbAlphaManager.getInstance(context).start();
    }

    @Override
    public boolean onBackPressed() {
        // Returns false in every startup state, so this controller never consumes the back press.
        return false;
    }

    @Override
    public STARTUP_ACTION getCurrentStartupAction() {
        return mCurrentStartupAction;
    }

    @Override
    public void setCurrentStartupAction(STARTUP_ACTION action) {
        this.mCurrentStartupAction = action;
    }


    @Override
    public void handleAction(STARTUP_ACTION action, int btnIdx, boolean isSilentSWitchOn) {
        // Only the five upgrade-dialog actions are passed to PbUpgradeManager together with the
        // button index and silent-switch flag; every other action is ignored.
        switch (action) {
            case PB_UPGRADE_RES_IGNORE: //应用升级：忽略
            case PB_UPGRADE_RES_CONFIRM://应用升级：确认
            case PB_APK_UPGRADE_FORCE_CONFIRM: // APK升级：强制升级
            case PB_APK_UPGRADE_UNFORCE_CANCEL: // APK升级：非强制升级取消
            case PB_APK_UPGRADE_UNFORCE_CONFIRM: // APK升级：非强制升级确认
                PbUpgradeManager.getInstance().handleAction(action, btnIdx, isSilentSWitchOn);
                break;
            default:
            {
                break;
            }
        }
    }

    /**
     * The private constructor means only the enclosing controller can create this listener.
     */
    public class StartupTaskListener implements PbIStartupTaskListener {
        private StartupTaskListener() {
        }

        @Override
        public void onFinish(STARTUP_ACTION action) {
            // Finishing a task records it as the current action and reports fixed progress: 10 for
            // config center and 20 for batch download. The upgrade start then reports 30, so the
            // UI sees 10, 20, 30 in that order.
            switch (action) {
                case PB_CONFIG_CENTER:{
                    mCurrentStartupAction =  STARTUP_ACTION.PB_CONFIG_CENTER;
                    if(uiListener != null){
                        uiListener.onStartupProcess(action, STARTUP_STATE.START_UPGRADE_CONFIGCENTER_FINISH, 10);
                    }
                    break;
                }
                case PB_BATCH_DOWNLOAD:{
                    mCurrentStartupAction =  STARTUP_ACTION.PB_BATCH_DOWNLOAD;
                    if(uiListener != null){
                        uiListener.onStartupProcess(action, STARTUP_STATE.START_UPGRADE_BATCH_FINISH, 20);
                    }
                    break;
                }
                default:
                    break;
            }
        }

        /**
         * Failures are not passed to the UI, so a failing task gives no progress update.
         */
        @Override
        public void onFailure(STARTUP_ACTION action, int error, String message) {

        }

        @Override
        public void onProcess(STARTUP_ACTION action, STARTUP_STATE state, int progress) {
            // Intermediate progress is forwarded with its state and value unchanged, but only for
            // the config-center and batch-download actions.
            switch (action) {
                case PB_CONFIG_CENTER:{
                    if(uiListener != null){
                        uiListener.onStartupProcess(action, state, progress);
                    }
                    break;
                }
                case PB_BATCH_DOWNLOAD:{
                    if(uiListener != null){
                        uiListener.onStartupProcess(action, state, progress);
                    }
                    break;
                }
                default:
                    break;
            }
        }

        @Override
        public void onSuccess(STARTUP_ACTION action) {

        }
    }

    public class UpgradeStateListener implements PbIUpgradeStateListener {

        private UpgradeStateListener() {
        }

        /**
         * 开始升级回调
         */
        @Override
        public void onStart() {
            //通知UI显示升级进度
            if(uiListener != null){
                // 30 follows the 10 and 20 reported when the earlier tasks finish.
                uiListener.onStartupProcess(STARTUP_ACTION.PB_UPGRADE_START, STARTUP_STATE.START_UPGRADE, 30);
            }
        }

        /**
         * @param state ：
         *                10：1010，资源升级
         *                11：1011，APK升级(非强制升级)
         *                12：1012，APK升级(强制升级)
         * @param subInfo
         */
        @Override
        public void onUpgradeStateChanged(int state, String message, PbUpgradeManager.PbUpdateInfo subInfo, boolean isForcible, int btnCount){
            // Each documented state code picks the dialog kind, while message, subInfo, force flag
            // and button count pass through unchanged; any other value shows nothing.
            switch (state) {
                case 1010:{
                    uiListener.showDialog(Dialog.RES_UPGRADE_DIALOG, message, subInfo, isForcible, btnCount);
                    break;
                }
                case 1011:{
                    uiListener.showDialog(Dialog.APK_UPGRADE_UNFORCE_DIALOG, message, subInfo, isForcible, btnCount);
                    break;
                }
                case 1012:{
                    uiListener.showDialog(Dialog.APK_UPGRADE_FORCE_DIALOG, message, subInfo, isForcible, btnCount);
                    break;
                }
                default:
                    break;
            }
        }
    }
}

/*
 * Runs the app's startup screen as a lazily created singleton that an activity binds through
 * initContext before start or reStart hands the work to PbStartupController. Progress and finish
 * reports are posted onto the activity's PbStartHandler and forwarded to the PbStartTaskCallback.
 * Results from the register and quote layers arrive as messages on that same handler and decide
 * whether to log in, reconnect, show an error or auth dialog, or finish. A one-shot Timer armed
 * after each login or reconnect posts a timeout message that either finishes startup or shows an
 * error. The static activity, the handler, the flags and the reused dialogs are shared across
 * calls, and destroyContext clears them so the next initContext starts fresh.
 */
package com.galrero.pbmobile.startup;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.confmanager.PbConfManager;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.config.system.PbCommonConfigJson;
import com.galrero.pbkit.config.system.PbSpotConfigBean;
import com.galrero.pbkit.hq.PbHQConnectManager;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.startup.PbStartupController;
import com.galrero.pbkit.startup.PbStartupController.Dialog;
import com.galrero.pbkit.startup.PbStartupController.STARTUP_ACTION;
import com.galrero.pbkit.startup.PbStartupController.STARTUP_STATE;
import com.galrero.pbkit.startup.PbStartupUIListener;
import com.galrero.pbkit.upgrade.PbUpgradeManager;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.PbStartupDataQuery;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbUpgradeAlertDialog;
import com.galrero.pbmobile.customui.render.index.indexgraph.PbIndexManager;
import com.galrero.pbmobile.home.PbBindDialog;
import com.galrero.pbmobile.hq.myhq.data.PbMineHQDataManager;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.startup.pbsdkmodularmanager.PbSDKConst;
import com.galrero.pbmobile.startup.pbsdkmodularmanager.PbSDKModular;
import com.galrero.pbmobile.ytz.PbYTZSystemParamManager;
import com.galrero.thirdsdkinterface.PbInfoCollectionInterface;
import com.galrero.thirdsdkproxy.PbThirdSDKProxyFactory;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONObject;

/**
 * 启动UI控制 UI界面的提示，设定结束后回到主界面
 */
public class PbStartupUIController implements PbStartupUIListener {
    private static final String TAG = "PbStartupUIController";

    /**
     * Set on every initContext; routeStartup reads it to choose between running cloud
     * certification and only reporting the register-prepare step at progress 50.
     */
    private boolean startWithRegister = true;
    /**
     * True only after initContext has run its full path; the early return for an already normal
     * app leaves it false. While false, start and reStart return -1 and a repeated initContext
     * does the whole setup again instead of only rebinding.
     */
    private boolean initialized = false;
    /**
     * Set once start or reStart goes ahead, or once reStart finds startup already finished, so any
     * later call returns -3 until destroyContext clears it.
     */
    private boolean startRequested = false;
    /**
     * Recorded by start so that a later reStart that falls back to a full restart passes the same
     * value; it stays true if start was never called.
     */
    private boolean autoConnect = true;

    /**
     * Static, so every dialog method builds on the most recently bound activity; destroyContext
     * nulls it, and the dialog paths return early when it is null or finishing.
     */
    private static Activity currentActivity = null;

    /**
     * Holds at most one armed timer; MSG_TIMEOUT compares the timer carried in the message against
     * this field by identity to drop stale timeouts.
     */
    private Timer timeoutTimer = null;
    /**
     * Both dialogs are created once and reused; each new request dismisses a showing instance,
     * resets its text and buttons, then shows it again.
     */
    private PbAlertDialog alertDialog;
    private PbUpgradeAlertDialog upgradeDialog;

    /**
     * Must differ from the other what codes PbStartHandler switches on (1004, 1000, 1001, 201 and
     * 200), or a timeout would be handled as one of them.
     */
    private static final int MSG_TIMEOUT = 12;
    /**
     * Recreated by each initContext with the no-argument Handler constructor, so it runs on the
     * calling thread's Looper; it is null after destroyContext, and every poster checks for that
     * first.
     */
    private PbStartHandler startHandler;
    private PbStartTaskCallback taskCallback;

    /**
     * Set through init; start, reStart and the dialog buttons drive startup through it.
     */
    private PbStartupController startupController;
    private PbUIListener uiListener;
    // 开启 超时时间
    private void startTimeoutTimer()
    {
        // Cancelling first keeps a single timer armed, so calling this again after a retry
        // restarts the countdown instead of adding a second one.
        cancelTimer();
        // Seconds from the common config turned into milliseconds, for example 15 becomes 15000 ms
        // for both the first delay and the period.
        long delay = PbCommonConfigJson.getInstance().getStartUpTimeoutSeconds() * 1000;
        final Timer timer = new Timer();
        timeoutTimer = timer;
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Cancels the timer that scheduled this task, not whatever the field holds now.
                timer.cancel();
                Message msg = new Message();
                msg.what = MSG_TIMEOUT;
                // The timer travels with the message so the handler can tell whether it is still
                // the current one when the message is handled.
                msg.obj = timer;
                // With no handler bound, for example after destroyContext, the timeout is dropped
                // and nothing is reported.
                if(startHandler !=null){
                    startHandler.sendMessage(msg);
                }
            }
        };
        // The task is scheduled with a period, but its first run cancels its own timer, so at most
        // one timeout message is ever sent per call.
        timeoutTimer.schedule(task, delay, delay);
    }

    private void cancelTimer()
    {
        // Does nothing when no timer is armed. Nulling the field also makes a timeout already
        // queued from the cancelled timer fail the identity check in the handler.
        if(timeoutTimer!=null){
            timeoutTimer.cancel();
        }
        timeoutTimer = null;
    }

    /**
     * Builds a new non-cancelable dialog on each call. Its retry button reconnects the quote
     * service with a fresh timeout, and its exit button ends the app.
     */
    private void showErrorDialog(String error)
    {
        if(currentActivity == null || currentActivity.isFinishing()){
            return;
        }
        new PbAlertDialog(currentActivity).builder()
                .setTitle("提示")
                .setMsg(error)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("重新登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        reconnectHq(true);
                    }
                })
                .setNegativeButton("退出", new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        PbActivityStack.getInstance().AppExit(false);
                    }
                }).show();
    }

    /**
     * Posting instead of calling directly makes the callback run on the handler's Looper thread,
     * after any messages already queued on it. Nothing happens when no handler is bound or when
     * the activity is gone by the time the runnable runs.
     */
    private void dispatchStartupProcess(final PbStartupController.STARTUP_ACTION action, final PbStartupController.STARTUP_STATE state, final int progress) {
        if (startHandler == null) {
            return;
        }

        startHandler.post(new Runnable() {
            @Override
            public void run() {
                if (currentActivity == null || currentActivity.isFinishing()) {
                    return;
                }
                if(action == PbStartupController.STARTUP_ACTION.PB_STARTUP_FINISH)
                {
                    // The finish action marks the app status before the callback sees it and stops
                    // the timeout, so a late timer cannot raise an error after a successful start.
                    PbMobileApplication.APP_STATUS = 1;
                    //启动完成，取消超时定时器
                    cancelTimer();
                }

                String stateInfo = "pbsdk state:" + state.getName();
                if (taskCallback != null) {
                    taskCallback.onStartupProcess(action, state, progress);
                }
            }
        });
    }

    /**
     * Inner class, so it reads and writes the controller's fields directly. The activity is held
     * weakly, so queued messages do not keep a destroyed activity alive, and a message is dropped
     * once the activity has been collected.
     */
    public class PbStartHandler extends Handler
    {
        public WeakReference<Activity> activityRef;

        public PbStartHandler(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what)
            {
                // Status reports for moduleId 90000 map to progress steps: status 2 gives
                // connecting at 60, 3 gives connected at 65, 4 gives two states at 70, 5 gives 85,
                // 20 leads to the data query and finish at 100, and 1 leads to disconnect
                // handling. A missing bundle leaves both values at -1, so nothing matches.
                case 1004:
                {
                    Bundle dataBundle = msg.getData();
                    int status = -1;
                    int moduleId = -1;
                    if(dataBundle!=null){
                        status = dataBundle.getInt("status");
                        moduleId = dataBundle.getInt("moduleId");
                    }
                    if(moduleId == 90000)
                    {
                        if(status == 2)
                        {
                            if(startupController !=null){
                                startupController.setCurrentStartupAction(STARTUP_ACTION.PB_HQ_LOGIN);
                            }
                            dispatchStartupProcess(STARTUP_ACTION.PB_HQ_LOGIN, STARTUP_STATE.START_HQS_COM_CONNECTING, 60);
                        }
                        else if (status == 3)
                        {
                            if(startupController !=null){
                                startupController.setCurrentStartupAction(STARTUP_ACTION.PB_HQ_LOGIN);
                            }
                            dispatchStartupProcess(STARTUP_ACTION.PB_HQ_LOGIN, STARTUP_STATE.START_HQS_COM_CONNECT, 65);
                        }
                        else if (status == 4)
                        {
                            // Both states are reported at the same progress value and are posted
                            // in this order, so the callback sees market-ready before code-ready.
                            dispatchStartupProcess(STARTUP_ACTION.PB_HQ_LOGIN, STARTUP_STATE.START_HQS_COM_MKTREADY, 70);
                            dispatchStartupProcess(STARTUP_ACTION.PB_HQ_LOGIN, STARTUP_STATE.START_HQS_COM_CODEREADY, 70);
                        }
                        else if (status == 5)
                        {
                            dispatchStartupProcess(STARTUP_ACTION.PB_HQ_LOGIN, STARTUP_STATE.START_HQS_COM_CODEREADY, 85);
                        }
                        else if (status == 20) {
                            if(PbGlobalData.getInstance().isHKWaiPan()){
                                //港股外盘直接标记行情账号已登录
                                PbGlobalData.getInstance().setHQAccLogin(true);
                            }

                            if (PbGlobalData.getInstance().isHQSupport("10")) {
                                PbSpotConfigBean.getInstance().initSpotTradeHY();
                            }

                            // The outcome of the data query decides between finishing at 100 and
                            // the error dialog; no timeout is started on this path.
                            boolean isSuccess = PbStartupDataQuery.getInstance().startDataQuery(800000);
                            if(isSuccess){
                                dispatchStartupProcess(STARTUP_ACTION.PB_STARTUP_FINISH, STARTUP_STATE.START_APP_LAUNCH, 100);
                            }else{
                                showErrorDialog("行情组件加载失败！");
                            }
                        }
                        else if (status == 1) {
                            // On the HK foreign-market setup a disconnect still finishes startup
                            // instead of reconnecting.
                            if(PbGlobalData.getInstance().isHKWaiPan()){
                                dispatchStartupProcess(STARTUP_ACTION.PB_STARTUP_FINISH, STARTUP_STATE.START_APP_LAUNCH, 100);
                            }else{
                                if(null != dataBundle)
                                {
                                    JSONObject jData = (JSONObject) dataBundle.getSerializable("jData");
                                    if(jData != null)
                                    {
                                        String strId = jData.getAsString("ErrID");
                                        if(strId != null && !strId.isEmpty())
                                        {
                                            int id = PbSTD.StringToInt(strId);
                                            // ErrID values at or below -1000, for example "-1001"
                                            // parsed as -1001, send the user to certification and
                                            // return without reconnecting. A missing or empty
                                            // ErrID, or a higher value, falls through to the
                                            // reconnect below.
                                            if(id <= -1000)
                                            {
                                                PbRegisterManager.getInstance().doCertifyWhenStartUpDisconnect();
                                                return;
                                            }
                                        }
                                    }
                                }

                                //连接断开，重新连接行情
                                if(startupController !=null){
                                    startupController.setCurrentStartupAction(STARTUP_ACTION.PB_HQ_LOGIN);
                                }
                                // Reconnects without arming a new timer, so the countdown started
                                // by the earlier login or retry keeps running.
                                reconnectHq(false);
                            }
                        }

                    }
                }
                break;
                // Only upgrade data for moduleId 90006 is handed on, together with the activity
                // that is still alive.
                case 1000:
                    Bundle data = msg.getData();
                    if (data != null) {
                        int moduleId = data.getInt("moduleId");
                        if (90006 == moduleId && activityRef != null) {
                            PbUpgradeManager.getInstance().processModuleData(data, activityRef.get());

                        }
                    } else {
                        Toast.makeText(activity, "载入失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1001:
                    data = msg.getData();
                    if (data != null) {
                        int moduleId = data.getInt("moduleId");
                        if (90006 == moduleId) {
                            PbUpgradeManager.getInstance().processModuleRepData(data);
                        }
                    }
                    break;
                // The register result code is passed straight through as the progress argument.
                case 201:
                {
                    int resultCode = msg.arg1;
                    String msgInfo = (String)msg.obj;
                    dispatchStartupProcess(STARTUP_ACTION.PB_REGISTER, STARTUP_STATE.START_REGISTER, resultCode);
                }
                break;
                // Outcome codes from the register step: -1 shows the auth dialog with the message
                // text, -2 opens the register page, -3 logs in without the saved flag and then
                // drops the certification token, and 0 or 1 log in with it. Any other code is
                // ignored.
                case 200:
                {
                    int resultCode = msg.arg1;
                    if (resultCode == -1) {
                        String msgInfo = (String) msg.obj;
                        showAuthDialog(msgInfo);
                    }
                    else if (resultCode == -2) {
                        showRegisterPage();
                    }
                    else if (resultCode == -3) {
                        // A login that returns -1 shows the error dialog; any other result arms
                        // the timeout while the login completes.
                        if (PbRegisterManager.getInstance().doLogin(false) == -1) {
                            showErrorDialog("行情组件加载失败！");
                        } else {
                            startTimeoutTimer();
                            //本地不存储的信息需清空
                            PbGlobalData.getInstance().clearCloudCertifyTokenInfo();
                            PbGlobalData.getInstance().deleteTokenFile();
                        }
                    }
                    else if (resultCode == 0 || resultCode == 1) {
                        if (PbRegisterManager.getInstance().doLogin(true) == -1) {
                            showErrorDialog("行情组件加载失败！");
                        } else {
                            startTimeoutTimer();
                        }
                    }
                }
                break;
                case MSG_TIMEOUT:
                {
                    // A timeout of a timer that was cancelled or replaced since is dropped.
                    if (msg.obj != timeoutTimer) {
                        break;
                    }
                    // On the HK foreign-market setup a timeout ends startup normally instead of
                    // raising an error.
                    if(PbGlobalData.getInstance().isHKWaiPan()){
                        dispatchStartupProcess(STARTUP_ACTION.PB_STARTUP_FINISH, STARTUP_STATE.START_APP_LAUNCH, 100);
                    }else{
                        // 超时
                        showErrorDialog("请求数据超时！");
                    }
                }
                break;
                default:
                    break;
            }    
            
            // Reached by every case, including the stale-timeout break; only the early returns for
            // a collected activity and for certification skip it.
            super.handleMessage(msg);
        }    
    }
    
    
    /**
     * Created on first use inside the synchronized getInstance, so concurrent first calls still
     * share one instance.
     */
    private static PbStartupUIController instance;
    private PbStartupUIController() {}

    public static synchronized PbStartupUIController getInstance()
    {
        if (instance == null)
        {
            instance = new PbStartupUIController();
        }
        return instance;
    }

    @Override
    public void init(PbStartupController startupController) {
        this.startupController = startupController;
    }

    /**
     * A negative result from HQReConnect stops the timer and shows the error dialog, whose retry
     * calls this again with a timer. Otherwise a new timeout is armed only when withTimer is set.
     */
    private void reconnectHq(boolean withTimer)
    {
        int ret = PbHQController.getInstance().HQReConnect(-1);
        if(ret<0){
            cancelTimer();
            showErrorDialog("行情组件加载失败！");
        }
        else if(withTimer){
            startTimeoutTimer();
        }
    }

    private void initStartupServices()
    {
        // Hands the bind-account dialog and the info-collection proxy to the shared data layers
        // before any startup step can ask for them.
        PbBindAccountManager.getInstance().setBindPropDialog(new PbBindDialog());//绑定账号交易对话接口
        PbLocalDataAccess.getInstance().setInfoCollectionInterface(PbThirdSDKProxyFactory.getInstance().getProxy(PbInfoCollectionInterface.class));
    }
    
    /**
     * A null or empty message falls back to the default "认证失败" text. Unlike showErrorDialog,
     * retrying here reopens the register page instead of reconnecting.
     */
    private void showAuthDialog(String msg){
        String errorMsg = "认证失败";
        if (msg != null && !msg.isEmpty()) {
            errorMsg = msg;
        }

        // Like showErrorDialog this drops the dialog when currentActivity is null or finishing.
        if(currentActivity == null || currentActivity.isFinishing()){
            return;
        }
        new PbAlertDialog(currentActivity).builder()
            .setTitle("提示")
            .setMsg(errorMsg)
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .setPositiveButton("重新登录", new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    showRegisterPage();
                }
            })
            .setNegativeButton("退出", new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    PbActivityStack.getInstance().AppExit(false);
                }
            }).show();
    }

    /**
     * Runs once the startup tasks are done. The HK foreign-market setup returns early,
     * auto-logging in only when both auto-login and saved login info are set and finishing at 100
     * otherwise or on a failed login. Every other setup either certifies or reports the prepare
     * step, then calls hqLoginWP.
     */
    private void routeStartup()
    {
        if(PbGlobalData.getInstance().isHKWaiPan()){
            if(PbGlobalData.getInstance().isAutoLoginHQ() && PbGlobalData.getInstance().isSaveLoginHQInfo()){
                // A result of -1 still finishes startup so the main page opens; any other result
                // waits on the timeout instead.
                int result = PbRegisterManager.getInstance().doLogin(false);
                if(result==-1){
                    PbLog.d(TAG, "wp auto login error，to show main page");
                    dispatchStartupProcess(STARTUP_ACTION.PB_STARTUP_FINISH, STARTUP_STATE.START_APP_LAUNCH, 100);
                }
                else{
                    PbLog.d(TAG, "wp auto login success，start timer");
                    startTimeoutTimer();
                }
            }
            else{
                PbLog.d(TAG, "wp has not login，to show main page");
                dispatchStartupProcess(STARTUP_ACTION.PB_STARTUP_FINISH, STARTUP_STATE.START_APP_LAUNCH, 100);
            }
            return;
        }

        if(startWithRegister)
        {
            startCloudCertify();
        }
        else
        {
            dispatchStartupProcess(PbStartupController.STARTUP_ACTION.PB_REGISTER_PREPARE, PbStartupController.STARTUP_STATE.START_REGISTER, 50);
        }

        PbHQConnectManager.getInstance().hqLoginWP();
    }

    private void startCloudCertify()
    {
        // The handler is set before certification starts so the register manager has a target for
        // the 200 and 201 messages handled above.
        PbRegisterManager.getInstance().setUIHandler(startHandler);
        PbRegisterManager.getInstance().doCloudCertify();
    }

    /**
     * Reads resource strings from currentActivity, so a bound activity is required when this runs;
     * it is only called from runnables posted on startHandler.
     */
    private void initAppData()
    {
        //获取配置文件中设置的各项数据的默认值
        PbGlobalData.getInstance().initAppPrivate(PbMobileApplication.getInstance());
        PbMineHQDataManager.getInstance().setContextAndData(PbMobileApplication.getInstance());
        PbIndexManager.getInstance().initIndexFromFile(PbMobileApplication.getInstance());
        PbIndexManager.getInstance().readUserIndicatorsFromLocal(PbMobileApplication.getInstance());
        PbThemeManager.getInstance().checkUpgrade();
        loadTradeConfirmSettings();

        saveDefaultDemolitionNum();
        PbGlobalData.getInstance().initSettingsFromConfigCenter();
        PbGlobalData.getInstance().setPenetratingEnvironment(currentActivity.getString(R.string.CTS_ENVIR_DEFINE));
        PbGlobalData.getInstance().initNavigatorFromAppCfg(true);

        String qhTitle = currentActivity.getResources().getString(R.string.IDS_TYPE_QH);
        // An empty resource string falls back to a built-in title, so every title set below is
        // non-empty.
        if (TextUtils.isEmpty(qhTitle)) {
            qhTitle = "期货";
        }
        String wpTitle = currentActivity.getResources().getString(R.string.IDS_TYPE_WP);
        if (TextUtils.isEmpty(wpTitle)) {
            wpTitle = "外盘";
        }
        String wpTitle_Delay = currentActivity.getResources().getString(R.string.IDS_TYPE_WP_Delay);
        if (TextUtils.isEmpty(wpTitle_Delay)) {
            wpTitle_Delay = "外盘[延时]";
        }
        // Market "9" receives two titles: the false flag sets the normal title and the true flag
        // sets the delayed one.
        PbGlobalData.getInstance().setHQTitle("8", qhTitle, false);
        PbGlobalData.getInstance().setHQTitle("9", wpTitle, false);
        PbGlobalData.getInstance().setHQTitle("9", wpTitle_Delay, true);

        PbYTZSystemParamManager.getInstance().reloadConfig();
    }

    private void loadTradeConfirmSettings() {

        String resVer = PbGlobalData.getInstance().getAppResVer();
        PbLocalDataAccess.getInstance().setResVerForH5(resVer);


        // Each confirmation setting defaults to true when it has never been saved.
        boolean isShowSetQH = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", true);
        PbLocalDataAccess.getInstance().setQHTradeConfirm(isShowSetQH);

        boolean isShowSetQQ = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QQ", true);
        PbLocalDataAccess.getInstance().setQQTradeConfirm(isShowSetQQ);

        boolean isShowSetGJS = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_GJS", true);
        PbLocalDataAccess.getInstance().setGJSTradeConfirm(isShowSetGJS);

        boolean isShowSetXH = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is XDCDFS_Set_XH", true);
        PbLocalDataAccess.getInstance().setXHTradeConfirm(isShowSetXH);

        boolean isShowSetWP = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is XDCDFS_Set_WP", true);
        PbLocalDataAccess.getInstance().setWPTradeConfirm(isShowSetWP);

        boolean isShowConditionConfirm = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PbKey_TradeSetting_ConditionConfirm", true);
        // The boolean is stored in local data as the string "1" or "0".
        PbLocalDataAccess.getInstance().put("PbKey_TradeSetting_ConditionConfirm", isShowConditionConfirm ? "1" : "0");

        //初始化处理同步配置本地数据
        PbConfManager.getInstance();
    }

    /**
     * 保存期货默认拆单数
     * 如果期货不支持拆单，则默认值设置为0
     */
    private void saveDefaultDemolitionNum() {
        boolean isQhSupportDemolition = PbGlobalData.getInstance().isQhSupportDemolitionOrder();
        // When splitting is supported, whatever value is already saved stays untouched.
        if (!isQhSupportDemolition) {
            PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QH", 0);
        }
    }

    private void showRegisterPage()
    {
        PbRegisterManager.getInstance().showRegisterPageForStartUp();
    }

    /**
     * 显示一个dialog
     */
    @Override
    public void showDialog(final Dialog msg, final String text, final PbUpgradeManager.PbUpdateInfo updateInfo, final boolean noTip, final int trdMarket) {
        // Every case posts its work onto startHandler and returns early when no handler is bound.
        // A reused dialog that is already showing is dismissed, given new content and shown again,
        // and its button handlers report the user's choice back to startupController with the same
        // market and noTip values.
        switch (msg) {
            case RES_UPGRADE_DIALOG: //资源升级提示框
            {
                if(startHandler == null){
                    return;
                }

                startHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (alertDialog == null) {
                            alertDialog = new PbAlertDialog(currentActivity)
                                    .builder()
                                    .setTitle("发现新资源")
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setNegBtnKeepDialog(false);
                        }
                        if(alertDialog.isShowing()){
                            alertDialog.dismiss();
                        }

                        alertDialog.setMsg(text)
                                .setPositiveButton("跳过", (v) -> {
                                    startupController.handleAction(PbStartupController.STARTUP_ACTION.PB_UPGRADE_RES_IGNORE, trdMarket, noTip);
                                })
                                .setNegativeButton("立即更新", (v) -> {
                                    startupController.handleAction(PbStartupController.STARTUP_ACTION.PB_UPGRADE_RES_CONFIRM, trdMarket, noTip);
                                })
                                .setButtonColor(0xff006fff);
                        alertDialog.show();
                    }
                });
                break;
            }
            case APK_UPGRADE_FORCE_DIALOG: //强制升级提示框
            {
                if(startHandler == null){
                    return;
                }

                startHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (upgradeDialog == null) {
                            upgradeDialog = new PbUpgradeAlertDialog(currentActivity).builder()
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false);
                        }
                        // Hiding cancel and the checkbox and keeping the dialog open after a click
                        // leaves no way to get past the forced upgrade except updating.
                        upgradeDialog.setCancelVisible(View.GONE)
                                .setCheckBoxVisibale(View.GONE)
                                .keepDialogShowAfterClick(true);
                        if (upgradeDialog.isShowing()) {
                            upgradeDialog.dismiss();
                        }

                        if (updateInfo != null && !TextUtils.isEmpty(updateInfo.VersionNote)) {
                            upgradeDialog.setContent(updateInfo.VersionNote);
                        }
                        if (updateInfo != null && !TextUtils.isEmpty(updateInfo.RemoteAppVer)) {
                            upgradeDialog.setVersion("V" + updateInfo
                                    .RemoteAppVer);
                        }
                        upgradeDialog.setPositiveButton("立即更新", new View.OnClickListener() {
                            public void onClick(View v) {
                                // With no update info the button does nothing. A missing browser
                                // for the link is only logged, and the confirm action is still
                                // reported.
                                if (updateInfo != null) {
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    intent.setData(Uri.parse(updateInfo.Info));
                                    try {
                                        currentActivity.startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    startupController.handleAction(PbStartupController.STARTUP_ACTION.PB_APK_UPGRADE_FORCE_CONFIRM, trdMarket, noTip);
                                }
                            }
                        });
                        upgradeDialog.show();
                    }
                });
                break;
            }
            case APK_UPGRADE_UNFORCE_DIALOG: //非强制升级提示框
            {
                if(startHandler == null){
                    return;
                }

                startHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (upgradeDialog == null) {
                            upgradeDialog = new PbUpgradeAlertDialog(currentActivity).builder()
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false);
                        }
                        // Starts unchecked on each request; it is read only when the user cancels.
                        upgradeDialog.setCheckBox(false, "不再提示本次更新");
                        if (upgradeDialog.isShowing()) {
                            upgradeDialog.dismiss();
                        }

                        if (updateInfo != null && !TextUtils.isEmpty(updateInfo.VersionNote)) {
                            upgradeDialog.setContent(updateInfo.VersionNote);
                        }
                        if (updateInfo != null && !TextUtils.isEmpty(updateInfo.RemoteAppVer)) {
                            upgradeDialog.setVersion("V" + updateInfo
                                    .RemoteAppVer);
                        }
                        upgradeDialog.setCancelButton(new View.OnClickListener() {
                            public void onClick(View v) {
                                // A checked box saves the remote version under UpdateAvoidVersion,
                                // or an empty string when no update info is present, before the
                                // cancel action is reported.
                                if (upgradeDialog.getCheckBoxChecked()) {
                                    if (updateInfo != null) {
                                        PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), "UpdateAvoidVersion", updateInfo.RemoteAppVer);
                                    } else {
                                        PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), "UpdateAvoidVersion", "");
                                    }
                                }
                                startupController.handleAction(PbStartupController.STARTUP_ACTION.PB_APK_UPGRADE_UNFORCE_CANCEL, trdMarket, noTip);
                            }
                        })
                                .setPositiveButton("立即更新", new View.OnClickListener() {
                                    public void onClick(View v) {
                                        if (updateInfo != null) {
                                            Intent intent = new Intent();
                                            intent.setAction("android.intent.action.VIEW");
                                            intent.setData(Uri.parse(updateInfo.Info));
                                            try {
                                                currentActivity.startActivity(intent);
                                            } catch (ActivityNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                            startupController.handleAction(PbStartupController.STARTUP_ACTION.PB_APK_UPGRADE_UNFORCE_CONFIRM, trdMarket, noTip);

                                        }
                                    }
                                });
                        upgradeDialog.show();
                    }
                });
                break;
            }
            default:
                break;
        }
    }

    /**
     * Unbinds in a fixed order: the flags are cleared first so start and reStart refuse work, then
     * the handler is unregistered and the timer stopped before the references are nulled. Posters
     * check startHandler for null and the handler posts check currentActivity, so callbacks that
     * arrive later are dropped.
     */
    public void destroyContext()
    {
        initialized = false;
        startRequested = false;

        if(uiListener!=null){
            uiListener.unRegHandler();
        }

        cancelTimer();

        PbUIManager.getInstance().removeStartUpListner();
        PbUpgradeManager.getInstance().onDestroy();
        currentActivity = null;

        startHandler = null;
        taskCallback = null;
        uiListener = null;

        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (upgradeDialog != null && upgradeDialog.isShowing()) {
            upgradeDialog.dismiss();
        }
    }

    /**
     * The activity, callback, register flag and a new handler are rebound on every call, even when
     * already initialized. An app that is already running normally finishes at once without
     * setting initialized, so a following start returns -1.
     */
    public void  initContext(Activity activity, PbStartTaskCallback taskCallback, boolean isStartWithRegister, boolean isModular)
    {
        startWithRegister = isStartWithRegister;
        currentActivity = activity;
        this.taskCallback = taskCallback;
        startHandler = new PbStartHandler(currentActivity);
        if(initialized){
            return;
        }

        if(PbMobileApplication.isAppNormal()){
            dispatchStartupProcess(STARTUP_ACTION.PB_STARTUP_FINISH, STARTUP_STATE.START_APP_LAUNCH, 100);
            return;
        }

        // Registers this singleton with the startup kit so the PbStartupUIListener callbacks below
        // reach it.
        PbKitMain.getInstance().registerStartup(PbStartupUIController.getInstance());
        initStartupServices();

        uiListener = PbUIManager.getInstance().getStartUpListner();
        if(uiListener!=null){
            uiListener.regHandler(startHandler);
        }

        if(isModular){
            // A modular launch stores a marker intent for the SDK modular manager; otherwise the
            // app status is set to 1 right away.
            Intent intent = new Intent();
            intent.putExtra(PbSDKConst.KEY_MODULAR, PbSDKConst.VALUE_TRUE);
            PbSDKModular.getInstance().saveModularIntent(intent);
        }
        else{
            PbMobileApplication.APP_STATUS = 1;
        }

        initialized = true;
    }

    /**
     * 重新开始，如果已经启动完成就是无效的
     * @return  0  已重新发起启动，
     *          -1 没初始化,需要先调initContext才可以执行本函数,
     *          -2 启动控制器未设置，
     *          -3 之前已调用过启动，或启动已经结束
     */
    public int reStart()
    {
        if(!initialized){
            return -1;
        }
        if(startupController == null){
            return -2;
        }
        if(startRequested){
            return -3;
        }

        // The resume point relies on action values growing in startup order. At or past
        // PB_HQ_LOGIN only the quote connection is retried, with a timer. At or past
        // PB_UPGRADE_FINISH the post-task steps of onStartupFinish run again. Anything earlier
        // restarts all tasks with the stored autoConnect.
        STARTUP_ACTION cur = startupController.getCurrentStartupAction();
        if(cur == STARTUP_ACTION.PB_STARTUP_FINISH){
            startRequested = true;
            return -3;
        }

        if(cur.getValue()>=STARTUP_ACTION.PB_HQ_LOGIN.getValue()){
            reconnectHq(true);
        }
        else if(cur.getValue()>=STARTUP_ACTION.PB_UPGRADE_FINISH.getValue()){
            // With no handler bound the post-task steps are skipped, yet the call still counts as
            // requested and returns 0.
            if(startHandler != null){
                startHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 初始化相关数据
                        initAppData();
                        //检查条件单使用的URL
                        PbBindAccountManager.getInstance().checkConditionServerUrl();
                        routeStartup();
                    }
                });
            }
        }else{
            startupController.configStartupTaskAndStart(autoConnect);
        }
        startRequested = true;
        return 0;
    }

    public int start(boolean autoConnect)
    {
        // Stored before the checks, so even a call that returns an error sets the value a later
        // reStart will use.
        this.autoConnect = autoConnect;
        if(!initialized){
            return -1;
        }
        if(startupController == null){
            return -2;
        }
        if(startRequested){
            return -3;
        }
        startupController.configStartupTaskAndStart(autoConnect);
        startRequested = true;
        return 0;
    }

    @Override
    public void showMainScreen() {
    }

    @Override
    public void dismissDialog(Dialog msg) {
        // 当前不释放任何对话框
        switch (msg) {
            default:
                break;
        }
    }

    @Override
    public void onTaskFinish(String taskName) {

    }

    @Override
    public void onStartupFinish() {
        // The follow-up work is posted, so initAppData and routeStartup run on the handler's
        // thread rather than in the caller's stack.
        if(startHandler == null){
            return;
        }

        startHandler.post(new Runnable() {
            @Override
            public void run() {
                // 初始化相关数据
                initAppData();
                //检查条件单使用的URL
                PbBindAccountManager.getInstance().checkConditionServerUrl();
                routeStartup();
            }
        });
    }

    @Override
    public void onFailure(STARTUP_ACTION taskName, int cause, String message) {

    }

    @Override
    public void onStartupProcess(final STARTUP_ACTION action, final STARTUP_STATE state, final int progress) {
        // Only configuration, batch download and upgrade-start progress reach the task callback;
        // the login and finish steps are reported from the handler paths above instead.
        switch (action) {
            case PB_CONFIG_CENTER:
            case PB_BATCH_DOWNLOAD:
            case PB_UPGRADE_START:
                dispatchStartupProcess(action, state, progress);
                break;
            default:
                break;
        }


    }

    /**
     * A non-null result stores the token and completes registration. A null result falls back to a
     * login without the saved flag, and when that login does not return -1, the token info and its
     * file are removed.
     */
    public void setCloudCertifyResult(JSONObject result){
        //如果登录成功会返回tokenInfo,登录失败就立即登录
        if(result!=null){
            PbGlobalData.getInstance().setCloudCertifyTokenInfo(result, true);
            PbRegisterManager.getInstance().doSuccessRegister();
        }else{
            int retLogin = PbRegisterManager.getInstance().doLogin(false);
            if(retLogin!=-1){
                //清除认证数据
                PbGlobalData.getInstance().clearCloudCertifyTokenInfo();
                //同时也删除本地文件
                PbGlobalData.getInstance().deleteTokenFile();
            }
        }
    }
}

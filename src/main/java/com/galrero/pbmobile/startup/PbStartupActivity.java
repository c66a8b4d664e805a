/*
 * Runs the app's launch screen: it checks whether this launch is a relaunch, gates startup behind
 * a versioned privacy notice, checks connectivity, optionally resolves the chosen company group,
 * then lets PbStartupUIController drive startup and report back through onStartupProcess. onCreate
 * builds the views and may show the notice; onResume calls startSplash only while no notice is
 * pending, and onPrivacyAgreed calls it after the user accepts. Reported progress goes to a bar
 * whose value never drops. On PB_STARTUP_FINISH, showMainPage shows an intro page or calls
 * finishStartup, which picks the target page by a fixed priority; while the app is hidden,
 * pendingMainPage defers this to the next onResume.
 */
package com.galrero.pbmobile.startup;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.pbjg.PbJgManager;
import com.galrero.pbkit.startup.PbStartupController;
import com.galrero.pbkit.upgrade.PbUpgradeManager;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbLinearlayout;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.jgchoose.PbJgChooseActivity;
import com.galrero.pbmobile.startup.newfutures.NewFutresManager;
import com.galrero.pbmobile.startup.pbsdkmodularmanager.PbSDKModular;
import com.galrero.pbmobile.startup.startupadv.StartupImgLoader;
import com.galrero.pbmobile.utils.PbExcuteAsRoot;
import com.galrero.pbmobile.utils.PbSchemeUtils;
import com.galrero.pbmobile.utils.rxpermissions2.RxPermissions;
import com.galrero.pbmobile.ytz.PbYTZNotificationManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbShareInstallDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import io.reactivex.disposables.Disposable;

/**
 * 启动界面Activity.
 */
public class PbStartupActivity extends FragmentActivity implements PbStartTaskCallback {

    private static final String logTag = "PbStartupActivity 启动页";

    /**
     * Request code for the company chooser; onActivityResult matches it to resume the startup flow
     * after the chooser returns.
     */
    private static final int REQUEST_JG_CHOOSE = 10001;

    private Context context;

    private ImageView startupImage;
    private ProgressBar progressBar;
    private RxPermissions rxPermissions; //权限管理器

    public int startupTimeout; //超时时间
    /**
     * Created on the main looper in initViews; updateAgreeState posts every agree-button change
     * through it, and onDestroy clears its queue and sets it to null.
     */
    public Handler mainHandler;
    private Disposable disposable;
    private AlertDialog alertDialog;
    private View privacyView;
    private View nextPageView;
    private PbLinearlayout confirmLayout;
    private PbTextView agreeButton;

    /**
     * Reads the last accepted notice version, defaulting to "0" when none is stored;
     * savePrivacyVersion writes the same MySettingConfig key.
     */
    private String getPrivacyPolicyVersion() {
        String version = "0";
        version = PbPreferenceEngine.getInstance().getString("MySettingConfig", "PrivacyPolicyVersion", version);
        return version;
    }

    /**
     * Static accessors like this one let the anonymous listeners in showPrivacy and
     * updateAgreeState reach private state through the activity they are given.
     */
    public static PbTextView getAgreeButton(PbStartupActivity activity) {
        return activity.agreeButton;
    }

    /**
     * These six fields are refreshed on each needShowPrivacy call, and showPrivacy builds its text
     * from them, so needShowPrivacy must run first.
     */
    public String privacyPolicyMsg;
    public String privacyPolicyUrl;
    public String privacyPolicyUrlTitle;
    public String userAgreementMsg;
    public String userAgreementUrl;
    public String userAgreementUrlTitle;
    /**
     * Counts taps on the next-page control; at 5 or more the agree button is enabled even without
     * scrolling to the end.
     */
    private int nextClickCount = 0;
    /**
     * Written only inside the runnable posted by updateAgreeState, so it lags a call to that
     * method by one main-loop turn.
     */
    private boolean scrolledToBottom = false;
    /**
     * Viewport height of the notice scroll view, captured by its layout listener; stays 0 until
     * the first layout.
     */
    public int contentHeight = 0;
    /**
     * Full measured height of the notice text; scrollY plus contentHeight reaching it counts as
     * having read to the end.
     */
    public int scrollThreshold = 0;
    /**
     * Set when checkIfRelaunch handled the launch; onResume then returns early, since no layout
     * was set and no startup flow is needed.
     */
    private boolean relaunching = false;
    /**
     * Set by onTrimMemory when the UI is hidden and cleared by onResume; showMainPage defers while
     * it is true.
     */
    private boolean inBackground = false;
    /**
     * True until the network check has run once; startSplash clears it so later resumes do not
     * start the startup flow again.
     */
    private boolean splashChecked = true;
    /**
     * Set by showMainPage when it had to defer; onResume sees it and calls showMainPage again.
     */
    private boolean pendingMainPage = false;
    /**
     * Highest progress shown so far; updateProgress keeps the bar at this value so late, lower
     * reports cannot move it back.
     */
    public int progressValue = 0;

    /**
     * 检查是否被系统重启后恢复堆栈重新自己
     */
    private boolean checkIfRelaunch() {
        // The intent is handed over before either check, so it is saved even when this method
        // returns true.
        PbSDKModular.getInstance().saveModularIntent(getIntent());

        // In modular mode, a finished earlier load skips every startup step and forwards straight
        // to the target page.
        if (PbSDKModular.getInstance().isModularBoolean() && PbSDKModular.getInstance().isStartLoadingFinish) {
            PbLog.d("onTextMessage", " pb modular has finished loading last time.");
            finishStartup(true);
            return true;
        }

        // An existing main activity means the process kept its stack, so startup is skipped; the
        // false argument can still be overridden inside launchTargetPage.
        if (PbActivityStack.getInstance().getMainActivity() != null) {
            PbLog.d(logTag, "PbMainActiviy already exists in the stack, it means this is a relaunch.");
            finishStartup(false);
            return true;
        }

        return false;
    }

    /**
     * 测量隐私条款文本高度
     */
    private int measureViewHeight(TextView view) {
        if (view == null) {
            return 0;
        }
        // Width is the full screen width, used as an AT_MOST limit so the text wraps as it would
        // on screen.
        int width = getResources().getDisplayMetrics().widthPixels
                - PbViewTools.dip2px(this, 0);
        int measureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        // A height spec of 0 is UNSPECIFIED with size 0, so the view reports the full height of
        // its wrapped text.
        view.measure(measureSpec, 0);

        return view.getMeasuredHeight() + 0;
    }

    private void exitApp() {
        // Hides the notice first, then exits through the activity stack.
        hidePrivacy();
        PbActivityStack.getInstance().AppExit(false);
    }

    /**
     * 初始化
     */
    private void initViews() {
        startupImage = findViewById(R.id.img_startup);
        // Modular mode uses its own progress bar and shows the hint view, which updateProgress
        // later fills with state names.
        if (PbSDKModular.getInstance().isModularBoolean()) {
            TextView modularHintView = findViewById(R.id.pb_modular_progress_hint);
            modularHintView.setVisibility(View.VISIBLE);
            progressBar = findViewById(R.id.pb_modular_progressbar);
        } else {
            progressBar = findViewById(R.id.pbprogressbar);
        }
        progressBar.setVisibility(View.VISIBLE);

        //进度条最大100
        progressBar.setMax(100);
        progressBar.setProgress(0);

        startupTimeout = 800 * 1000;

        // Must exist before showPrivacy runs, because updateAgreeState posts through it at once.
        mainHandler = new Handler(getMainLooper());
        //加载启动图片
        new StartupImgLoader(this, startupImage, PbSDKModular.getInstance().isModularBoolean());

        //初始化权限
        rxPermissions = new RxPermissions(this);
    }

    /**
     * The view argument is ignored; the method only matches the dialog button's lambda shape.
     */
    private static void exitAppOnClick(View v) {
        PbActivityStack.getInstance().AppExit(false);
    }

    public static void handleRefuse(PbStartupActivity activity) {
        activity.exitApp();
    }

    public static void openUrl(PbStartupActivity activity, String url) {
        activity.openWebUrl(url);
    }

    public static void updateAgreeStateFor(PbStartupActivity activity, boolean bottom) {
        activity.updateAgreeState(bottom);
    }

    /**
     * Callback for requestJGList; errorCode and info are not read here. Store pack versions are
     * set before needRechooseJGID and isStoreOnReview are asked.
     */
    private void onJGListReceived(int errorCode, String info) {

        /*配置上包的版本号*/
        PbJgManager.getInstance().setStorePackVersions(getResources().getString(R.string.APP_STORE_VERSION_HUAWEI),
                getResources().getString(R.string.APP_STORE_VERSION_XIAOMI), getResources().getString(R.string.APP_STORE_VERSION_QQ));

        //判断是否需要进行选择
        if (PbJgManager.getInstance().needRechooseJGID() && !PbJgManager.getInstance().isStoreOnReview()) {
            // The old choice is removed before the chooser opens; startup then waits for
            // onActivityResult.
            PbJgManager.getInstance().deleteOldChosenJGID();

            // 期货公司选择：  选择进行中
            Intent intent = new Intent(this, PbJgChooseActivity.class);
            startActivityForResult(intent, REQUEST_JG_CHOOSE);
        } else {
            // No new choice is needed, so a saved group id, if any, is applied before the init
            // flow starts; an empty id skips processing.
            String oldJGID = PbJgManager.getInstance().getChosenJGID();

            if (!TextUtils.isEmpty(oldJGID)) {
                // 无需进行选择，直接启动原来启动流程
                PbJgManager.getInstance().processJGBaseInfo(oldJGID);
            }

            //进入app启动流程
            startInitFlow(true);
        }
    }

    /**
     * Does the same as onIntroConfirmed: forwards to the target page, then records the image
     * version through saveLoadImgVersion.
     */
    private void onIntroSkip(View v) {
        finishStartup(true);
        PbGlobalData.getInstance().saveLoadImgVersion();
    }

    /**
     * 点击隐私协议
     */
    public static void onAgreeClicked(PbStartupActivity activity) {
        activity.onPrivacyAgreed();
    }

    /**
     * Because updateProgress never lowers the bar, this moves it to 95 unless it is already
     * higher, then picks the page to open.
     */
    private void finishStartup(boolean forwardToTarget) {
        // update progress to 95%
        updateProgress(95, PbStartupController.STARTUP_STATE.START_HQS_COM_SRVREADY.getName());
        launchTargetPage(forwardToTarget);
    }

    public static boolean setScrolledToBottom(PbStartupActivity activity, boolean value) {
        activity.scrolledToBottom = value;
        return activity.scrolledToBottom;
    }

    public static int incrementNextClickCount(PbStartupActivity activity) {
        // Post-increment returns the count before the tap; with 4 stored it returns 4 and leaves
        // 5.
        return activity.nextClickCount++;
    }

    private void onIntroConfirmed(View v) {
        finishStartup(true);
        PbGlobalData.getInstance().saveLoadImgVersion();
    }

    /**
     * Targets are tried in order: notification intent, share-install intent, scheme share intent,
     * then this activity's own intent; the first non-null one wins and the rest are skipped.
     */
    private void launchTargetPage(boolean forwardToTarget) {
        //通知跳转
        Intent notifyIntent = PbYTZNotificationManager.getNotificationIntent(this);
        if (notifyIntent != null) {
            execMainIntent(notifyIntent);
            return;
        }

        //分享安装跳转
        Intent shareInstallIntent = PbShareInstallDataManager.getInstance().getShareInstallIntent(this);
        if (shareInstallIntent != null) {
            execMainIntent(shareInstallIntent);
            return;
        }

        //分享链接跳转
        Intent schemeIntent = PbSchemeUtils.getShareIntent(this);
        if (schemeIntent != null) {
            execMainIntent(schemeIntent);
            return;
        }

        Intent intent = getIntent();
        // A non-null launch intent forces forwardToTarget to true, so the caller's false only
        // takes effect when getIntent() returns null.
        if (intent != null) {
            forwardToTarget = true;
        } else {
            intent = new Intent();
        }

        if (forwardToTarget) {
            //进入app主界面
            PbUICommand uiCommand = new PbUICommand(600001, this, intent, true);
            PbUIManager.getInstance().execUICommand(uiCommand);
        } else {
            // With nothing to forward to, only this screen closes, leaving the existing stack in
            // place.
            finish();
        }
    }

    public static int getNextClickCount(PbStartupActivity activity) {
        return activity.nextClickCount;
    }

    /**
     * fromCreate is true on the direct path and false when resuming after the company chooser.
     */
    private void startInitFlow(boolean fromCreate) {
        updateProgress(5, PbStartupController.STARTUP_STATE.START_INIT.getName());
        PbStartupUIController.getInstance().start(fromCreate);
    }

    /**
     * Returns true only when the flow now waits for onJGListReceived; false means the caller must
     * call startInitFlow itself. Apps for which isAPPPoboZSCF is false skip this entirely.
     */
    private boolean requestJGListIfNeeded() {
        if (PbGlobalData.getInstance().isAPPPoboZSCF()) {
            updateProgress(5, PbStartupController.STARTUP_STATE.START_PRECHECK_JGLIST.getName());

            if (PbJgManager.getInstance().needRechooseJGID()) {
                // 请求分组列表
                PbJgManager.getInstance().requestJGList(this::onJGListReceived);
                return true;
            } else {
                // A saved group id is applied at once, and the list is refreshed in the background
                // with a null callback, so startup continues without waiting.
                String oldJGID = PbJgManager.getInstance().getChosenJGID();

                if (!TextUtils.isEmpty(oldJGID)) {
                    // 无需进行选择，处理分组信息
                    PbJgManager.getInstance().processJGBaseInfo(oldJGID);
                }

                // 后台异步加载分组列表
                PbJgManager.getInstance().requestJGList(null);
            }
        }
        return false;
    }

    public static boolean isScrolledToBottom(PbStartupActivity activity) {
        return activity.scrolledToBottom;
    }

    public static View getNextPageView(PbStartupActivity activity) {
        return activity.nextPageView;
    }

    /**
     * 判断是否需要进行隐私条款的显示
     */
    private boolean needShowPrivacy() {
        // Each call reloads the six notice fields as a side effect, even when the result is false.
        privacyPolicyMsg = PbGlobalData.getInstance().readFieldFromPrivacy("privacyPolicyMsg");
        privacyPolicyUrl = PbGlobalData.getInstance().readFieldFromPrivacy("privacyPolicyUrl");
        privacyPolicyUrlTitle = PbGlobalData.getInstance().readFieldFromPrivacy("privacyPolicyUrlTitle");
        userAgreementMsg = PbGlobalData.getInstance().readFieldFromPrivacy("userAgreementMsg");
        userAgreementUrl = PbGlobalData.getInstance().readFieldFromPrivacy("userAgreementUrl");
        userAgreementUrlTitle = PbGlobalData.getInstance().readFieldFromPrivacy("userAgreementUrlTitle");

        // Both messages empty means there is nothing to show, whatever the version.
        boolean hasContent = !TextUtils.isEmpty(privacyPolicyMsg) || !TextUtils.isEmpty(userAgreementMsg);
        if (hasContent) {
            String oldVersion = getPrivacyPolicyVersion();
            String curVersion = PbGlobalData.getInstance().readFieldFromPrivacy("version");
            int oldVerInt = PbSTD.StringToInt(oldVersion);
            int curVerInt = PbSTD.StringToInt(curVersion);
            // Versions compare as integers: stored "2" and current "3" gives 3 > 2, so the notice
            // shows; equal values do not, which is how accepting hides it.
            if (curVerInt > oldVerInt) {
                return true;
            }
        }

        return false;
    }

    public static PbLinearlayout getConfirmLayout(PbStartupActivity activity) {
        return activity.confirmLayout;
    }

    /**
     * Null-safe because the notice view is only looked up in showPrivacy, which may never run.
     */
    public void hidePrivacy() {
        if (privacyView != null) {
            privacyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a REQUEST_JG_CHOOSE result with RESULT_OK resumes startup; any other result does
        // nothing here.
        super.onActivityResult(requestCode, resultCode, data);

        //当从期货公司选择页面返回时
        if (requestCode == REQUEST_JG_CHOOSE && resultCode == RESULT_OK) {
            PbLog.d(logTag, "期货公司选择： 选择完成->进行原来的启动流程");
            // 进行原来的启动流程
            startInitFlow(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the field is filled for anything called during creation.
        context = this;
        super.onCreate(savedInstanceState);

        // Registered before the relaunch check so onDestroy's removeActivity covers both paths.
        PbActivityStack.getInstance().addActivity(this);
        // On a relaunch the method returns before setContentView, so views, handler and controller
        // context stay unset.
        if (checkIfRelaunch()) {
            relaunching = true;
            PbLog.d(logTag, "onCreate checkIfRelaunch return true");
            return;
        }

        PbStartupUIController.getInstance().initContext(this, this, true, false);
        PbGlobalData.getInstance().setTradeLoginProduct(-9999); //用于重置TradeLoginProduct

        // Window features must be requested before setContentView, or Android throws.
        setupWindow();
        setContentView(R.layout.pb_startup_activity);

        initViews();

        // In onCreate this runs after initViews, so mainHandler exists when showPrivacy calls
        // updateAgreeState.
        if (needShowPrivacy()) {
            showPrivacy();
        }

        // Only shows a short notice; startup continues the same on rooted devices.
        if (PbExcuteAsRoot.isRootSystem()) {
            Toast.makeText(this, context.getString(R.string.IDS_APP_NAME) + "软件运行在Root设备上", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        // Disposes only a live subscription, so a null or already-disposed one is skipped.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if (mainHandler != null) {
            // Dropping queued runnables stops updateAgreeState work from touching views after
            // destruction.
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        // Matches the addActivity in onCreate and releases the controller's context.
        PbActivityStack.getInstance().removeActivity(this);
        PbStartupUIController.getInstance().destroyContext();

        PbLog.d(logTag, "onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //监听返回键，退出程序
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Back exits the whole app instead of only this screen, and returning true consumes
            // the key.
            PbActivityStack.getInstance().AppExit(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        PbActivityStack.getInstance().activityOnResume(this);

        // Cleared before the checks below so a deferred main page is no longer blocked.
        inBackground = false;
        // A relaunch already forwarded in onCreate, so nothing else runs.
        if (relaunching) {
            return;
        }

        // A page deferred by showMainPage while in the background is shown now, and the checks
        // below are skipped.
        if (pendingMainPage) {
            showMainPage();
            return;
        }

        //检查是否是点击升级下载后返回的
        PbUpgradeManager.getInstance().checkWhetherClickUpdate();

        // While a newer notice is unaccepted, startup waits; onPrivacyAgreed calls startSplash
        // instead.
        if (!needShowPrivacy()) {
            PbLog.d(logTag,"onResume  splash start ");
            startSplash();
        }
    }

    @Override
    public void onStartupProcess(PbStartupController.STARTUP_ACTION type, PbStartupController.STARTUP_STATE state, int progress) {
        // The five progress actions behave the same; a null state passes an empty text, which
        // updateProgress ignores, so the hint keeps its old text.
        switch (type) {
            case PB_CONFIG_CENTER:
                updateProgress(progress, state != null ? state.getName() : "");
                break;
            case PB_BATCH_DOWNLOAD:
                updateProgress(progress, state != null ? state.getName() : "");
                break;
            case PB_UPGRADE_START:
                updateProgress(progress, state != null ? state.getName() : "");
                break;
            case PB_REGISTER:
                updateProgress(progress, state != null ? state.getName() : "");
                break;
            case PB_HQ_LOGIN:
                updateProgress(progress, state != null ? state.getName() : "");
                break;
            case PB_STARTUP_FINISH:
                // End of the controller's startup; the main page may still be deferred if the app
                // is hidden.
                showMainPage();
                break;
            default:
                break;
        }
    }

    @Override
    public void onTrimMemory(int level) {
        PbLog.i(logTag, "onTrimMemory-->> " + level);
        // Only TRIM_MEMORY_UI_HIDDEN changes state; other levels are just logged.
        switch (level) {
            case ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN:
                inBackground = true;
                break;
        }
    }

    public void showMainPage() {
        // Cleared first so a call from onResume does not trigger itself again.
        if (pendingMainPage) {
            pendingMainPage = false;
        }

        boolean isPluginMode = PbSDKModular.getInstance().isModularBoolean();
        boolean startupImgExist = PbGlobalData.getInstance().isStartupImgExist();
        boolean loadImgDate = PbGlobalData.getInstance().isLoadImgVersionUpdate();
        // Counts as a first install only when a startup image exists and the load-image version
        // reports an update.
        boolean isFirstInstallApp = startupImgExist && loadImgDate;
        // Deferred rather than dropped; onResume sees pendingMainPage and calls this method again.
        if (inBackground) {
            PbLog.d(logTag, "APP in backgroud and cannot show main page");
            pendingMainPage = true;
            return;
        }

        //只有普通模式首次安装时显示介绍页
        if (!isPluginMode && isFirstInstallApp && !PbGlobalData.getInstance().isNeedHideTrade()) {
            // The intro page runs only outside modular mode, on a first install, and when
            // isNeedHideTrade is false; its two callbacks then call finishStartup.
            ViewGroup contentView = findViewById(R.id.fl_intro_container);
            new NewFutresManager(this, contentView, this::onIntroConfirmed, this::onIntroSkip);
            //重置
            PbGlobalData.getInstance().setIgnoringBatteryOptimizations(false);
        } else {
            // Every other case forwards straight to the target page.
            PbLog.d(logTag, "execute show main page");
            finishStartup(true);
        }
    }

    public void showPrivacy() {
        privacyView = findViewById(R.id.rlayout_privacy);
        privacyView.setVisibility(View.VISIBLE);
        // The title comes from the same notice source as the fields read in needShowPrivacy.
        String title = PbGlobalData.getInstance().readFieldFromPrivacy("title");

        PbTextView titleView = findViewById(R.id.ptv_privacy_title);
        titleView.setText(title);

        SpannableStringBuilder sb = new SpannableStringBuilder();
        // Each paragraph starts on a new line indented by two full-width spaces; the replace calls
        // below apply the same indent to line breaks inside messages.
        sb.append("\n　　");

        //隐私政策
        if (!TextUtils.isEmpty(privacyPolicyMsg) && !TextUtils.isEmpty(privacyPolicyUrl)) {
            // A section is added only when both its message and its URL are non-empty.
            sb.append(privacyPolicyMsg.replace("\n", "\n　　"));
            sb.append("\n　　");

            //可点击文字+点击事件
            int start = sb.length();
            // start and end bound just the link title so only that text gets color and click
            // handling.
            sb.append(privacyPolicyUrlTitle);
            int end = sb.length();

            // EXCLUSIVE_EXCLUSIVE keeps the span from growing over the text appended after it.
            sb.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_1")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Tapping the title opens the policy URL through openWebUrl.
            sb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    openUrl(PbStartupActivity.this, privacyPolicyUrl);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            sb.append("\n　　");
        }

        //用户协议
        if (!TextUtils.isEmpty(userAgreementMsg) && !TextUtils.isEmpty(userAgreementUrl)) {
            // Same layout as the policy section, but it ends with a plain newline instead of a new
            // indent.
            sb.append(userAgreementMsg.replace("\n", "\n　　"));
            sb.append("\n　　");

            //可点击文字+点击事件
            int start = sb.length();
            sb.append(userAgreementUrlTitle);
            int end = sb.length();

            sb.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_1")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    openUrl(PbStartupActivity.this, userAgreementUrl);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            sb.append("\n");
        }

        TextView privacyContentTV = findViewById(R.id.ptv_privacy_content);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        privacyContentTV.setMovementMethod(LinkMovementMethod.getInstance());
        privacyContentTV.setText(sb);

        final NestedScrollView nestedScrollView = findViewById(R.id.nsv_content);

        nextPageView = findViewById(R.id.next_page);
        confirmLayout = findViewById(R.id.layout_confirm);
        View refuseButton = findViewById(R.id.btn_refuse);
        agreeButton = findViewById(R.id.btn_agree);
        refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleRefuse(PbStartupActivity.this);
            }
        });

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAgreeClicked(PbStartupActivity.this);
            }
        });

        // Measured now, before layout, so the listeners below compare against the full text
        // height.
        scrollThreshold = measureViewHeight(privacyContentTV);

        //马上更新状态
        updateAgreeState(false);

        //响应滑动
        nestedScrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Runs on each layout of the scroll view but only acts when its height changed or
                // was never captured.
                int viewHeight = nestedScrollView.getMeasuredHeight();
                if (contentHeight > 0 && contentHeight == viewHeight) {
                    return;
                }

                contentHeight = nestedScrollView.getMeasuredHeight();
                // If the viewport is already as tall as the text, everything is visible and
                // agreeing is allowed at once.
                if (contentHeight >= scrollThreshold) {
                    updateAgreeStateFor(PbStartupActivity.this, true);
                }
            }
        });

        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The bottom of the visible area is scrollY plus viewport height; with threshold
                // 2400 and viewport 800, reaching scrollY 1600 enables agreeing.
                int current = scrollY + contentHeight;
                if (current >= scrollThreshold) {
                    updateAgreeStateFor(PbStartupActivity.this, true);
                }
            }
        });

        //点击下一页
        nextPageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap pages down by one viewport height, or jumps to the threshold position
                // once the end is already visible.
                int scrollY = nestedScrollView.getScrollY();
                int current = scrollY + contentHeight;
                //还未到达底部，进行滚动
                if (current < scrollThreshold) {
                    nestedScrollView.scrollBy(0, contentHeight);
                } else {
                    nestedScrollView.scrollTo(0, scrollThreshold);
                }

                // The fifth tap makes the count 5; if the end still has not been reached, that tap
                // enables agreeing anyway.
                incrementNextClickCount(PbStartupActivity.this);

                if (getNextClickCount(PbStartupActivity.this) >= 5 && !isScrolledToBottom(PbStartupActivity.this)) {
                    updateAgreeStateFor(PbStartupActivity.this, true);
                }
            }
        });
    }

    /**
     * Runs the network check at most once per activity instance, whichever of onResume or
     * onPrivacyAgreed calls it first.
     */
    private void startSplash() {
        PbLog.d(logTag, "splash");

        if (splashChecked) {
            PbLog.d(logTag, "splash execute checkNetStatusBeforeStartup");
            checkNetworkBeforeStartup();
            splashChecked = false;
        }
    }

    /**
     * Hides the title bar and goes full screen with a transparent window background; onCreate
     * calls it before setContentView.
     */
    private void setupWindow() {
        //隐藏统一标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //去掉默认背景
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Stores the accepted version under the key getPrivacyPolicyVersion reads, so an equal version
     * no longer shows the notice.
     */
    private void savePrivacyVersion(String version) {
        PbPreferenceEngine.getInstance().saveString("MySettingConfig", "PrivacyPolicyVersion", version);
    }

    private void checkNetworkBeforeStartup() {
        // Connected or connecting both count as online; without an active network the dialog below
        // blocks startup.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        boolean bConnected = (info != null && info.isConnectedOrConnecting());
        if (!bConnected) {
            // The dialog can't be dismissed by back or outside taps, so the user must retry or
            // exit.
            new PbAlertDialog(this).builder()
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setTitle("提示")
                    .setPositiveButton("确定", (v) -> {
                        // Retry checks again and either starts the flow or opens a new dialog
                        // through checkNetworkBeforeStartup.
                        onNetworkRetry(cm, v);
                    })
                    .setNegativeButton("退出", (v) -> {
                        exitAppOnClick(v);
                    })
                    .setMsg(getNoNetworkMsg()).show();
        } else {
            startStartupFlow();
        }
    }

    /**
     * Sends the chosen intent with the same command id and flag that launchTargetPage uses for the
     * default page.
     */
    private void execMainIntent(Intent intent) {
        PbUICommand uiCommand = new PbUICommand(600001, this, intent, true);
        PbUIManager.getInstance().execUICommand(uiCommand);
    }

    /**
     * Passes the URL as the "url" extra through command 900004 with the flag set to false.
     */
    private void openWebUrl(String url) {
        Intent intent = new Intent();
        intent.putExtra("url", url);
        PbUICommand uiCommand = new PbUICommand(900004, this, intent, false);
        PbUIManager.getInstance().execUICommand(uiCommand);
    }

    /**
     * Changes are posted, so they apply on a later main-loop turn; needs mainHandler, which
     * initViews creates.
     */
    private void updateAgreeState(final boolean isScrolledToBottom) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                setScrolledToBottom(PbStartupActivity.this, isScrolledToBottom);
                // At the end, the next-page control hides and the agree button is enabled with the
                // c_21_6 color.
                if (isScrolledToBottom) {
                    if (getNextPageView(PbStartupActivity.this) != null) {
                        getNextPageView(PbStartupActivity.this).setVisibility(View.GONE);
                    }
                    if (getConfirmLayout(PbStartupActivity.this) != null) {
                        getConfirmLayout(PbStartupActivity.this).setVisibility(View.VISIBLE);
                        getAgreeButton(PbStartupActivity.this).setEnabled(true);
                        getAgreeButton(PbStartupActivity.this).setPbTextColor("c_21_6");
                    }
                } else {
                    // Before the end, next-page shows and the confirm row stays visible but agree
                    // is disabled and colored c_22_18.
                    if (getNextPageView(PbStartupActivity.this) != null) {
                        getNextPageView(PbStartupActivity.this).setVisibility(View.VISIBLE);
                    }
                    if (getConfirmLayout(PbStartupActivity.this) != null) {
                        getConfirmLayout(PbStartupActivity.this).setVisibility(View.VISIBLE);
                        getAgreeButton(PbStartupActivity.this).setEnabled(false);
                        getAgreeButton(PbStartupActivity.this).setPbTextColor("c_22_18");
                    }
                }
            }
        });
    }

    /**
     * Saves the current version before hiding the notice, so the needShowPrivacy checks in later
     * onResume calls return false.
     */
    private void onPrivacyAgreed() {
        String curVersion = PbGlobalData.getInstance().readFieldFromPrivacy("version");
        savePrivacyVersion(curVersion);

        //隐藏隐私条款
        hidePrivacy();
        // Starts the network check that onResume skipped while the notice was pending.
        startSplash();
    }

    /**
     * Either waits for the group list callback or goes straight into the init flow.
     */
    private void startStartupFlow() {
        //首先查询分组列表
        if (requestJGListIfNeeded()) {
            PbLog.d(logTag, "checkUpdateJGList return true");
            return;
        }

        //进入app启动流程
        startInitFlow(true);
    }

    /**
     * Keeps the larger of the stored and new value: at 40, a report of 5 leaves the bar at 40.
     */
    private void updateProgress(int progressValue, String txt) {
        if (progressBar != null) {
            if (this.progressValue<progressValue) {
                this.progressValue = progressValue;
            }
            progressBar.setProgress(this.progressValue);
        }
        TextView textView = findViewById(R.id.pb_modular_progress_hint);

        // No hint view means there is no text to update, so only the bar changed.
        if (textView == null) {
            // textView 在引导页的时候需要进行隐藏
            return;
        }
        // The hint text is updated only when isLoadProgressMsgShow allows it and the text is
        // non-empty.
        if (!PbGlobalData.getInstance().isLoadProgressMsgShow()) {
            return;
        }

        if (!TextUtils.isEmpty(txt))
            textView.setText(txt);
    }

    /**
     * A button tap rechecks the same ConnectivityManager; still offline means
     * checkNetworkBeforeStartup shows a new dialog.
     */
    private void onNetworkRetry(ConnectivityManager cm, View v) {
        NetworkInfo info = cm.getActiveNetworkInfo();
        boolean bConnected = (info != null && info.isConnectedOrConnecting());
        if (bConnected) {
            startStartupFlow();
        }else {
            checkNetworkBeforeStartup();
        }
    }

    private String getNoNetworkMsg() {
        return "无可用网络,请检查网络";
    }
}

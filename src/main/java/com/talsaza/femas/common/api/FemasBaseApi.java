/*
 * Holds the process-wide singleton that sets up shared app services and then follows every
 * activity through lifecycle callbacks. init must run first: it stores the application context,
 * starts HybridX, optionally enables Countly and the update checker, normalises the business host,
 * registers the callbacks and writes channel and link-type values to storage. From then on each
 * activity start re-checks the trade session timer and passes through applyWebViewSettings. The
 * timer task runs on the main-looper handler, which the messenger also uses. A weak activity list
 * feeds the finish and kill helpers, and requestLinkConfig fetches a link configuration and
 * narrows several links to one by weighted random choice.
 */
package com.talsaza.femas.common.api;

import app.base.net.request.progress.ProgressIndicator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.os.RemoteException;
import android.webkit.WebSettings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talsaza.femas.common.bean.FmBaseConfig;
import com.talsaza.femas.common.bean.LinkConfig;
import com.talsaza.femas.common.DebugLog;
import com.talsaza.femas.common.VersionCheckSocket;
import com.talsaza.femas.common.interfaces.FmFundCallBack;
import com.talsaza.femas.common.interfaces.IFemasInitListener;
import com.talsaza.femas.common.interfaces.IFmAnalyticsListener;
import com.talsaza.femas.common.interfaces.impl.CountlyAnalytics;
import com.talsaza.femas.common.manager.FmBroadcastManager;
import com.talsaza.femas.common.manager.FmStorageManager;
import com.talsaza.femas.common.service.FmPushService;
import com.talsaza.femas.common.util.FmStringUtil;
import com.talsaza.femas.common.util.FmSystemInfoUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import ly.count.android.sdk.Countly;
import ly.count.android.sdk.CountlyConfig;

import org.syvarel.hybridx.HybridActivity;
import org.syvarel.hybridx.HybridView;
import org.syvarel.hybridx.HybridX;
import org.syvarel.hybridx.RemoteActivity;
import org.syvarel.hybridx.views.HxWebView;

import retrofit2.Call;

/**
 * 初始化入口
 */
public class FemasBaseApi implements IFmAnalyticsListener {
    /**
     * Tag passed to DebugLog by every log call in this class.
     */
    private static final String TAG = FemasBaseApi.class.getSimpleName();

    /**
     * Bound to whatever looper is passed in; here that is the main looper, so every message and
     * posted task it runs is on the UI thread.
     */
    public static class DefaultHandler extends Handler {
        public DefaultHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Only message code 1000 is matched; any other code falls through with no effect.
            switch (msg.what) {
                case 1000:
                    String log = "handleMessage: " + msg.getData().get("msg");
                    break;
            }
        }
    }

    /**
     * Shared main-thread handler: the trade timer task and the delayed process kill are posted
     * here, and it also backs the messenger.
     */
    private final Handler handler = new DefaultHandler(Looper.getMainLooper());

    private final VersionCheckSocket webSocket = new VersionCheckSocket();

    /**
     * Given as replyTo on messages sent to a bound service, so the service's replies are delivered
     * to handler.
     */
    private final Messenger messenger = new Messenger(handler);
    /**
     * Weak references let destroyed activities be collected even if a matching removal is missed;
     * entries are added on create, removed on destroy and cleared by finishActivities.
     */
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    private Context context;
    /**
     * When true, applyWebViewSettings also turns off file access on the WebViews it reaches.
     */
    private boolean strictMode;
    private boolean debugEnabled;
    private boolean analyticEnabled;
    private boolean countlyEnabled;
    /**
     * Set when an activity is created with the boolean extra $IS_FEMAS_MAIN_PAGE, and reset once
     * the tracked activity list becomes empty.
     */
    private boolean mainPageLaunched;

    private String businessHost;

    /**
     * Timer length in milliseconds: it is the postDelayed delay and is compared against a
     * currentTimeMillis difference. 0 means no timer.
     */
    private int tradeOnlineDuration;
    /**
     * Wall-clock start of the current timer, or 0 when none is running; both this and the duration
     * must be positive for expiry to count.
     */
    private long tradeOnlineStartTime;
    /**
     * One fixed Runnable instance, so removeCallbacks can cancel exactly the task that was posted.
     */
    private final Runnable tradeOnlineTimeUpTask = this::onTradeTimerTick;

    // 单例
    @SuppressLint("StaticFieldLeak")
    private static volatile FemasBaseApi instance;

    /**
     * Comes from the config, or becomes a CountlyAnalytics instance when a Countly key is set and
     * the config supplied none.
     */
    private IFmAnalyticsListener analyticsListener;

    // Activity回调管理
    private FemasActivityCallbacks activityCallbacks;
    /**
     * A new instance is registered on each init, after the previous one is unregistered, so
     * callbacks never fire twice.
     */
    public class FemasActivityCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
            DebugLog.log(TAG, "onActivityCreated: " + activity + " / " + activity.getTaskId());
            if (countlyEnabled) {
                Countly.onCreate(activity);
            }

            // Tracking starts at creation; the task label is then read from the femas-app-label
            // meta-data, falling back to an empty string.
            activities.add(new WeakReference<>(activity));
            Intent intent = activity.getIntent();
            if (null != intent && intent.getBooleanExtra("$IS_FEMAS_MAIN_PAGE", false)) {
                mainPageLaunched = true;
            }

            String label = FmSystemInfoUtil.getAppMetaStr(activity, "femas-app-label", "");
            ActivityManager.TaskDescription td = new ActivityManager.TaskDescription(label);
            activity.setTaskDescription(td);
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
            DebugLog.log(TAG, "onActivityDestroyed: " + activity + " / " + activity.getTaskId());
            // Matches by identity; i is decremented after a removal so the element that shifts
            // into slot i is still checked. For [A, B, A] destroying A removes both copies and
            // leaves [B].
            for (int i = 0; i < activities.size(); i++) {
                if (activity == activities.get(i).get()) {
                    activities.remove(i);
                    --i;
                }
            }

            if (activities.isEmpty()) {
                mainPageLaunched = false;
            }
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
            DebugLog.log(TAG, "onActivityPaused: " + activity + " / " + activity.getTaskId());
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            DebugLog.log(TAG, "onActivityResumed: " + activity + " / " + activity.getTaskId());
            // The stored background flag is removed before broadcasting, so one return from the
            // background sends FEMAS_APP_REACTIVE only once. getItem defaults to false, and the
            // result is cast to Boolean.
            if (analyticEnabled) {
                Object isBackground = FmStorageManager.getItem(activity, "isFemasAppRunBackground", false);
                if ((Boolean) isBackground) {
                    FmStorageManager.removeItem(activity, "isFemasAppRunBackground");
                    FmBroadcastManager.send(activity, "FEMAS_APP_REACTIVE", null);
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
            DebugLog.log(TAG, "onActivitySaveInstanceState: " + activity + " / " + activity.getTaskId());
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            DebugLog.log(TAG, "onActivityStarted: " + activity + " / " + activity.getTaskId());
            if (countlyEnabled) {
                Countly.sharedInstance().onStart(activity);
            }

            // 检查交易时长
            handleTradeOnlineTimeUp(activity);

            // 重置WebView设置
            applyWebViewSettings(activity);
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            DebugLog.log(TAG, "onActivityStopped: " + activity + " / " + activity.getTaskId());
            if (countlyEnabled) {
                Countly.sharedInstance().onStop();
            }
        }
    }

    /**
     * For an in-process local binder it only fetches the service; any other binder is wrapped in a
     * Messenger and sent message code 1001 with replyTo set, so replies reach handler.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            String log = "onServiceConnected: " + name.toString();
            if (service instanceof FmPushService.LocalBinder) {
                ((FmPushService.LocalBinder) service).getService();
            } else {
                Messenger mService = new Messenger(service);
                Message msg = Message.obtain();

                Bundle data = new Bundle();
                data.putString("msg", "你好Service，我是客户端");
                msg.setData(data);

                msg.replyTo = messenger;
                msg.what = 1001;

                try {
                    // send throws RemoteException when the remote side's process has died; the
                    // error is printed and the connection callback ends normally.
                    mService.send(msg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            String log = "onServiceDisconnected: " + name.toString();
        }
    };

    private FemasBaseApi() {

    }

    /**
     * Double-checked locking: the first null check skips the lock after creation, and the second
     * stops two racing threads from each building an instance. The field is volatile so other
     * threads never see a partly built object.
     */
    public static FemasBaseApi getInstance() {
        if (instance == null) {
            synchronized (FemasBaseApi.class) {
                if (instance == null) {
                    instance = new FemasBaseApi();
                }
            }
        }

        return instance;
    }

    /**
     * Synchronized so overlapping init calls cannot interleave their changes to the callbacks and
     * flags. With a null config the debug, analytics and host fields keep whatever values they
     * held before.
     */
    private synchronized void initWithConfig(Application application, FmBaseConfig config) {
        if (application == null) {
            throw new IllegalArgumentException("Application cannot be null.");
        }

        // 注销旧的Activity回调
        if (null != activityCallbacks) {
            application.unregisterActivityLifecycleCallbacks(activityCallbacks);
            activityCallbacks = null;
        }

        // 应用上下文
        context = application.getApplicationContext();
        HybridX.sharedInstance().init(application);

        // 处理配置文件
        if (null != config) {
            debugEnabled = config.isEnableDebug();

            String countlyKey = config.getCountlyKey();
            String updateHost = config.getAppUpdateHost();
            String updateAppKey = config.getAppUpdateKey();
            String updateSecret = config.getAppUpdateSecret();
            boolean autoCheckUpdate = config.isAutoCheckUpdate();
            analyticEnabled = config.isEnableAnalytic();
            analyticsListener = config.getAnalyticsListener();

            // HybridX启用更新
            if (FmStringUtil.isNotEmpty(updateHost) && FmStringUtil.isNotEmpty(updateAppKey) && FmStringUtil.isNotEmpty(updateSecret)) {
                HybridX.sharedInstance().enableUpdate(updateHost, updateAppKey, updateSecret, autoCheckUpdate);
            }

            // Key不为空才激活Countly
            if (FmStringUtil.isNotEmpty(countlyKey)) {
                CountlyConfig countlyConfig = new CountlyConfig(application, countlyKey, "http://analytics.example");
                countlyConfig.setLoggingEnabled(debugEnabled);
                countlyConfig.enableCrashReporting();
                Countly.sharedInstance().init(countlyConfig);
                if (null == analyticsListener) {
                    analyticsListener = new CountlyAnalytics();
                }
                countlyEnabled = true;
            }

            // 业务Host
            businessHost = config.getBusinessHost();
            // A trailing slash is appended so relative endpoint paths join cleanly, e.g. "abc"
            // becomes "abc/"; null, empty or already slashed values are left as they are.
            if (FmStringUtil.isNotEmpty(businessHost) && !businessHost.endsWith("/")) {
                businessHost += "/";
            }
        }

        // 注册Activity回调
        activityCallbacks = new FemasActivityCallbacks();
        application.registerActivityLifecycleCallbacks(activityCallbacks);

        // 清除旧用户缓存
        application.deleteFile("TRADE_USER");
        application.deleteFile("MOBILE_USER");

        // Market链路类型随机生成
        setRandomMarketLinkType();

        // Channel信息保存
        String apkChannel = FmSystemInfoUtil.getApkChannel(context);
        // The same channel value is stored under two keys, so code reading either key finds it.
        FmStorageManager.setItem(context, "FEMASAPP_APK_CHANNEL", apkChannel);
        FmStorageManager.setItem(context, "APK_CHANNEL", apkChannel);

        // If this meta-data flag is missing, the environment counts as production, since the
        // default is true.
        boolean prodEnv = FmSystemInfoUtil.getAppMetaBool(application, "FEMASAPP_IS_PROD_ENVIRONMENT", true);
        String metaData = "FEMASAPP_IS_PROD_ENVIRONMENT" + ": " + prodEnv;
    }

    /**
     * 初始化
     *
     * @param application 上下文
     */
    public void init(Application application) {
        // Same as init with a config, but every config-driven step is skipped.
        initWithConfig(application, null);
    }

    /**
     * 初始化
     *
     * @param application 上下文
     * @param config      配置
     */
    public void init(Application application, FmBaseConfig config) {
        initWithConfig(application, config);
    }

    /**
     * 请求模块链路地址
     *
     * @param business 链路配置地址
     * @param listener 回调
     */
    public void requestMarketUrl(String business, IFemasInitListener listener) {
        // Shorthand for the three-argument form with no market UI listener.
        requestLinkConfig(business, listener, null);
    }

    /**
     * 请求模块链路地址
     *
     * @param business    链路配置地址
     * @param listener    回调
     * @param forMarketUI 行情地址
     */
    public void requestMarketUrl(String business, IFemasInitListener listener, IFemasInitListener forMarketUI) {
        requestLinkConfig(business, listener, forMarketUI);
    }

    /**
     * 设置是否debug
     *
     * @param debugEnabled 是否调试
     */
    public void enableDebug(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    /**
     * 是否启用统计。
     *
     * @return 是否启用
     */
    public boolean isAnalyticEnable() {
        return this.analyticEnabled;
    }

    /**
     * 是否启用调试。
     *
     * @return 是否启用
     */
    public boolean isEnableDebug() {
        return this.debugEnabled;
    }

    /**
     * 获取业务后台Host。
     *
     * @return Host
     */
    public String getBusinessHost() {
        return this.businessHost;
    }

    /**
     * 获取平台Token
     *
     * @return Token
     */
    public String getBusinessToken() {
        // Needs init to have set the context. Every "Bearer " in the stored value is removed; if
        // the ty_token result is null or empty, the same is done with wkjy_token.
        String token = FmStorageManager.read(context, "ty_token").replace("Bearer ", "");
        if (FmStringUtil.isNullOrEmpty(token)) {
            token = FmStorageManager.read(context, "wkjy_token").replace("Bearer ", "");
        }

        return token;
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivities() {
        finishActivities(false);
    }

    /**
     * 杀进程
     */
    public void killApp() {
        finishActivities(true);
    }

    /**
     * 主Handler
     *
     * @return Handler
     */
    public Handler getHandler() {
        return this.handler;
    }

    @Deprecated
    public synchronized void initStatisticsConnect() {
        closeWebSocket();
        webSocket.start("ws://192.168.133.57:8075/wukong-push", context);
    }

    /**
     * The business address is both the base URL for createApi and the full URL of the request. If
     * no API can be built, both listeners get null at once and nothing is sent.
     */
    private void requestLinkConfig(String business, IFemasInitListener listener, IFemasInitListener forMarketUI) {
        BusinessApi api = FmFundRequest.createApi(business, BusinessApi.class);
        if (api == null) {
            if (null != listener) {
                listener.onMarketUrlCallBack(null);
            }

            if (null != forMarketUI) {
                forMarketUI.onMarketUrlCallBack(null);
            }

            return;
        }

        FmFundRequest.enqueue(api.getLinkConfig(business),
                new FmFundCallBack<LinkConfig>() {
                    @Override
                    public void beforeRequest() {
                        // The callback object itself is the progress key, so hide in onResponse
                        // removes exactly the indicator this request showed.
                        ProgressIndicator.show(this);
                    }

                    @Override
                    public void onResponse() {
                        ProgressIndicator.hide(this);
                    }

                    @Override
                    public void onFailure(Call<LinkConfig> call, Throwable t) {
                        // On failure both listeners receive null, the same signal as when no API
                        // could be built.
                        if (listener != null) listener.onMarketUrlCallBack(null);
                        if (forMarketUI != null) forMarketUI.onMarketUrlCallBack(null);
                    }

                    @Override
                    public void onSuccess(Call<LinkConfig> call, LinkConfig result) {
                        List<LinkConfig.LinkItem> items = result.getLink();
                        if (items != null) {
                            int len = items.size();
                            // With one link, or with none, the result passes through unchanged.
                            // With two or more, one link is drawn with probability in proportion
                            // to its weight.
                            if (len > 1) {
                                // 多个链路，按权重随机选择一个
                                int randValue;
                                LinkConfig.LinkItem selectedItem = null;
                                int totalWeight = 0;
                                for (int i = 0; i < len; i++) {
                                    totalWeight += items.get(i).getWeight();
                                }

                                // Example with weights 1 and 3: the total is 4 and randValue is
                                // 0..3. A draw of 0 is below 1 and picks the first link; draws of
                                // 1 to 3 are below 4 and pick the second. A total of 0 or less
                                // falls back to a uniform draw.
                                if (totalWeight > 0) {
                                    randValue = new Random().nextInt(totalWeight);
                                    int weightSum = 0;
                                    for (int i = 0; i < len; i++) {
                                        weightSum += items.get(i).getWeight();
                                        if (randValue < weightSum) {
                                            selectedItem = items.get(i);
                                            break;
                                        }
                                    }
                                } else {
                                    selectedItem = items.get(new Random().nextInt(len));
                                }

                                // The list is replaced in place, so both listeners receive the
                                // same result holding only the chosen link.
                                items.clear();
                                items.add(selectedItem);
                            }
                        }

                        if (listener != null) listener.onMarketUrlCallBack(result);
                        if (forMarketUI != null) forMarketUI.onMarketUrlCallBack(result);
                    }
                });
    }

    /**
     * 设置当前应用Activity的WebView的TextZoom属性为100不受系统缩放的影响。
     *
     * @param activity 当前运行的Activity
     */
    private void applyWebViewSettings(Activity activity) {
        // 设置屏幕常亮
        if (activity.getLocalClassName().contains("org.syvarel.hybridx")) {
            // Only for activities whose local class name contains the HybridX package. The
            // preference is stored as text with default "false", and only a case-insensitive
            // "true" keeps the screen on.
            String isKeepScreenOn = FmStorageManager.getFmSharedPreferences(activity)
                    .getString("isKeepScreenOn", String.valueOf(false));
            FmSystemInfoUtil.setScreenOn(activity, String.valueOf(true).equalsIgnoreCase(isKeepScreenOn));

            // app 语言切换
            FmSystemInfoUtil.getAndSetAppLanguage(activity);
        }

        // getDeclaredFields returns only fields declared on that exact class, so the loop walks up
        // the superclass chain to HybridActivity and takes its fields. If the chain ends without
        // reaching it, the runtime class's fields are used.
        if (activity instanceof HybridActivity) {
            // 获取HybridView
            Field[] fields;
            Class activityClazz = activity.getClass();
            fields = activityClazz.getDeclaredFields();
            while (HybridActivity.class != activityClazz) {
                if (null == activityClazz.getSuperclass()) {
                    break;
                }

                activityClazz = activityClazz.getSuperclass();
                if (HybridActivity.class == activityClazz) {
                    fields = activityClazz.getDeclaredFields();
                    break;
                }
            }

            HybridView mHybridView = null;
            // The first field of type HybridView is read after setAccessible, since it may be
            // private. If access fails the error is printed and the view stays null.
            for (Field field : fields) {
                if (field.getType().equals(HybridView.class)) {
                    field.setAccessible(true);
                    try {
                        mHybridView = (HybridView) field.get(activity);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }

                    break;
                }
            }

            // 获取HxWebView
            if (null != mHybridView) {
                // Only fields declared on the view's runtime class are searched; the first
                // HxWebView field found gets text zoom fixed at 100, so system font scaling does
                // not resize the page, and saved passwords turned off.
                Field[] fs = mHybridView.getClass().getDeclaredFields();
                for (Field field : fs) {
                    if (field.getType().equals(HxWebView.class)) {
                        field.setAccessible(true);
                        try {
                            HxWebView mHwebView = (HxWebView) field.get(mHybridView);
                            if (null != mHwebView) {
                                WebSettings settings = mHwebView.getSettings();
                                settings.setTextZoom(100);
                                settings.setSavePassword(false);
                                if (strictMode) {
                                    settings.setAllowFileAccess(false);
                                }
                            }
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }

                        break;
                    }
                }
            }
        }

        // Same reflective lookup as above, but here the HxWebView field is read straight from the
        // activity, with no intermediate view.
        if (activity instanceof RemoteActivity) {
            // 获取HxWebView
            Field[] fields;
            Class activityClazz = activity.getClass();
            fields = activityClazz.getDeclaredFields();
            while (RemoteActivity.class != activityClazz) {
                if (null == activityClazz.getSuperclass()) {
                    break;
                }

                activityClazz = activityClazz.getSuperclass();
                if (RemoteActivity.class == activityClazz) {
                    fields = activityClazz.getDeclaredFields();
                    break;
                }
            }

            HxWebView hxWebView = null;
            for (Field field : fields) {
                if (field.getType().equals(HxWebView.class)) {
                    field.setAccessible(true);
                    try {
                        hxWebView = (HxWebView) field.get(activity);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }

                    break;
                }
            }

            if (null != hxWebView) {
                WebSettings settings = hxWebView.getSettings();
                settings.setTextZoom(100);
                settings.setSavePassword(false);
                if (strictMode) {
                    settings.setAllowFileAccess(false);
                }
            }
        }
    }

    /**
     * 结束所有Activity
     *
     * @param killApp 是否终止App
     */
    private void finishActivities(boolean killApp) {
        // 结束所有Activity
        for (WeakReference<Activity> weakReference : activities) {
            // References already cleared are skipped. The list is emptied afterwards whether or
            // not each finish has completed.
            Activity activity = weakReference.get();
            if (null != activity) {
                activity.finish();
            }
        }

        activities.clear();

        // 杀进程
        if (killApp) {
            if (null != context) {
                // The broadcast is sent before the kill is scheduled, and the kill runs at least
                // 500 ms later on the main thread, after this method has returned.
                FmBroadcastManager.send(context, "KILL_APP_EXIT", null);
            }

            getHandler().postDelayed(FemasBaseApi.this::killAllProcesses, 500);
        }
    }

    /**
     * 关闭WebSocket
     */
    @Deprecated
    private void closeWebSocket() {
        if (null != webSocket) {
            webSocket.close();
        }
    }

    /**
     * 杀进程。
     */
    private void killAllProcesses() {
        // Kills every listed process other than its own, then its own pid; System.exit follows in
        // case the process is still running.
        if (null != context) {
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processList = mActivityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo pi : processList) {
                if (pi.pid != Process.myPid()) {
                    Process.killProcess(pi.pid);
                }
            }
        }

        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    /**
     * 交易时长Timer任务
     */
    private void onTradeTimerTick() {
        // Uses the stored application context, because the timer task has no activity to pass.
        handleTradeOnlineTimeUp(context);
    }

    /**
     * 检查交易时长是否到点
     *
     * @param context 上下文
     */
    private void handleTradeOnlineTimeUp(Context context) {
        long currentTimeMillis = System.currentTimeMillis();
        // Example: with a duration of 60000 started at T, a check at T+60000 finds an elapsed time
        // of 60000 ≥ 60000 and fires. The timer is cleared before the broadcast, so later
        // activity-start checks do not send it again.
        if (tradeOnlineDuration > 0 && tradeOnlineStartTime > 0 && currentTimeMillis - tradeOnlineStartTime >= tradeOnlineDuration) {
            clearTradeOnlineTimer();

            // TimeUP发送广播
            FmBroadcastManager.send(context, "TRADE_ONLINE_TIME_UP", null);

            DebugLog.log(TAG, "交易时长到点");
        }
    }

    /**
     * 使用Market地址随机数生成不同的链路。
     */
    @Deprecated
    private void setRandomMarketLinkType() {
        if (null != context) {
            // nextInt(7) gives 0 to 6: values 3 to 6 store "0" (4 in 7 odds) and values 0 to 2
            // store "1" (3 in 7 odds). Nothing is stored before init sets the context.
            int number = new Random().nextInt(7);
            if (number > 2) {
                FmStorageManager.setItem(context, "MARKET_LINK_TYPE", "0");
            } else {
                FmStorageManager.setItem(context, "MARKET_LINK_TYPE", "1");
            }
        }
    }

    @Deprecated
    public <T> T retrofitApi(String host, final Class<T> clazz) {
        // Delegates straight to FmFundRequest.createApi with the given host and interface.
        return FmFundRequest.createApi(host, clazz);
    }

    public void setTradeOnlineTimer(int duration) {
        // A call that repeats the current duration while FmSystemInfoUtil.isFastOperate reports
        // true is ignored and leaves the running clock alone. Example: setTradeOnlineTimer(300000)
        // at T cancels any pending task and posts one for T+300000; a duration of 0 or less clears
        // the timer instead.
        boolean fast = tradeOnlineDuration == duration && FmSystemInfoUtil.isFastOperate();
        if (duration <= 0) {
            // 清除计时
            clearTradeOnlineTimer();
        } else if (!fast) {
            // 重新设置计时
            getHandler().removeCallbacks(tradeOnlineTimeUpTask);
            tradeOnlineDuration = duration;
            tradeOnlineStartTime = System.currentTimeMillis();
            getHandler().postDelayed(tradeOnlineTimeUpTask, tradeOnlineDuration);
            DebugLog.log(TAG, "交易时长setOnlineTimer: " + tradeOnlineDuration);
        }
    }

    public void clearTradeOnlineTimer() {
        // Zeroing both fields makes the guard in handleTradeOnlineTimeUp false until a new timer
        // is set.
        getHandler().removeCallbacks(tradeOnlineTimeUpTask);
        tradeOnlineDuration = 0;
        tradeOnlineStartTime = 0;
        DebugLog.log(TAG, "交易时长clearTimers");
    }

    /**
     * 是否运行过主页面。
     *
     * @return 运行结果
     */
    public boolean isMainPageLaunched() {
        // Stays true while any activity tracked since the main page was created remains; it is
        // reset only when the list empties.
        return mainPageLaunched;
    }

    @Override
    public void recordEvent(Context context, String key, Map<String, Object> params) {
        // Events are dropped when analytics is disabled or no listener is set.
        if (analyticEnabled && null != analyticsListener) {
            analyticsListener.recordEvent(context, key, params);
        }
    }

    public void setStrictMode(boolean strictMode) {
        // Read in applyWebViewSettings, so a change affects only WebViews reached on later
        // activity starts.
        this.strictMode = strictMode;
    }
}

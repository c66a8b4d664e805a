package com.wellebex.gmubase.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.JsonElement;
import com.google.gson.JsonStreamParser;
import com.wellebex.gmubase.Interface.IAPPStateListener;
import com.wellebex.gmubase.Interface.IAppLogManager;
import com.wellebex.gmubase.Interface.IGMUGlobalJSBridge;
import com.wellebex.gmubase.Interface.IHotfixManager;
import com.wellebex.gmubase.Interface.ILMAUpdateManager;
import com.wellebex.gmubase.Interface.ILiveUpdateManager;
import com.wellebex.gmubase.Interface.IOfflineUpdateManager;
import com.wellebex.gmubase.Interface.IOnlineUpdateManager;
import com.wellebex.gmubase.Interface.IPreviewUpdateManager;
import com.wellebex.gmubase.Interface.IRpcMananger;
import com.wellebex.gmubase.event.IGMUEvent;
import com.wellebex.gmubase.network.LightRequestHelper;
import com.wellebex.gmubase.utils.BaseTool;
import com.wellebex.gmubase.utils.Encrypt3Des;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.gmubase.utils.ResUtil;
import com.wellebex.gmubase.utils.SharedPreferencesManager;
import com.wellebex.gmubase.widget.FragmentWrapperActivity;
import com.wellebex.gmubase.widget.FullScreenFragmentWrapperActivity;
import com.wellebex.gmubase.widget.IHybridPage;
import com.wellebex.h5update.H5ResourceMD5Utils;
import com.wellebex.h5update.H5ResourceUpdateSessionManager;
import com.wellebex.hybrid.app.SingletonManagerApplication;
import com.wellebex.update.H5OfflinePackManager;
import com.wellebex.update.LMAPackManager;
import com.wellebex.webresourcespace.WebResourceSpaceManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GmuManager {
    /**
     * Singleton created lazily by getInstance and set back to null by destroyGmuManager, so the
     * next getInstance builds a fresh manager and parses the main config again.
     */
    private static GmuManager mInstance;
    /**
     * Parsed "main" configuration, shared statically. init() rebuilds it whenever it is null, and
     * getMainGmuConfig calls init() on demand, so setting it to null forces a reparse on next use.
     */
    private static GmuConfig mMainGmuConfig;
    /**
     * Holds the asset-based main config while reloadGMUfile switches to a sandbox file path, and
     * is put back when the file path is set to null again.
     */
    private static GmuConfig mMainGmuConfigBack = null;
    public static final String TAG = "GmuManager";
    private static boolean mIsPermissionSuccess = false;
    private boolean isPreviewMode = false;// miniApp预览
    /**
     * Application context taken from HybridCore in the constructor. It is used for assets,
     * resources and the process-name check that guards temp-file cleanup.
     */
    private static Context mAppContext;
    /**
     * Sandbox root for gmu files. It is joined directly with "gmu/<name>.gmu", so it is expected
     * to end with a slash. While it is null, loadGmuConfig reads only from the assets.
     */
    private static String mGmuFilePath;
    /**
     * Assets folder that holds the .gmu files and gmu_icon images. The constructor replaces it
     * with the value saved in preferences, and reloadGMU changes and saves it.
     */
    private static String mGmuAssetsPath = GmuUtils.constructAssetName("gmu");

    /**
     * Set to true by InitHandler only after a successful init(callback), so later calls skip the
     * background work and just post success. A failed init leaves it false, and the next call
     * repeats the whole sequence.
     */
    private static boolean mInit = false;
    /**
     * Guard against opening two mini apps in quick succession. The five-argument openGmu clears
     * it, and InitHandler sets it again when MSG_MINIAPP_ENABLE arrives one second later.
     */
    private static boolean mMiniAPPEnable = true;//是否允许打开小程序
    /**
     * Message code for re-enabling mini-app opening; it must not collide with MSG_INIT_SUCCESS (1)
     * or MSG_INIT_FAIL (2) on the shared handler.
     */
    private static final int MSG_MINIAPP_ENABLE = 3;
    /**
     * When set, a "web" template opened without a containerId starts this activity class instead
     * of the template's own class.
     */
    private static String mWebGmuActivityClass = null;
    /**
     * Custom JS API prefix stored by registJSAPIPrefix and returned by getJSAPIPrefix.
     */
    private static String custom_jsAPI_preFix = null;
    /**
     * JS API name to class name map. registJSAPI keeps the first class registered for a name and
     * ignores later duplicates.
     */
    private static HashMap<String, String> custom_jsAPI_Map = null;
    private final String KEY_PreMode;
    /**
     * Hashtable rejects null keys and values, which is why setGMUCallback removes the entry
     * instead of storing a null callback.
     */
    private Hashtable<String, Object> mGmuCallbackMap;

    static {
        // Runs once when the class loads, so both key parts are assigned on Encrypt3Des before any
        // GmuManager method can run.
        Encrypt3Des.sEncryptKey1 = "KEYPART1";
        Encrypt3Des.sEncryptKey2 = "KEYPART2";
    }

    /**
     * Order matters here: the context, sandbox path and assets path must be set before init(),
     * because init() parses main.gmu through loadGmuConfig, which reads all three.
     */
    private GmuManager(Context context) {
        KEY_PreMode = "isPreMode";
        TemplateList.getInstance().registeDefalutModules();
        mAppContext = context;
        mGmuFilePath = AppConfig.QII__LOCAL_FILEPATH_TRANSFER;
        mGmuCallbackMap = new Hashtable<>();
        // A previously saved assets path wins over the default, so an asset set switched by
        // reloadGMU is used again after a restart; an empty value falls back to the default "gmu"
        // asset name.
        mGmuAssetsPath = HybridCore.getInstance().getConfig().getStringBySp("assetspath");
        if (TextUtils.isEmpty(mGmuAssetsPath)) {
            mGmuAssetsPath = GmuUtils.constructAssetName("gmu");
        }
        try {
            if (!isBuryingOver) {
                isBuryingOver = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These maps replace the null field initializers and must exist before any manager lookup
        // or registJSAPI call stores into them.
        mInterfaces = new HashMap<>();
        custom_jsAPI_Map = new HashMap<>();
        // 初始化appGmu使用的配置文件
        init();

        // Runs after init(). It removes only plain files in commonTempFile and leaves
        // subdirectories in place.
        deleteDownLoadTempFile();

    }

    /**
     * Decides whether an existing fragment may be reused for containerId. A null fragment counts
     * as reusable. A fragment with a non-zero id different from containerId is rejected. Otherwise
     * the fragment is accepted only if it has a view whose parent is either missing or carries
     * containerId. Example: a fragment shown in container 100, checked for container 200, returns
     * false, so the caller removes it and creates a new one.
     */
    private boolean checkFragment(FragmentActivity activity, int containerId, Fragment curFragment) {
        activity.getSupportFragmentManager();
        if (curFragment != null) {
            // A fragment id of 0 means it was added without a container, so only a non-zero id
            // that differs from containerId rules it out at this step.
            if (curFragment.getId() != 0 && curFragment.getId() != containerId) {
                return false;
            }
            // A fragment without a view cannot be matched to a container and is rejected.
            View view = curFragment.getView();
            if (view != null) {
                ViewGroup vg = (ViewGroup) view.getParent();
                if (vg == null || vg.getId() == containerId) {
                    return true;
                }
            }
            return false;
        }
        return true;

    }

    /**
     * 删除缓存的下载的临时文件
     */
    private void deleteDownLoadTempFile() {
        // Cleanup runs only in the main process, where the process name equals the package name.
        // Secondary processes of the app return here without deleting anything.
        if (mAppContext == null || !mAppContext.getPackageName().equals(GmuUtils.getCurrentProcessName(mAppContext))) {
            return;
        }
        // The temp folder sits under the sandbox transfer path, which is concatenated without an
        // extra slash and so must end with one.
        String path = AppConfig.QII__LOCAL_FILEPATH_TRANSFER + "commonTempFile/";

        File file = new File(path);
        if (file.exists()) {
            File[] fs = file.listFiles();

            if (fs != null && fs.length > 0) {
                for (File f : fs) {
                    if (f.isFile()) {
                        //删除缓存下载的临时文件
                        f.delete();
                    }
                }
            }
        }

    }

    /**
     * 设置是否禁用差分服务
     *
     * @param disable
     */
    public static void disableDiffService(boolean disable) {
        H5OfflinePackManager.disableDiffService(disable);
    }
    /**
     * Creates the manager on first use with HybridCore's context. The constructor parses the main
     * config and deletes temp downloads, so the first call does that work on the calling thread.
     */
    public static GmuManager getInstance() {
        if (mInstance == null) {
            HybridCore hybridCore = HybridCore.getInstance();
            mInstance = new GmuManager(hybridCore.getContext());
            Objects.requireNonNull(mInstance, "Error: GmuManager is null, perhaps it be released because GC!");
            // When the application tracks singletons, the new manager is registered with it
            // through addSingleton.
            if (hybridCore.getContext() instanceof SingletonManagerApplication) {
                ((SingletonManagerApplication) hybridCore.getContext()).addSingleton(mInstance);
            }
        }
        return mInstance;
    }

    /**
     * 获取小程序的预置页面id
     * @param shortLink 预置页面短链参数
     * @return
     */
    public static String getLMAPresetPageId(String shortLink) {
        // Calls the static getPresetCachePageId(String) of the mini-app context factory by
        // reflection. If that module is absent or the call fails, only a debug line is logged and
        // the empty string is returned, which openGmu treats as "no preset page".
        try {
            Class<?> cls = Class.forName("com.wellebex.miniapp.LMAContextFactory");
            Class<?>[] paramTypes = new Class[]{String.class};
            Method methodFactory = cls.getMethod("getPresetCachePageId", paramTypes);
            return (String) methodFactory.invoke(null, shortLink);
        } catch (ClassNotFoundException e) {
            LogUtils.d(GmuManager.class.getName(), "getLMAPresetPageId: ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            LogUtils.d(GmuManager.class.getName(), "getLMAPresetPageId: NoSuchMethodException");
        } catch (IllegalAccessException e) {
            LogUtils.d(GmuManager.class.getName(), "getLMAPresetPageId: IllegalAccessException");
        } catch (InvocationTargetException e) {
            LogUtils.d(GmuManager.class.getName(), "getLMAPresetPageId: InvocationTargetException");
        } catch (Exception e) {
            if (e.getMessage() != null) {
                LogUtils.d(GmuManager.class.getName(), e.getMessage());
            }
        }
        return "";
    }

    public static String getLicensePath() {
        return LightRequestHelper.getInstance().getLicensePath();
    }

    public static String getLightResourcePath() {
        return AppConfig.QII_LIGHT_RESOURCE_PATH;
    }

    public static String getLightSandboxPath() {
        return AppConfig.QII__LOCAL_FILEPATH_TRANSFER;
    }

    /**
     * Reads the value of key from the main config's style.standard object. A missing key gives ""
     * through optString, and any failure, such as a missing style object, is caught and also
     * yields "".
     */
    private String getMainStandardStyle(String key) {
        GmuConfig config = getMainGmuConfig();
        JSONObject standard;
        String value = "";
        try {
            standard = config.getStyle().optJSONObject("standard");
            if (standard != null) {
                value = standard.optString(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String getWebGmuActivityClass() {
        return mWebGmuActivityClass;
    }

    /**
     * Reads config.UM_Android_AppKey from analytics.gmu and, when it is non-empty, initializes the
     * analytics collector by reflection. The collector gets the key and a fixed option map:
     * interval 30, channel "DEV", debug false, empty consumeId. A missing module or method is only
     * logged.
     */
    public static void initAnaly(Context context) {
        try {
            JSONObject analyConfig = getInstance().loadGmuConfig("analytics");
            if (analyConfig != null && analyConfig.has("config")) {
                JSONObject analyConfig2 = analyConfig.getJSONObject("config");
                String umKey = analyConfig2.optString("UM_Android_AppKey", "");
                if (!TextUtils.isEmpty(umKey)) {
                    Class<?> cls = Class.forName("com.wellebex.analyticsumgmu.umeng.service.UBASInformationCollectionImpl");
                    Method methodFactory = cls.getMethod("getInstance");
                    Object object = methodFactory.invoke(null);
                    Method method = cls.getMethod("init", new Class[]{Context.class, String.class, Map.class});
                    Map<String, Object> map = new HashMap<>();
                    map.put("intervalTime", 30);
                    map.put("channel", "DEV");
                    map.put("isDebug", false);
                    map.put("consumeId", "");
                    method.invoke(object, context, umKey, map);
                }

            }
        } catch (ClassNotFoundException e) {
            LogUtils.d("CommonSplashActivity", "init: ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            LogUtils.d("CommonSplashActivity", "init: NoSuchMethodException");
        } catch (IllegalAccessException e) {
            LogUtils.d("CommonSplashActivity", "init: IllegalAccessException");
        } catch (InvocationTargetException e) {
            LogUtils.d("CommonSplashActivity", "init: InvocationTargetException");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化JS Native模块
     */

    public static void initJSN(Application application) {
        // Gets the JS native manager singleton through its static getInstance() and calls
        // init(Application) on it. If the module is absent, the reflective steps only log a debug
        // line.
        try {
            Class<?> cls = Class.forName("com.wellebex.jsnative.JsNativeManager");
            Method methodFactory = cls.getMethod("getInstance");
            Object object = methodFactory.invoke(null);
            Method method = cls.getMethod("init", Application.class);
            method.invoke(object, application);
        } catch (ClassNotFoundException e) {
            LogUtils.d("CommonSplashActivity", "init: ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            LogUtils.d("CommonSplashActivity", "init: NoSuchMethodException");
        } catch (IllegalAccessException e) {
            LogUtils.d("CommonSplashActivity", "init: IllegalAccessException");
        } catch (InvocationTargetException e) {
            LogUtils.d("CommonSplashActivity", "init: InvocationTargetException");
        }
    }

    /**
     * 初始化RPC客户端
     *
     * @param context 上下文
     * @return
     */
    public static boolean initRpcClient(Context context) {
        // Returns true only when the static initClient(Context) call completed without throwing. A
        // missing RPC module or a failing call returns false after logging.
        try {
            Class<?> cls = Class.forName("com.wellebex.servicegmu.RpcManager");
            Method methodFactory = cls.getMethod("initClient", Context.class);
            methodFactory.invoke(null, context);
            return true;
        } catch (ClassNotFoundException e) {
            LogUtils.d(GmuManager.class.getName(), "initRpcClient: ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            LogUtils.d(GmuManager.class.getName(), "initRpcClient: NoSuchMethodException");
        } catch (IllegalAccessException e) {
            LogUtils.d(GmuManager.class.getName(), "initRpcClient: IllegalAccessException");
        } catch (InvocationTargetException e) {
            LogUtils.d(GmuManager.class.getName(), "initRpcClient: InvocationTargetException");
        } catch (Exception e) {
            if (e.getMessage() != null) {
                LogUtils.d(GmuManager.class.getName(), e.getMessage());
            }
        }
        return false;
    }

    /**
     * Passes the activity to the request helper's init; this needs an Activity rather than the
     * application context.
     */
    public static void initService(Activity activity) {
        LightRequestHelper.getInstance().init(activity);
    }

    /**
     * 初始化友盟小程序统计
     */
    public static void initUMAnaly() {
        // Picks which analytics config to use. If the first dedicated analytics file loads at all,
        // nothing here runs. Otherwise the second dedicated file is tried, then the generic
        // "analytics" file. With a non-empty app key, only the collector's static getInstance() is
        // invoked.
        try {
            JSONObject analyConfig = getInstance().loadGmuConfig("analyticsgrowingio");
            if (analyConfig != null) {//growingio配置，不进行umeng的初始化
                return;
            }
            analyConfig = getInstance().loadGmuConfig("analyticsumeng");
            if (analyConfig == null) {
                analyConfig = getInstance().loadGmuConfig("analytics");
            }
            if (analyConfig != null && analyConfig.has("config")) {
                JSONObject analyConfig2 = analyConfig.getJSONObject("config");
                String umKey = analyConfig2.optString("UM_Android_AppKey", "");
                if (!TextUtils.isEmpty(umKey)) {
                    Class<?> cls = null;
                    try {
                        cls = Class.forName("com.wellebex.analyticsumgmu.umeng.service.UMengInformationCollectionImpl");
                        Method methodFactory = cls.getMethod("getInstance");
                        methodFactory.invoke(null);
                    } catch (NoSuchMethodException e) {
                        LogUtils.e("initUMAnaly", ": NoSuchMethodException");
                    } catch (IllegalAccessException e) {
                        LogUtils.e("initUMAnaly", ": IllegalAccessException");
                    } catch (InvocationTargetException e) {
                        // The cause of the reflective failure is printed and logged so the real
                        // error from getInstance is visible rather than the wrapper.
                        Throwable throwable = e.getCause();
                        throwable.printStackTrace();
                        LogUtils.e("dfy", "Throwable" + throwable.toString());
                        LogUtils.e("initUMAnaly", ": InvocationTargetException");
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 当前 activity 是否在前台
     *
     * @param activity
     * @return
     */
    public static boolean isAppForeground(Activity activity) {
        // Returns true when any running process named exactly like the package reports foreground
        // importance. Processes with a suffixed name, such as a separate ":service" process, never
        // count. An empty process list gives false.
        if (activity == null)
            return false;
        String pkgName = activity.getPackageName();
        ActivityManager activityManager = (ActivityManager) activity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses.size() == 0) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(pkgName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isDisableDiffService() {
        return H5OfflinePackManager.isDisableDiffService();
    }

    /**
     * Uses only an already-created manager and returns at once if none exists, so calling it early
     * does not build the singleton.
     */
    public static void prepareLMA(Context context) {
        GmuManager instance = mInstance;
        if (instance == null) {
            return;
        }
        try {
            GmuConfig config = instance.parseGmuConfig("gmu://lightweb");
            if (config == null || config.getConfig() == null) {
                return;
            }
            // preload_widgetid in lightweb.gmu's config is turned into a String array and passed
            // to the factory's static prepare(Context, String[]). If the key is present but the
            // array is empty, prepare receives null.
            if (config.getConfig() != null && config.getConfig().has("preload_widgetid")) {
                String[] widgetIds = null;
                JSONArray jsonArray = config.getConfig().optJSONArray("preload_widgetid");
                if (jsonArray != null && jsonArray.length() > 0) {
                    widgetIds = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        widgetIds[i] = jsonArray.optString(i);
                    }
                }
                Class<?> cls = Class.forName("com.wellebex.miniapp.LMAContextFactory");
                Class<?>[] paramTypes = new Class[]{Context.class, String[].class};
                Method methodFactory = cls.getMethod("prepare", paramTypes);
                methodFactory.invoke(null, context, widgetIds);
            }
        } catch (ClassNotFoundException e) {
            LogUtils.d(GmuManager.class.getName(), "prepareLMA: ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            LogUtils.d(GmuManager.class.getName(), "prepareLMA: NoSuchMethodException");
        } catch (IllegalAccessException e) {
            LogUtils.d(GmuManager.class.getName(), "prepareLMA: IllegalAccessException");
        } catch (InvocationTargetException e) {
            LogUtils.d(GmuManager.class.getName(), "prepareLMA: InvocationTargetException");
        } catch (Exception e) {
            if (e.getMessage() != null) {
                LogUtils.d(GmuManager.class.getName(), e.getMessage());
            }
        }
    }

    private void processStyleReference(JSONObject style) {
        if (style == null) {
            return;
        }
        Iterator<String> keysIterator = style.keys();
        while (keysIterator.hasNext()) {
            String key = keysIterator.next();
            Object value = style.opt(key);
            if (value == null) {
                continue;
            }
            if (value instanceof JSONObject) {
                processStyleReference((JSONObject) value);
            } else if (value instanceof String) {
                try {
                    if (((String) value).startsWith("@")) {
                        style.put(key, getMainStandardStyle(((String) value).replace("@", "")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * An empty or null path is ignored, so the previous license path stays in effect.
     */
    public static void setLicensePath(String path) {
        if (!TextUtils.isEmpty(path)) {
            LightRequestHelper.setLicensePath(path);
        }
    }

    /**
     * Stores the resource path without a trailing slash. Exactly one slash is dropped because
     * lastIndexOf finds the final character: "/data/res/" becomes "/data/res", and "/data/res//"
     * becomes "/data/res/".
     */
    public static void setLightResourcePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        String lastCharacter = path.substring(path.length() - 1);
        if (lastCharacter.equals("/")) {//地址以/结尾，则去掉/
            path = path.substring(0, path.lastIndexOf("/"));
        }
        AppConfig.QII_LIGHT_RESOURCE_PATH = path;
    }

    /**
     * The sandbox path is stored with a trailing slash, the opposite of the resource path, because
     * gmu file names are appended to it directly. "/data/sb" becomes "/data/sb/". An empty path
     * leaves the current one unchanged.
     */
    public static void setLightSandboxPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        String lastCharacter = path.substring(path.length() - 1);
        if (!lastCharacter.equals("/")) {
            path = path + "/";
        }
        AppConfig.resetPathUrl(path);
    }

    public static void setServiceAppVersion(String appVersion) {
        AppConfig.setServiceAppVersion(appVersion);
    }

    /**
     * Sets the device id on the request helper, then hands {"UDID": udid} to the log collector's
     * static setMap. That method is looked up with HashMap as its parameter type, so it must
     * declare HashMap exactly to be found.
     */
    public static void setServiceUDID(String udid) {
        LightRequestHelper.getInstance().setDeviceUUID(udid);

        Map<String, String> map = new HashMap<>();
        map.put("UDID", udid);
        try {
            Class<?> cls = Class.forName("com.wellebex.logcollector.LogCollector");
            Method method = cls.getMethod("setMap", HashMap.class);
            method.invoke(null, map);
        } catch (ClassNotFoundException e) {
            LogUtils.d(GmuManager.class.getName(), "LogCollector: ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            LogUtils.d(GmuManager.class.getName(), "LogCollector: NoSuchMethodException");
        } catch (IllegalAccessException e) {
            LogUtils.d(GmuManager.class.getName(), "LogCollector: IllegalAccessException");
        } catch (InvocationTargetException e) {
            LogUtils.d(GmuManager.class.getName(), "LogCollector: InvocationTargetException");
        } catch (Exception e) {
            if (e.getMessage() != null) {
                LogUtils.d(GmuManager.class.getName(), e.getMessage());
            }
        }
    }

    public static void setWebGmuActivityClass(String gmuActivityClass) {
        mWebGmuActivityClass = gmuActivityClass;
    }

    /**
     * Deep-merges src into target. Nested objects are merged recursively, and missing target
     * objects are created first. Every other value, arrays included, overwrites the target entry.
     * Example: src {"a":{"x":1},"b":2} into target {"a":{"y":3},"b":1} gives
     * {"a":{"y":3,"x":1},"b":2}. A null src or target does nothing.
     */
    public void CopyProperties(JSONObject src, JSONObject target) throws JSONException {
        if (src == null || target == null) {
            return;
        }
        Iterator<String> srcKeys = src.keys();
        while (srcKeys.hasNext()) {
            String key = srcKeys.next();
            Object value = src.opt(key);
            // opt returns null only for absent keys, so a JSON null value is still copied as
            // JSONObject.NULL.
            if (value == null) {
                continue;
            }
            if (value instanceof JSONObject) {
                JSONObject oTarget = (JSONObject) target.opt(key);
                if (oTarget == null) {
                    oTarget = new JSONObject();
                    target.put(key, oTarget);
                }
                CopyProperties((JSONObject) value, oTarget);
            } else {
                target.put(key, value);
            }
        }

    }

    /**
     * @param config 由两部分样式组成，一部分是主GMU的样式；一部分是子GMU的样式
     */
    public void applyMainStyle(GmuConfig config) {
        // A null config is left untouched. Any failure, such as a missing main config, is caught
        // and leaves the sub config's style as it was.
        if (config == null) {
            return;
        }
        // Builds a new style object. First come menu, standard and navigationbar copied from the
        // main style. Then the keys of the main style's content object are merged at the top
        // level, and the sub config's own style goes on last so its values win. Example: main
        // content {"bg":"#fff"} with sub style {"bg":"#000"} ends with bg "#000".
        try {
            GmuConfig mainConfig = getMainGmuConfig();

            JSONObject style = new JSONObject();

            JSONObject menuStyle = new JSONObject();
            JSONObject standardStyle = new JSONObject();
            JSONObject navibarStyle = new JSONObject();
            //先拷贝主GMU样式
            CopyProperties(mainConfig.getJsonValue("style", "menu"), menuStyle);
            CopyProperties(mainConfig.getJsonValue("style", "standard"), standardStyle);
            CopyProperties(mainConfig.getJsonValue("style", "navigationbar"), navibarStyle);
            style.put("menu", menuStyle);
            style.put("standard", standardStyle);
            style.put("navigationbar", navibarStyle);
            CopyProperties(mainConfig.getJsonValue("style", "content"), style);
            //再拷贝子GMU样式
            CopyProperties(config.getStyle(), style);
            config.setValue("style", style);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same two-layer merge as applyMainStyle, but it takes the whole main style object as the base
     * instead of selected sections. The sub config's style overrides on equal keys, and the merged
     * result replaces the sub config's style.
     */
    public void applyStyle(GmuConfig mainConfig, GmuConfig config) {
        if (mainConfig == null || config == null) {
            return;
        }
        try {
            //先拷贝主GMU样式
            JSONObject mainStyle = mainConfig.getStyle();
            JSONObject style = new JSONObject();
            CopyProperties(mainStyle, style);
            //再拷贝子GMU样式
            CopyProperties(config.getStyle(), style);
            config.setValue("style", style);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only on API 28 and above, excluding 30. The first reflective step makes a private
     * PackageParser$Package constructor accessible. The second sets ActivityThread's
     * mHiddenApiWarningShown flag to true on the current thread object. Each step has its own try
     * block, so a failure in the first does not stop the second, and errors are only printed.
     */
    public void closeAndroidPDialog() {
        if (Build.VERSION.SDK_INT >= 28 && Build.VERSION.SDK_INT != 30) {
            try {
                @SuppressLint("PrivateApi")
                Class<?> aClass = Class.forName("android.content.pm.PackageParser$Package");
                Constructor<?> declaredConstructor = aClass.getDeclaredConstructor(String.class);
                declaredConstructor.setAccessible(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                @SuppressLint("PrivateApi")
                Class<?> cls = Class.forName("android.app.ActivityThread");
                Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
                declaredMethod.setAccessible(true);
                Object activityThread = declaredMethod.invoke(null);
                Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
                mHiddenApiWarningShown.setAccessible(true);
                mHiddenApiWarningShown.setBoolean(activityThread, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 创建Fragment页面 一般不要调用 只有极个别特殊情况才需要调用请谨慎使用及详细说明
     *
     * @param cls     页面
     * @param context 上下文环境
     * @param params  GMU参数
     * @param bundle  安卓参数
     * @return Fragment对象, 失败返回null
     */
    public Fragment createFragmentGMUPage(final Class<Fragment> cls, final Context context, final JSONObject params, final Bundle bundle) {

        // Returns the fragment for pageid in containerId, reusing one when possible. It also
        // decides whether the page is pushed to the PageManager or only kept in mOnlyCreatePage. A
        // containerId of 0 or a failed instantiation returns null.
        PageManager pageManager = HybridCore.getInstance().getPageManager();
        FragmentActivity activity = (FragmentActivity) context;
        FragmentManager fm = activity.getSupportFragmentManager();

        // containerId and pageid come from the GMU params. optInt gives 0 when containerId is
        // missing, which ends the method with null below.
        int containerId = params.optInt("containerId");
        String pageId = params.optString("pageid");
        boolean isNeedCache = false;
        if (bundle != null && bundle.containsKey("bundle_key_need_cache")) {
            isNeedCache = bundle.getBoolean("bundle_key_need_cache");
        }
        if (containerId == 0) {
            return null;
        }
        Fragment fg = null;
        Fragment curFragment = null;
        // First choice is a page the PageManager already created for this pageId and class. It is
        // reused only when checkFragment confirms it belongs to this container.
        Object obj = pageManager.pageIsCreated(pageId, cls);
        if (obj != null) {
            curFragment = (Fragment) obj;
            if (checkFragment(activity, containerId, curFragment)) {
                // With bundle_key_is_page true, the reused fragment is pushed as a page. With it
                // false, the fragment is only remembered as created. Without the key, it is
                // pushed.
                if (bundle.containsKey("bundle_key_is_page")) {
                    if (bundle.getBoolean("bundle_key_is_page")) {
                        pageManager.pushPage(curFragment, pageId, isNeedCache);
                        return curFragment;
                    }
                    mOnlyCreatePage = curFragment;
                    return curFragment;
                }
                pageManager.pushPage(curFragment, pageId, isNeedCache);
                return curFragment;
            }
        }
        // Second choice is a fragment the FragmentManager knows under the pageId tag. If it sits
        // in another container, it is removed from both the PageManager and the FragmentManager so
        // a new one can be created.
        curFragment = fm.findFragmentByTag(pageId);
        if (curFragment != null && !checkFragment(activity, containerId, curFragment)) {
            HybridCore.getInstance().getPageManager().removePage(curFragment);
            FragmentTransaction trans = fm.beginTransaction();
            if (curFragment.isAdded()) {
                trans.remove(curFragment);
                trans.detach(curFragment);
                trans.commitAllowingStateLoss();
            }
            curFragment = null;
        }
        if (curFragment == null) {
            try {
                // The page class needs a public no-argument constructor. IllegalAccessException
                // and InstantiationException both return null.
                fg = Fragment.class.cast(cls.newInstance());
                if (fg == null) {
                    return null;
                }
                // The GMU params travel in the arguments as their JSON text under
                // bundle_key_gmu_input_params, and the page id is set when the fragment implements
                // IHybridPage.
                bundle.putSerializable("bundle_key_gmu_input_params", params.toString());
                fg.setArguments(bundle);
                if (fg instanceof IHybridPage) {
                    ((IHybridPage) fg).setPageId(pageId);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return null;
            } catch (InstantiationException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            fg = curFragment;
        }
        // A preload only records the fragment as created and returns it, without pushing it onto
        // the page stack.
        if (bundle.containsKey("bundle_key_preload") && bundle.getBoolean("bundle_key_preload")) {
            mOnlyCreatePage = fg;
            return fg;
        }
        if (bundle.containsKey("bundle_key_is_page")) {
            if (bundle.getBoolean("bundle_key_is_page")) {
                mOnlyCreatePage = null;
                pageManager.pushPage(fg, pageId, isNeedCache);   // 只缓存当前page
            } else {
                mOnlyCreatePage = fg;
            }
        } else {
            // Without bundle_key_is_page, the fragment counts as a page: it is pushed and any
            // remembered only-created page is cleared.
            mOnlyCreatePage = null;
            pageManager.pushPage(fg, pageId, isNeedCache);
        }

        return fg;
    }

    /**
     * 销毁自己
     */
    public void destroyGmuManager() {
        // Clears the singleton, the main config and the registered callbacks. This object's
        // callback map is null afterwards, so callers must fetch a new manager through
        // getInstance.
        mInstance = null;
        mMainGmuConfig = null;
        mGmuCallbackMap.clear();
        mGmuCallbackMap = null;
        System.gc();
    }

    /**
     * 关闭所有LMA
     */
    public void finishAllLMATask() {
        // Runs on a new thread. It collects the ids of up to 30 recent tasks whose base activity
        // is in this app and whose short class name contains LMASplashActivity. On API 21 and
        // above it then finishes and removes every app task with one of those ids.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Context context = HybridCore.getInstance().getContext();
                    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(30);

                    String packageName = AppConfig.getAppId();//包名
                    List<Integer> taskIds = new ArrayList<>();
                    for (int j = 0; j < runningTaskInfos.size(); j++) {
                        if (packageName.equals(runningTaskInfos.get(j).baseActivity.getPackageName()) ){
                            if (runningTaskInfos.get(j).baseActivity.getShortClassName().contains("LMASplashActivity")) {
                                taskIds.add(runningTaskInfos.get(j).id);
                            }
                        }
                    }


                    if (Build.VERSION.SDK_INT >= 21) {
                        for (int i = 0; i < activityManager.getAppTasks().size(); i++) {

                            if (taskIds.contains(activityManager.getAppTasks().get(i).getTaskInfo().id)) {
                                activityManager.getAppTasks().get(i).finishAndRemoveTask();
                            }
                        }
                        // Each matching task is finished and its id logged.
                        for (ActivityManager.AppTask appTask : activityManager.getAppTasks()) {
                            if (taskIds.contains(appTask.getTaskInfo().id)) {
                                appTask.finishAndRemoveTask();
                                LogUtils.i("HSLight", "finishAllLMATask finishAndRemoveTask id:" + appTask.getTaskInfo().id);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Finds the first of up to 30 recent tasks whose base activity is in this app and whose short
     * class name equals the splashPage configured for mappKey. That task is then finished on API
     * 21 and above. getShortClassName reports classes inside the app package with a leading dot,
     * so splashPage must be written the same way to match. If no task matches, taskId stays 0.
     */
    public void finishLMATask(String mappKey) {
        try {

            Context context = HybridCore.getInstance().getContext();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(30);

            String packageName = AppConfig.getAppId();//包名
            String splashClassName = "";
            JSONObject lmaConfig = MiniAppInfo.getConfig(mappKey);
            if (lmaConfig != null) {
                splashClassName = lmaConfig.optString("splashPage");
            }
            int taskId = 0;
            for (int j = 0; j < runningTaskInfos.size(); j++) {
                String runningPackage = runningTaskInfos.get(j).baseActivity.getPackageName();
                if (packageName.equals(runningPackage)) {
                    String className = runningTaskInfos.get(j).baseActivity.getShortClassName();
                    if (className.equals(splashClassName)) {
                        taskId = runningTaskInfos.get(j).id;
                        break;
                    }
                }
            }
            if (Build.VERSION.SDK_INT >= 21) {
                for (int i = 0; i < activityManager.getAppTasks().size(); i++) {
                    if (activityManager.getAppTasks().get(i).getTaskInfo().id == taskId) {
                        activityManager.getAppTasks().get(i).finishAndRemoveTask();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取GMU 状态监听器
     *
     * @return 保存状态数组
     */
    public SparseArray<IAPPStateListener> getAPPStateListenerArray() {
        // Created on first access, so callers always receive a non-null array unless null was set
        // through setAPPStateListenerArray after that.
        if (APPStateListenerArray == null) {
            APPStateListenerArray = new SparseArray<IAPPStateListener>();
        }
        return APPStateListenerArray;
    }

    /**
     * 获取日志上传管理实例
     *
     * @return 日志上传管理实例
     */
    public IAppLogManager getAppLogManager() {
        // Returns the cached manager if present. Otherwise the class's static getInstance() is
        // called by reflection, and the result is cached only if it implements IAppLogManager. A
        // missing module returns null without caching, so the next call tries again. The local
        // mInstance shadows the static singleton field and holds only the log manager.
        if (mInterfaces != null && mInterfaces.containsKey("applog")) {
            return (IAppLogManager) mInterfaces.get("applog");
        }
        IAppLogManager mInstance = null;
        try {
            Class<?> cls = Class.forName("com.wellebex.servicegmu.AppLogManager");
            Method methodFactory = cls.getMethod("getInstance");
            Object obj = methodFactory.invoke(null);
            if (obj instanceof IAppLogManager) {
                mInstance = (IAppLogManager) obj;
                mInterfaces.put("applog", mInstance);
            }

        } catch (ClassNotFoundException | NoSuchMethodException
                | IllegalAccessException | InvocationTargetException e) {

        }
        return mInstance;
    }

    /**
     * 获取上下文环境
     *
     * @return null/context
     */
    public Context getContext() {
        // Returns the context captured by the constructor, which is HybridCore's context at
        // creation time.
        return mAppContext;
    }

    /**
     * 获取注册的GMUCallback
     *
     * @param itemName 注册的名字
     * @return Object GMUCallback实例
     */
    public Object getGMUCallback(String itemName) {
        // Returns null for a null or empty name as well as for names never registered.
        if (itemName == null || TextUtils.isEmpty(itemName)) {
            return null;
        }
        return mGmuCallbackMap.get(itemName);
    }

    /**
     * 获取GMU 事件接口
     *
     * @param pageId PageId
     * @return GMU 事件接口
     */
    public IGMUEvent getGMUEventInterface(String pageId) {
        // Looks up the template registered under pageId, loads its class name, and asks the
        // PageManager for a live instance of that class. The result is returned only if it
        // implements IGMUEvent. A missing template, class or instance gives null.
        if (pageId == null || TextUtils.isEmpty(pageId)) {
            return null;
        }
        PageManager pageManager = HybridCore.getInstance().getPageManager();
        TemplateItem item = HybridCore.getInstance().getTemplateParser().getTemplate(pageId);
        Class<?> cls;
        if (item == null) {
            return null;
        } else {
            String className;
            className = item.getClassname();
            try {
                cls = Class.forName(className);
            } catch (ClassNotFoundException e) {
                return null;
            }
        }
        Object obj = pageManager.getPageInstance(cls);
        if (obj == null) {
            return null;
        } else {
            if (obj instanceof IGMUEvent) {
                return (IGMUEvent) obj;
            }
        }
        return null;
    }

    /**
     * 获取全局JSBridge对象
     */
    public IGMUGlobalJSBridge getGMUGlobalJSBridge() {
        // Like the other manager lookups, but the JS bridge gets init(null, null) and
        // register(null, null) once before it is cached. Later calls return the cached bridge
        // without running those steps again.
        IGMUGlobalJSBridge mInstance = null;
        if (mInterfaces != null && mInterfaces.containsKey("gjsb")) {
            return (IGMUGlobalJSBridge) mInterfaces.get("gjsb");
        }
        try {
            Class<?> cls = Class.forName("com.wellebex.jscoregmu.GlobalV8JSBridge");
            Method methodFactory = cls.getMethod("getInstance");
            Object obj = methodFactory.invoke(null);
            if (obj instanceof IGMUGlobalJSBridge) {
                mInstance = (IGMUGlobalJSBridge) obj;
                mInstance.init(null, null);
                mInstance.register(null, null);
                mInterfaces.put("gjsb", mInstance);
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return mInstance;
    }

    /**
     * gmu 指定类型得icon资源路径
     *
     * @param fileName 文件名
     * @return null/路径
     */
    public String getGMUIconDirectory(String fileName) {
        if (mGmuFilePath != null) {
            if (getInstance().getPreviewStatus()) {
                File f = new File(mGmuFilePath + String.format("gmu/gmu_icon/%s@2x.png", fileName));
                if (f.exists()) {
                    return mGmuFilePath + String.format("gmu/gmu_icon/%s@2x.png", fileName);
                }
                return mGmuFilePath + String.format("gmu/gmu_icon/%s.png", fileName);
            }
            File lightdir = new File(AppConfig.QII_LOCAL_GMU_PATH);
            if (lightdir.exists()) {
                File f = new File(mGmuFilePath + String.format("gmu/gmu_icon/%s@2x.png", fileName));
                if (f.exists()) {
                    return mGmuFilePath + String.format("gmu/gmu_icon/%s@2x.png", fileName);
                }
                return mGmuFilePath + String.format("gmu/gmu_icon/%s.png", fileName);
            }
            return String.format(mGmuAssetsPath + "/gmu_icon/%s.png", fileName);
        }
        if (getInstance().getPreviewStatus()) {
            File lightdir = new File(String.format(mGmuAssetsPath + "/gmu_icon/%s@2x.png", fileName));
            if (lightdir.exists()) {
                return String.format(mGmuAssetsPath + "/gmu_icon/%s@2x.png", fileName);
            }
            return String.format(mGmuAssetsPath + "/gmu_icon/%s.png", fileName);
        }
        return String.format(mGmuAssetsPath + "/gmu_icon/%s.png", fileName);
    }

    /**
     * 获取GMU版本号
     *
     * @return 版本号
     */
    public String getGMUVersion() {
        return ModuleVersion.version;
    }

    /**
     * 获取第一个页面打开的所需参数
     */
    public Bundle getGmuBundle(String gmuUrl) {
        // Builds the launch bundle for a first page from gmuUrl: the URL itself, the template's
        // class name when the pageid has a registered template, the template name, and the parsed
        // GmuConfig as a Parcelable when parsing succeeds.
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_gmu_url", gmuUrl);
        //解析gmu 获取对应的类名
        String gmuName;
        String className = null;
        JSONObject gmuObject = parseGmuUrl(gmuUrl);
        gmuName = gmuObject.optString("template");
        String pageid = gmuObject.optString("pageid");
        TemplateItem item = HybridCore.getInstance().getTemplateParser().getTemplate(pageid);
        if (item != null) {//模板属性创建类名
            className = item.getClassname();
            bundle.putString("bundle_key_gmu_class", className);
        }
        //设置gmuName
        bundle.putString("bundle_key_gmu_name", gmuName);
        GmuConfig gmuConfig = parseGmuConfig(gmuUrl);
        if (gmuConfig != null) {
            bundle.putParcelable("bundle_key_gmu_config", gmuConfig);
        }
        return bundle;

    }

    /**
     * 获取gmu沙箱路径
     * @return String
     */
    public String getGmuFilePath(){
        // Returns the sandbox root as it stands, which is null while configs come only from the
        // assets.
        return mGmuFilePath;
    }

    /**
     * 获取GMU 名称
     *
     * @return GMU 名称
     */
    public String getGmuName(String gmuUrl) {
        if (!TextUtils.isEmpty(gmuUrl)) {
            gmuUrl = gmuUrl.trim();
        }
        URI uri = null;
        try {
            uri = URI.create(gmuUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (uri == null) {
            return "";
        }
        return uri.getAuthority();
    }

    /**
     * 获取热修复管理实例
     *
     * @return 热修复管理实例
     */
    public IHotfixManager getHotfixManager() {
        if (mInterfaces != null && mInterfaces.containsKey("hotfix")) {
            return (IHotfixManager) mInterfaces.get("hotfix");
        }
        IHotfixManager mInstance = null;
        try {
            Class<?> cls = Class.forName("com.wellebex.hotfixgmu.HotfixManager");
            Method methodFactory = cls.getMethod("getInstance");
            Object obj = methodFactory.invoke(null);
            if (obj instanceof IHotfixManager) {
                mInstance = (IHotfixManager) obj;
                mInterfaces.put("hotfix", mInstance);
            }

        } catch (ClassNotFoundException | NoSuchMethodException
                | IllegalAccessException | InvocationTargetException e) {

        }
        return mInstance;
    }

    /**
     * Returns the live map, not a copy, so changes by callers are seen by every later lookup.
     */
    public HashMap getJSAPIMap() {
        return custom_jsAPI_Map;
    }

    public String getJSAPIPrefix() {
        return custom_jsAPI_preFix;
    }

    /**
     * 获取小程序管理实例
     *
     * @return 小程序管理实例
     */
    public ILMAUpdateManager getLMAUpdateManager() {
        // Returns the cached mini-app manager, including one injected through setILMAInstance,
        // before trying reflection.
        if (mInterfaces != null && mInterfaces.containsKey("miniapp")) {
            return (ILMAUpdateManager) mInterfaces.get("miniapp");
        }
        ILMAUpdateManager mInstance = null;
        try {
            Class<?> cls = Class.forName("com.wellebex.miniapp.offline.LMAUpdateManager");
            Method methodFactory = cls.getMethod("getInstance");
            Object obj = methodFactory.invoke(null);
            if (obj instanceof ILMAUpdateManager) {
                mInstance = (ILMAUpdateManager) obj;
                mInterfaces.put("miniapp", mInstance);
            }

        } catch (ClassNotFoundException | NoSuchMethodException
                | IllegalAccessException | InvocationTargetException e) {

        }
        return mInstance;
    }

    /**
     * 获取在线更新管理实例
     *
     * @return ILiveUpdateManager 在线更新管理实例
     */
    public ILiveUpdateManager getLiveUpdateManager() {
        if (mInterfaces != null && mInterfaces.containsKey("liveup")) {
            return (ILiveUpdateManager) mInterfaces.get("liveup");
        }
        ILiveUpdateManager mInstance = null;
        try {
            Class<?> cls = Class.forName("com.wellebex.servicegmu.LiveUpdateManager");
            Method methodFactory = cls.getMethod("getInstance");
            Object obj = methodFactory.invoke(null);
            if (obj instanceof ILiveUpdateManager) {
                mInstance = (ILiveUpdateManager) obj;
                mInterfaces.put("liveup", mInstance);
            }

        } catch (ClassNotFoundException | NoSuchMethodException
                | IllegalAccessException | InvocationTargetException e) {

        }
        return mInstance;
    }

    /**
     * 获取主配置信息
     *
     * @return GMU config
     */
    public GmuConfig getMainGmuConfig() {
        // Parses main.gmu on demand. Because parseGmuConfig substitutes an empty object when
        // main.gmu is missing, this normally returns a config even without that file.
        if (mMainGmuConfig == null) {
            init();
        }
        return mMainGmuConfig;
    }

    /**
     * 获取主界面底部菜单
     *
     * @return JSONArray menus
     */
    public JSONArray getMainMenus() {
        // Builds the bottom menu list. With no main config it returns null. If the main homepage
        // has no action, the main config's own menus are used. If the action contains "menu_tab",
        // the tab array comes from the matching page in menu_tab.gmu. Any other action becomes a
        // single entry with an empty title.
        if (mMainGmuConfig == null) {
            return null;
        }
        JSONArray objArray = null;
        if (mMainGmuConfig.getMainHomepage() != null
                && mMainGmuConfig.getMainHomepage().has("action")) {//如果进gmu配置了启动页面
            String action = mMainGmuConfig.getMainHomepage().optString("action");
            if (action.contains("menu_tab")) {
                if (getInstance().loadGmuConfig("menu_tab") != null && getInstance().loadGmuConfig("menu_tab").has("pages")
                        && getInstance().loadGmuConfig("menu_tab").has("pages")) {
                    JSONArray menuTabArray;
                    try {
                        menuTabArray = getInstance().loadGmuConfig("menu_tab").getJSONArray("pages");
                        int len = menuTabArray.length();
                        String pageId = null;
                        JSONObject obj = getInstance().parseGmuUrl(action);
                        if (obj != null && !TextUtils.isEmpty(obj.optString("pageid", ""))) {
                            pageId = obj.optString("pageid", "");
                        }
                        if (!TextUtils.isEmpty(pageId)) {
                            for (int i = 0; i < len; i++) {
                                JSONObject singlePage = menuTabArray.optJSONObject(i);
                                if (singlePage.getString("pageid").toString().equals(pageId)) {
                                    objArray = singlePage.getJSONObject("config").getJSONArray("tab");
                                }
                            }
                        } else {
                            for (int i = 0; i < len; i++) {
                                JSONObject singlePage = menuTabArray.optJSONObject(i);
                                if (singlePage.getString("pageid").toString().equals("homepage")) {
                                    objArray = singlePage.getJSONObject("config").getJSONArray("tab");
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // A homepage action that is not a tab menu becomes a one-item array
                // {"title":"","action":action}.
                objArray = new JSONArray();
                JSONObject obj = new JSONObject();
                try {
                    obj.put("title", "");
                    obj.put("action", action);
                    objArray.put(0, obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {//否则使用配置里tab
            objArray = mMainGmuConfig.getMainMenus();
        }
        return objArray;
    }

    /**
     * 获取离线包管理实例
     *
     * @return 离线包管理实例
     */
    public IOfflineUpdateManager getOfflineUpdateManager() {
        if (mInterfaces != null && mInterfaces.containsKey("offline")) {
            return (IOfflineUpdateManager) mInterfaces.get("offline");
        }
        IOfflineUpdateManager mInstance = null;
        try {
            Class<?> cls = Class.forName("com.wellebex.servicegmu.OfflineUpdateManager");
            Method methodFactory = cls.getMethod("getInstance");
            Object obj = methodFactory.invoke(null);
            if (obj instanceof IOfflineUpdateManager) {
                mInstance = (IOfflineUpdateManager) obj;
                mInterfaces.put("offline", mInstance);
            }

        } catch (ClassNotFoundException | NoSuchMethodException
                | IllegalAccessException | InvocationTargetException e) {

        }
        return mInstance;
    }

    /**
     * 获取在线更新管理实例
     *
     * @return IOnlineUpdateManager
     */
    public IOnlineUpdateManager getOnlineUpdateManager() {
        if (mInterfaces != null && mInterfaces.containsKey("online")) {
            return (IOnlineUpdateManager) mInterfaces.get("online");
        }
        IOnlineUpdateManager mInstance = null;
        try {
            Class<?> cls = Class.forName("com.wellebex.servicegmu.OnlineUpdateManager");
            Method methodFactory = cls.getMethod("getInstance");
            Object obj = methodFactory.invoke(null);
            if (obj instanceof IOnlineUpdateManager) {
                mInstance = (IOnlineUpdateManager) obj;
                mInterfaces.put("online", mInstance);
            }

        } catch (ClassNotFoundException | NoSuchMethodException
                | IllegalAccessException | InvocationTargetException e) {

        }
        return mInstance;
    }

    /**
     * 仅仅创建成功，但不显示的页面。
     *
     * @return Fragment null/对象
     */
    public Fragment getOnlyCreatePage() {
        // Holds the last fragment that createFragmentGMUPage created without pushing as a page,
        // either a preload or a non-page; it is null after a normal page push.
        return mOnlyCreatePage;
    }

    /**
     * 获取预览状态 true:预览模式 false:正常模式
     *
     * @return true/false
     */
    public boolean getPreviewStatus() {
        // Reflects only the in-memory flag set through setPreviewStatus.
        return isPreviewMode;
    }

    /**
     * 获取小程序预览管理实例
     *
     * @return 小程序管理实例
     */
    public IPreviewUpdateManager getPreviewUpdateManager() {
        if (mInterfaces != null && mInterfaces.containsKey("miniapp_preview")) {
            return (IPreviewUpdateManager) mInterfaces.get("miniapp_preview");
        }
        IPreviewUpdateManager mInstance = null;
        try {
            Class<?> cls = Class.forName("com.wellebex.mppreview.PreviewUpdateManager");
            Method methodFactory = cls.getMethod("getInstance");
            Object obj = methodFactory.invoke(null);
            if (obj instanceof IPreviewUpdateManager) {
                mInstance = (IPreviewUpdateManager) obj;
                mInterfaces.put("miniapp_preview", mInstance);
            }

        } catch (ClassNotFoundException | NoSuchMethodException
                | IllegalAccessException | InvocationTargetException e) {

        }
        return mInstance;
    }

    /**
     * 获取RPC管理实例
     *
     * @return RPC管理实例
     */
    public IRpcMananger getRpcManager() {
        if (mInterfaces != null && mInterfaces.containsKey("mgw_rpc")) {
            return (IRpcMananger) mInterfaces.get("mgw_rpc");
        }
        IRpcMananger mInstance = null;
        try {
            Class<?> cls = Class.forName("com.wellebex.servicegmu.RpcManager");
            Method methodFactory = cls.getMethod("getInstance");
            Object obj = methodFactory.invoke(null);
            if (obj instanceof IRpcMananger) {
                mInstance = (IRpcMananger) obj;
                mInterfaces.put("mgw_rpc", mInstance);
            }

        } catch (ClassNotFoundException | NoSuchMethodException
                | IllegalAccessException | InvocationTargetException e) {

        }
        return mInstance;
    }

    /**
     * 初始化资源及默认的GmuManager
     *
     * @param context 上下文环境
     * @return true/false
     */
    public boolean init(Context context) {
        // Runs the startup sequence synchronously on the calling thread and returns false if any
        // step throws. Order: migrate data, record the screen width, unpack the offline package or
        // copy the assets, unpack the stream package, copy to 3w, and parse the main config if
        // missing. Unlike init(callback), this also calls unzipStream and touches
        // H5ResourceUpdateSessionManager.getInstance() first.
        boolean success = true;
        try {
            LogUtils.d("splash", "start initGmu!");
            // 迁移用户数据
            HybridCore.getInstance().dataMigrate();

            // 记录宽度资源
            int wPixels = mAppContext.getResources().getDisplayMetrics().widthPixels;
            // The width in pixels is stored as a string under screen_width in AppConfig.
            AppConfig.setConfig("screen_width", "" + wPixels);

            LightRequestHelper.getInstance();
            //离线包
            if (getOfflineUpdateManager() != null && getOfflineUpdateManager().checkOfflinePack()) {
                if (!getOfflineUpdateManager().unzip()) {
                    GmuUtils.copyFilesFromAssets();
                }
            } else {
                GmuUtils.copyFilesFromAssets();
            }

            if (getOfflineUpdateManager() != null) {
                getOfflineUpdateManager().unzipStream();
            }

            H5ResourceUpdateSessionManager.getInstance();
            //拷贝三网通
            H5ResourceUpdateSessionManager.copyTo3w();
            // 初始化appGmu使用的配置文件
            if (mMainGmuConfig == null) {
                init();
            }

        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * 是否是APP 第一次运行
     *
     * @return true/false
     */
    public boolean isAppFirstRunning() {
        return mAppIsFirstRunning;
    }

    /**
     * 读取GMU 配置
     *
     * @param fileName 文件名称
     * @return null/JSON对象
     */
    public JSONObject loadGmuConfig(String fileName) {
        // Looks for fileName.gmu in the sandbox folder first and falls back to the assets.
        // Example: "news" with sandbox "/sb/" reads "/sb/gmu/news.gmu" if it exists, else
        // "<assets>/news.gmu". Any failure, including a missing file or bad JSON, logs a warning
        // and returns null. The stream is closed in finally either way.
        InputStream in = null;

        try {
            // With no sandbox path, only the assets are consulted, so no sandbox file can override
            // the bundled one.
            if (mGmuFilePath == null) {
                in = mAppContext.getAssets().open(String.format(mGmuAssetsPath + "/%s.gmu", fileName));
            } else {
                //判断目录下是否存在文件
                if (GmuUtils.fileIsExists(String.format(mGmuFilePath + "gmu/%s.gmu", fileName))) {
                    in = new BufferedInputStream(new FileInputStream(String.format(mGmuFilePath + "gmu/%s.gmu", fileName)));
                } else {
                    in = mAppContext.getAssets().open(String.format(mGmuAssetsPath + "/%s.gmu", fileName));
                }
            }

            if (in != null) {
                // Gson's stream parser reads leniently and takes only the first top-level JSON
                // value. That value is serialized back to text so org.json can build the
                // JSONObject callers use.
                JsonElement jsonElement = new JsonStreamParser(new InputStreamReader(in)).next();
                return new JSONObject(jsonElement.toString());
            }
        } catch (Exception e) {

            LogUtils.w("GmuManager", String.format("in loadGmuConfig,FileNotFoundException  gmu/%s.gmu", fileName));

        } finally {
            GmuUtils.closeQuietly(in);
        }
        return null;
    }

    /**
     * 加载原始配置文件，包含按钮
     *
     * @param fileName 文件名称
     * @return null/JSON对象
     */
    public JSONObject loadOriGmuConfig(String fileName) {
        // Always reads from the assets and skips the sandbox copy. parseGmuConfig uses it when
        // props set forceOriginalGmu to true.
        InputStream in = null;

        try {
            in = mAppContext.getAssets().open(String.format(mGmuAssetsPath + "/%s.gmu", fileName));
            if (in != null) {
                JsonElement jsonElement = new JsonStreamParser(new InputStreamReader(in)).next();
                return new JSONObject(jsonElement.toString());
            }
        } catch (Exception e) {

            LogUtils.w("GmuManager", String.format("in loadOriGmuConfig,FileNotFoundException  "+ mGmuAssetsPath + "/%s.gmu", fileName));

        } finally {
            GmuUtils.closeQuietly(in);
        }
        return null;
    }

    /**
     * 打开Activity页面
     *
     * @param cls     页面
     * @param context 上下文
     * @param params  GMU参数
     * @param bundle  安卓参数
     * @return true/false
     */
    public boolean openActivityPage(final Class<Activity> cls, Context context, final JSONObject params, final Bundle bundle) {
        // Starts cls from the given activity and returns true in every path that finishes without
        // throwing, including when the activity is null or finishing and nothing is started.
        // Mini-app splash classes take a separate branch that may bring an existing task to the
        // front instead of starting a new one.
        Activity activity = (Activity) context;
        if (activity == null || activity.isFinishing())
            return true;
        Intent intent = new Intent();

        intent.setClass(activity, cls);

        // The GMU params go into the bundle as JSON text under GMU_JSON_OBJECT_PARAM before the
        // bundle is copied into the intent.
        if (params != null) {
            // Bundle传入的入参
            bundle.putSerializable("GMU_JSON_OBJECT_PARAM", params.toString());
        }

        intent.putExtras(bundle);

        // Classes whose simple name contains LMASplashActivity are treated as mini-app entry
        // screens, each living in its own task.
        if (cls.getSimpleName().contains("LMASplashActivity")) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Scans up to 30 recent tasks of this package. It collects the ids of all splash tasks
            // and remembers the id of the task whose base or top activity's short class name
            // equals this class name. A later match overwrites an earlier one.
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(30);

            String packageName = context.getPackageName();//包名
            String splashClassName = cls.getName();//新页面类名
            int taskId = -1;
            String mappKey = bundle.getString("lma_key");
            List<Integer> splashTaskIds = new ArrayList<>();//启动页所在的taskId
            for (int j = 0; j < runningTaskInfos.size(); j++) {
                //根据包名获取应用的所有任务
                if (packageName.equals(runningTaskInfos.get(j).baseActivity.getPackageName())) {
                    String checkTaskSplashClass = runningTaskInfos.get(j).baseActivity.getShortClassName();
                    //找到启动页，放到taskId的list里
                    if (checkTaskSplashClass.contains("LMASplashActivity")) {
                        splashTaskIds.add(runningTaskInfos.get(j).id);
                    }
                    //找出历史记录里已有的对应小程序页面所在的taskId
                    if (checkTaskSplashClass.equals(splashClassName) || runningTaskInfos.get(j).topActivity.getShortClassName().equals(splashClassName)) {
                        taskId = runningTaskInfos.get(j).id;
                    }
                }
            }
            // The key recorded for this splash class matches the requested mini app, so a task may
            // already exist. Otherwise the class is re-bound to mappKey below before a new task
            // starts.
            if (mappKey.equals(MiniAppInfo.getMiniAppKeyBySplashPage(splashClassName))) {//再次点开已存在的小程序
                // An existing task gets the requested jump target written into the mini app's
                // config, and is then moved to the front with the mini-app enter animation. No new
                // activity is started.
                if (taskId > 0) {//历史记录中存在此小程序
                    if (params != null) {//处理分包情况
                        JSONObject lmaConfig = MiniAppInfo.getConfig(mappKey);
                        if (lmaConfig != null) {
                            try {
                                String gmuPath;
                                // Opened from another mini app: openbyminiapp is copied over and
                                // lmajumpto is taken as given. Otherwise the target comes from
                                // path, or from the part of startPage after "#". A startPage
                                // without "#" yields an empty target.
                                if (params.has("openbyminiapp")) {
                                    lmaConfig.put("openbyminiapp", params.optBoolean("openbyminiapp"));
                                    gmuPath = params.optString("lmajumpto");
                                } else {//其他携带参数
                                    if (params.has("path") && params.opt("path") instanceof String) {
                                        gmuPath = params.optString("path");
                                    } else {
                                        gmuPath = params.optString("startPage");
                                        if (!TextUtils.isEmpty(gmuPath)) {
                                            int hashtagIndex = gmuPath.indexOf("#");
                                            if (hashtagIndex != -1) {
                                                gmuPath = gmuPath.substring(hashtagIndex + 1);//去掉"#"
                                            } else {
                                                gmuPath = "";
                                            }
                                        }
                                    }
                                    if (!TextUtils.isEmpty(gmuPath)) {
                                        URI uri = URI.create(gmuPath);
                                        gmuPath = uri.getRawPath();
                                        JSONObject queryJSONObject = new JSONObject();
                                        String query = uri.getRawQuery();//传递过来的参数
                                        if (!TextUtils.isEmpty(query)) {
                                            String[] params2 = query.split("&");
                                            for (String param : params2) {
                                                String[] temp = param.split("=");
                                                if (temp.length > 1) {
                                                    queryJSONObject.put(temp[0], temp[1]);
                                                }
                                            }
                                        }
                                        lmaConfig.put("lmajumpquery", queryJSONObject);
                                    }
                                    lmaConfig.put("openbyapp", true);
                                }
                                lmaConfig.put("lmajumpto", gmuPath);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            MiniAppInfo.setConfig(mappKey, lmaConfig);
                        }
                    }
                    activityManager.moveTaskToFront(taskId, ActivityManager.MOVE_TASK_WITH_HOME);
                    activity.overridePendingTransition(ResUtil.getAnimId(context, "hlgb_miniapp_enter"),
                            ResUtil.getAnimId(context, "hlgb_miniapp_hold"));
                    HybridCore.getInstance().exitXUIMode();
                    return true;
                } else {//历史记录没有这个小程序，清理起点在缓存的PageManager,再次进入时可以初始化该小程序
                    // No task exists for this mini app, so pages left in its cached PageManager
                    // are cleared and the next launch starts it fresh.
                    PageManager pageManager = (PageManager) HybridCore.getInstance().getMiniAppPageManagers().get(mappKey);
                    if (pageManager != null && pageManager.getPageCount() > 0) {
                        pageManager.clearAllPages();
                    }
                    // Same path and startPage handling as for an existing task, but it runs only
                    // for a non-empty target and does not set openbyapp.
                    if (params != null) {//处理分包情况
                        String gmuPath;
                        if (params.has("path") && params.opt("path") instanceof String) {
                            gmuPath = params.optString("path");
                        } else {
                            gmuPath = params.optString("startPage");
                            if (!TextUtils.isEmpty(gmuPath)) {
                                int hashtagIndex = gmuPath.indexOf("#");
                                if (hashtagIndex != -1) {
                                    gmuPath = gmuPath.substring(hashtagIndex + 1);//去掉"#"
                                } else {
                                    gmuPath = "";
                                }
                            }

                        }
                        if (!TextUtils.isEmpty(gmuPath)) {
                            JSONObject lmaConfig = MiniAppInfo.getConfig(mappKey);
                            if (lmaConfig != null) {
                                try {
                                    JSONObject queryJSONObject = new JSONObject();
                                    URI uri = URI.create(gmuPath);
                                    lmaConfig.put("lmajumpto", uri.getRawPath());
                                    String query = uri.getRawQuery();//传递过来的参数
                                    if (!TextUtils.isEmpty(query)) {
                                        String[] params2 = query.split("&");
                                        for (String param : params2) {
                                            String[] temp = param.split("=");
                                            if (temp.length > 1) {
                                                queryJSONObject.put(temp[0], temp[1]);
                                            }
                                        }
                                    }
                                    lmaConfig.put("lmajumpquery", queryJSONObject);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                MiniAppInfo.setConfig(mappKey, lmaConfig);
                            }
                        }
                    }
                }
            } else {//不是这个小程序
                // Records that this splash class now serves mappKey.
                MiniAppInfo.updateSplashPageList(splashClassName, mappKey);
            }
            // Each mini app starts in a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // With more than four splash tasks, the one at the last index is finished.
            // getRunningTasks lists the most recent task first, so that is the oldest. Below API
            // 21, CLEAR_TOP is added to the flags instead.
            if (splashTaskIds.size() > 4) {
                int oldestTaskId = splashTaskIds.get(splashTaskIds.size() - 1);
                if (Build.VERSION.SDK_INT >= 21) {
                    for (int i = 0; i < activityManager.getAppTasks().size(); i++) {
                        if (activityManager.getAppTasks().get(i).getTaskInfo().id == oldestTaskId) {
                            activityManager.getAppTasks().get(i).finishAndRemoveTask();
                        }
                    }
                } else {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
            }

            // A parcelled GmuConfig is replaced by its raw JSON text under the same key, so the
            // started activity reads it as a String.
            GmuConfig gmuConfig = bundle.getParcelable("bundle_key_gmu_config");
            if (gmuConfig != null) {
                bundle.remove("bundle_key_gmu_config");
                bundle.putString("bundle_key_gmu_config", gmuConfig.getRawValue()
                        .toString());
                intent.putExtras(bundle);
            }
            activity.startActivity(intent);
            activity.overridePendingTransition(ResUtil.getAnimId(context, "hlgb_miniapp_enter"),
                    ResUtil.getAnimId(context, "hlgb_miniapp_hold"));
            HybridCore.getInstance().exitXUIMode();
            return true;
        }

        // The presence of bundle_key_request_result_code, whatever its value, selects
        // startActivityForResult with request code 0.
        if (null != bundle.get("bundle_key_request_result_code")) {
            activity.startActivityForResult(intent, 0);
        } else {

            activity.startActivity(intent);
        }
        // A hybrid activity is finished unless it is cached when bundle_key_pop_history is absent.
        // With the key set to true, it is finished and the current page is popped. With it false,
        // the activity stays.
        if (activity instanceof IHybridPage) {
            if (!bundle.containsKey("bundle_key_pop_history")) {
                if (!((IHybridPage) activity).isCached()) {
                    activity.finish();
                }
            } else {
                if (bundle.getBoolean("bundle_key_pop_history")) {
                    activity.finish();
                    Object obj = HybridCore.getInstance().getPageManager().getCurrentPage();
                    HybridCore.getInstance().getPageManager().popPage(obj);
                }
            }
        }

        return true;
    }

    /**
     * 打开常用页面
     *
     * @param cls     页面
     * @param context 上下文
     * @param params  GMU参数
     * @param bundle  安卓参数
     */
    public int openCommonPage(final Class<?> cls, Context context, final JSONObject params, final Bundle bundle) {
        // Returns 0 on success and -11 for a null context or a failed open. Classes that are
        // neither Fragment nor Activity also give -11.
        if (context == null) {
            return -11;
        }
        String contextName = context.getClass().getSimpleName();
        // From a GMUActivity, PreviewGMUActivity or mini-app splash screen, the pop-history flag
        // is dropped, so those hosts are not finished or popped by this open.
        if (("GMUActivity".equals(contextName) || "PreviewGMUActivity".equals(contextName) || contextName.contains("LMASplashActivity")) && bundle.containsKey("bundle_key_pop_history")) {
            bundle.remove("bundle_key_pop_history");
        }
        // A mini-app splash target ignores the need-cache flag.
        if (cls != null && cls.getSimpleName().contains("LMASplashActivity") && bundle.containsKey("bundle_key_need_cache")) {
            bundle.remove("bundle_key_need_cache");
        }
        boolean success = false;
        if (Fragment.class.isAssignableFrom(cls)) {
            success = openFragmentPage((Class<Fragment>) cls, context, params, bundle);
        } else if (Activity.class.isAssignableFrom(cls)) {
            success = openActivityPage((Class<Activity>) cls, context, params, bundle);
        } else {
            success = false;
        }

        return success ? 0 : -11;
    }

    /**
     * 加载fragment界面
     *
     * @param cls     界面
     * @param context 上下文
     * @param params  GMU参数
     * @param bundle  安卓参数
     * @return true/false
     */
    public boolean openFragmentPage(final Class<Fragment> cls, Context context, final JSONObject params, final Bundle bundle) {
        // Shows cls inside the caller's activity, or in a wrapper activity when containerId is 0.
        // Returns false only for null params; every other path returns true.
        if (params == null)
            return false;

        PageManager pageManager = HybridCore.getInstance().getPageManager();
        FragmentActivity activity = (FragmentActivity) context;
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();


        int containerId = params.optInt("containerId");
        //		新的fragment使用pageid判断是否为同一个对象
        String pageId = params.optString("pageid");
        boolean isNeedCache = false;
        if (bundle.containsKey("bundle_key_need_cache")) {
            isNeedCache = bundle.getBoolean("bundle_key_need_cache");
        }

        // bundle_key_is_page defaults to true; a false value keeps the current page in place and
        // only creates the new fragment.
        boolean isPage = true;
        if (bundle.containsKey("bundle_key_is_page")) {
            isPage = bundle.getBoolean("bundle_key_is_page");
        }

        // Preload path: the fragment is created, marked cached and stored, then added under its
        // pageId tag without being shown. containerId 0 or 1 adds it with no view container;
        // preLoadGmuPage sets 1 by default.
        if (bundle.containsKey("bundle_key_preload") && bundle.getBoolean("bundle_key_preload")) {

            Fragment fg = createFragmentGMUPage(cls, context, params, bundle);

            if (fg != null && fg instanceof IHybridPage) {
                (((IHybridPage) fg)).setCached(isNeedCache);
            }
            HybridCore.getInstance().getPageManager().storePage(fg, pageId, isNeedCache);
            if (!fg.isAdded() && isPage) {
                if (containerId == 1 || containerId == 0) {
                    trans.add(fg, pageId);
                } else {
                    trans.add(containerId, fg, pageId);
                }
                trans.commitAllowingStateLoss();
            }
            return true;
        }

        boolean isCached = false;
        Object obj = pageManager.getCurrentPage();
        // The outgoing page is hidden or detached only when the new fragment is a page and the
        // current page reports isPage. A cached outgoing page is hidden so it keeps its lifecycle
        // state; otherwise it is detached.
        if (obj != null && obj instanceof Fragment) {
            isCached = pageManager.isCachedPage(obj);
            boolean isTabPage = ((IHybridPage) obj).isPage();
            if (isTabPage) {
                if (isNeedCache)
                    HybridCore.getInstance().getPageManager().hidePage(obj);

                if (isPage) {
                    // A failure to hide or detach the outgoing fragment is swallowed so the new
                    // fragment is still shown.
                    try {
                        if (isCached) {//缓存时不影响生命周期
                            trans.hide((Fragment) obj);
                        } else {
                            trans.detach((Fragment) obj);
                        }
                    } catch (Exception e) {
                        String exceptionInfo = "trans.hide or trans.detach error:"
                                + context.getClass().getName()
                                + "  "
                                + ((Fragment) obj).getClass().getName();
                    }
                }
            }
        }

        if (containerId != 0) {
            Fragment curFragment = createFragmentGMUPage(cls, context, params, bundle);
            if (curFragment != null && curFragment instanceof IHybridPage) {
                ((IHybridPage) curFragment).setCached(isNeedCache);
                ((IHybridPage) curFragment).setPreLoad(false);
            }
            // isCached refers to the outgoing page. When it was cached, the new fragment is added
            // beside it rather than replacing the container, so the hidden page survives.
            if (isCached) {
                if (!curFragment.isAdded()) {
                    trans.add(containerId, curFragment, pageId);
                }
                trans.show(curFragment);
            } else {
                // Otherwise replace removes whatever fragments sit in the container, and attach
                // re-attaches a reused fragment that had been detached earlier.
                trans.replace(containerId, curFragment, pageId);
                trans.show(curFragment);
                trans.attach(curFragment);
            }
            trans.commitAllowingStateLoss();

        } else {
            // containerId 为0 使用页面跳转的方式, 由FragmentWrapperActivity承载Fragment
            Activity mActivity = (Activity) context;
            // containerId 0 opens a wrapper activity that hosts the fragment, whose class name
            // travels in bundle_key_fragment_class.
            Intent intent = new Intent();

            // The ad fragment is given the full-screen wrapper. Every other fragment falls through
            // to FragmentWrapperActivity because no component was set.
            if (cls != null && cls.getName().equalsIgnoreCase("com.wellebex.ad.fragment.AdWebGmuFragment")) {
                intent.setClass(mActivity, FullScreenFragmentWrapperActivity.class);
            }

            bundle.putString("bundle_key_fragment_class", cls.getName());
            intent.putExtras(bundle);
            if (intent.getComponent() == null) {
                intent.setClass(mActivity, FragmentWrapperActivity.class);
            }
            if (null != bundle.get("bundle_key_request_result_code")) {
                activity.startActivityForResult(intent, 0);
            } else {
                activity.startActivity(intent);
            }
            // Same finish and pop rules as openActivityPage. The popped page is the one that was
            // current before this call.
            if (activity instanceof IHybridPage) {
                //传递的自定义参数
                if (!bundle.containsKey("bundle_key_pop_history")) {
                    if (!((IHybridPage) activity).isCached()) {
                        activity.finish();
                    }
                } else {
                    if (bundle.getBoolean("bundle_key_pop_history")) {
                        activity.finish();
                        HybridCore.getInstance().getPageManager().popPage(obj);
                    }
                }
            }

        }
        return true;
    }

    /**
     * 打开GMU
     *
     * @param context 上下文
     * @param gmuUrl  GMU打开的URL
     * @param params  GMU的输入参数
     * @param bundle  安卓的输入参数
     * @return 结果码
     */
    public int openGmu(final Context context, String gmuUrl, final JSONObject params, final Bundle bundle) {
        // 1.解析url, 例如gmu://smartphotograph?clearId=true
        JSONObject obj = parseGmuUrl(replaceParamsForString(gmuUrl));
        // Returns -10 when the URL cannot be parsed. (#key) placeholders were already filled in,
        // and a null URL makes replaceParamsForString throw before this check.
        if (obj == null) {
            return -10;
        }
        // A non-null caller params object is changed in place: URL args are merged into it and win
        // on equal keys.
        JSONObject newParams;
        if (params == null) {
            newParams = new JSONObject();
        } else {
            newParams = params;
        }
        try {
            JSONObject gmuParam = obj.optJSONObject("args");
            CopyProperties(gmuParam, newParams);
        } catch (JSONException e) {
            e.printStackTrace();
            return -9;
        }

        // Opening "main" without a sandbox path from inside a hybrid activity finishes that
        // activity before the main template opens again.
        if ("main".equals(obj.optString("template"))) {
            if (mGmuFilePath == null) {
                Activity activity = (Activity) context;
                if (activity instanceof IHybridPage) {//相当于mainGMU被启动两次，finish页
                    activity.finish();
                }

            }
        }

        Bundle newBundle;
        if (bundle == null) {
            newBundle = new Bundle();
        } else {
            newBundle = bundle;
        }
        //记录原始的gmuUrl
        if (!TextUtils.isEmpty(gmuUrl)) {
            // The untouched original URL is kept in bundle_key_origin_gmu_url, before placeholder
            // substitution.
            newBundle.putString("bundle_key_origin_gmu_url", gmuUrl);
        }
        //从startPage的参数中读取cache/history
        String startPage = newParams.optString("startPage");
        try {
            URI uri = URI.create(startPage);
            String params1 = uri.getRawQuery();//传递过来的参数
            if (!TextUtils.isEmpty(params1)) {
                String[] params2 = params1.split("&");
                for (String param : params2) {
                    String[] temp = param.split("=");
                    if (temp.length > 1) {//是否存在value值
                        boolean value = Boolean.valueOf(temp[1]);
                        if ("cache".equals(temp[0])) {
                            newBundle.putBoolean("bundle_key_need_cache", value);
                        } else if ("history".equals(temp[0])) {
                            // pop_history is the inverse of history: history=false means the
                            // current page is finished instead of kept in the back stack.
                            newBundle.putBoolean("bundle_key_pop_history", !value);//该值控制是否将页面加入历史
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // cache and history given directly in the URL args are applied after those from startPage
        // and override them. Values BaseTool.toBoolean cannot convert are ignored.
        if (obj.has("args")) {
            JSONObject argsJson = obj.optJSONObject("args");
            if (argsJson != null && argsJson.has("cache")) {
                Boolean isNeedCache = BaseTool.toBoolean(argsJson.opt("cache"));
                if (isNeedCache != null) {
                    newBundle.putBoolean("bundle_key_need_cache", isNeedCache);
                }
            }
            if (argsJson != null && argsJson.has("history")) {
                Boolean isAddRememberStack = BaseTool.toBoolean(argsJson.opt("history"));
                if (isAddRememberStack != null) {
                    newBundle.putBoolean("bundle_key_pop_history", !isAddRememberStack);//该值控制是否将页面加入历史
                }
            }
        }
        // Hands off with the template and pageid taken from the URL, so parseGmuConfig in the next
        // step reads that template's .gmu file.
        return openGmu(context, obj.optString("template"), obj.optString("pageid"), newParams, newBundle);
    }

    /**
     * 解析GMU ID 得到GMU对象
     *
     * @param gmuUrl gmuUrl
     * @return GmuConfig
     */
    public GmuConfig parseGmuConfig(String gmuUrl) {
        // Returns null only when the URL itself cannot be parsed. Otherwise the template, pageid
        // and args from the URL select and extend the config.
        JSONObject gmuObject = parseGmuUrl(gmuUrl);
        if (gmuObject == null) {
            return null;
        } else
            return parseGmuConfig(gmuObject.optString("template"), gmuObject.optString("pageid"), gmuObject.optJSONObject("args"));

    }

    /**
     * 解析GMU ID 得到GMU对象
     *
     * @param gmuSrc gmuSrc
     * @return JSONObject
     */
    public JSONObject parseGmuUrl(String gmuSrc) {
        URI uri = null;
        if (!TextUtils.isEmpty(gmuSrc)) {
            gmuSrc = gmuSrc.trim();
        }
        try {
            uri = URI.create(gmuSrc);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (uri == null) {
            return null;
        }
        JSONObject jsonObject;
        jsonObject = new JSONObject();
        try {
            // Any string that starts with "http" takes this branch, so both http and https links
            // open the web template.
            if (gmuSrc != null && gmuSrc.startsWith("http")) {
                jsonObject.put("template", "web");
                jsonObject.put("pageid", "web");
                JSONObject args = new JSONObject();
                args.put("startPage", gmuSrc);
                jsonObject.put("args", args);
            } else {
                String gmuName = uri.getAuthority();
                String pageId = uri.getFragment();
                if (pageId == null || TextUtils.isEmpty(pageId))
                    pageId = gmuName;
                jsonObject.put("template", gmuName);
                jsonObject.put("pageid", pageId);
                String params = uri.getRawQuery();//传递过来的参数
                if (!TextUtils.isEmpty(params)) {
                    String[] params2 = params.split("&");
                    JSONObject args = new JSONObject();
                    for (String param : params2) {
                        // Splitting on "=" keeps only the text up to the next "=", so "k=a=b"
                        // stores "a". Query text after a "#" belongs to the fragment, not to the
                        // args.
                        String[] temp = param.split("=");
                        if (temp.length > 1) {//是否存在value值
                            args.put(temp[0], URLDecoder.decode(temp[1]));
                        } else {
                            args.put(temp[0], "");
                        }
                    }
                    jsonObject.put("args", args);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 预加载指定界面
     *
     * @param context 上下文
     * @param gmuUrl  GMU打开的URL
     * @param params  GMU参数
     * @param bundle  安卓参数
     */
    public void preLoadGmuPage(Context context, String gmuUrl, final JSONObject params, final Bundle bundle) {
        // Copies the bundle and params first so the caller's objects stay untouched. The copy is
        // marked as a preload and defaults containerId to 1. The request then goes through the
        // normal openGmu path, which reaches the preload branch of openFragmentPage.
        Bundle curBundle = new Bundle();
        JSONObject curParams = new JSONObject();
        if (bundle != null) {
            curBundle = new Bundle(bundle);
        }
        curBundle.putBoolean("bundle_key_preload", true);
        if (params != null) {
            try {
                // Round-tripping through JSON text gives a deep copy, so later merges into
                // curParams cannot reach the caller's nested objects.
                curParams = new JSONObject(params.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            if (!curParams.has("containerId")) {
                curParams.put("containerId", 1);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        openGmu(context, gmuUrl, curParams, curBundle);
    }

    /**
     * 准备WebView
     */
    public void prepareWebView() {
        // Instantiates the factory through its no-argument constructor and calls
        // prepare(Application) with HybridCore's context. That context must be an Application
        // instance, because invoke rejects other argument types with an IllegalArgumentException
        // that none of these catch clauses handle.
        try {
            Class<?> cls = Class.forName("com.wellebex.gmubase.widget.WebViewContainerFactory");
            Object object = cls.newInstance();
            Method method = cls.getMethod("prepare", new Class[]{Application.class});
            method.invoke(object, HybridCore.getInstance().getContext());
        } catch (ClassNotFoundException e) {
            LogUtils.d("CommonSplashActivity", "init: ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            LogUtils.d("CommonSplashActivity", "init: NoSuchMethodException");
        } catch (IllegalAccessException e) {
            LogUtils.d("CommonSplashActivity", "init: IllegalAccessException");
        } catch (InvocationTargetException e) {
            LogUtils.d("CommonSplashActivity", "init: InvocationTargetException");
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    /**
     * The first class registered for a JS name stays; later registrations of the same name are
     * ignored.
     */
    public void registJSAPI(String jsName, String className) {
        if (custom_jsAPI_Map != null && !custom_jsAPI_Map.containsKey(jsName)) {
            custom_jsAPI_Map.put(jsName, className);
        }

    }

    /**
     * 注册自定义的jsApi前缀
     *
     * @param prefix 前缀
     */
    public void registJSAPIPrefix(String prefix) {
        custom_jsAPI_preFix = prefix;
    }

    /**
     * 恢复GMU
     *
     * @param assetsPath 资产路径
     * @return true/false
     */
    public boolean reloadGMU(String assetsPath) {
        // Returns false for an empty path or an assets folder that lists no entries. Returns true
        // otherwise, even when the path equals the current one and nothing changes.
        if (!TextUtils.isEmpty(assetsPath)) {
            try {
                AssetManager am = mAppContext.getAssets();
                String[] names = am.list(assetsPath);
                if (names == null || names.length < 1) {
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }

        } else {
            return false;
        }
        // A new assets path is saved so the next start uses it too. The main config is reparsed
        // from it, and if an activity is showing, the app's launcher intent is started with
        // CLEAR_TOP. Then all page references are cleared and this manager is destroyed.
        if (!assetsPath.equals(mGmuAssetsPath)) {
            mGmuAssetsPath = assetsPath;
            //记录为上次启动的assetspath
            HybridCore.getInstance().getConfig().setStringBySp("assetspath", mGmuAssetsPath);
            // 仅初始化主GMU配置信息即可
            mMainGmuConfig = null;
            init();

            // 重启app，回到初始状态
            Activity currentActivity = HybridCore.getInstance().getPageManager().getCurrentActivity();
            if (currentActivity != null) {
                Intent intent = currentActivity.getPackageManager().getLaunchIntentForPackage(currentActivity.getPackageName());
                // FLAG_ACTIVITY_CLEAR_TOP启动某个activity，如果其在task中已存在，清除其之上的所有activity
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                currentActivity.startActivity(intent);

                // 清除所有页面的引用，包括app级别
                HybridCore.getInstance().getPageManager().clearCachePages();
                HybridCore.getInstance().clearAllPages();
                destroyGmuManager();
            }
        }
        return true;
    }

    /**
     * 恢复GMU
     *
     * @param filePath gmu资源路径
     */
    public void reloadGMUfile(String filePath) {
        // Switches config reading between the assets and a sandbox folder. From null to a path,
        // the current main config is kept as a backup and main.gmu is reparsed. A different path
        // also reparses. Setting null while a path is active restores the backup instead of
        // reparsing. The same path again does nothing.
        if (filePath == null) {
            if (filePath != mGmuFilePath) {
                mGmuFilePath = filePath;
                mMainGmuConfig = mMainGmuConfigBack;
            }
        } else {
            if (mGmuFilePath == null) {
                mGmuFilePath = filePath;
                mMainGmuConfigBack = mMainGmuConfig;
                mMainGmuConfig = null;
                // 仅初始化主GMU配置信息即可
                init();
            } else if (!mGmuFilePath.equals(filePath)) {
                mGmuFilePath = filePath;
                mMainGmuConfig = null;
                // 仅初始化主GMU配置信息即可
                init();
            }
        }
    }

    /**
     * 重新加载离线包
     */
    public void reloadOfflineGmu() {
        // Runs the same steps as init(): reparse main.gmu, resolve its "@" style references, set
        // the preload flags, and rebuild the gmu file list from the sandbox folder.
        mMainGmuConfig = parseGmuConfig("main", null, null);
        if (mMainGmuConfig != null) {
            processStyleReference(mMainGmuConfig.getStyle());
        }
        WebResourceSpaceManager.spaceJudgeForH5ZipWidgetFlag = true;
        isPreLoadOver = true;

        if (mAppContext != null) {
            try {
                GmuUtils.setGmuFileNamesList(null);
                if (!TextUtils.isEmpty(mGmuFilePath)) {
                    File file = new File(mGmuFilePath);
                    if (file.exists() && file.isDirectory()) {
                        GmuUtils.listGmu(file);
                    }
                }
            } catch (Exception mE) {
                mE.printStackTrace();
            }
        }
    }

    /**
     * 替换GMU 参数 (#参数) the parameter is like (#params)
     *
     * @param gmuUrl gmuUrl
     * @return url
     */
    public String replaceParamsForString(String gmuUrl) {
        Pattern pattern = Pattern.compile("\\(#[\\w.]*\\)");
        Matcher matcher = pattern.matcher(gmuUrl);
        while (matcher.find()) {
            String keyWithSymbols = matcher.group();
            String key = keyWithSymbols.substring(2, keyWithSymbols.length() - 1);
            String value = null;
            Object obj = HybridCore.getInstance().getPageManager().getCurrentPage();
            if (obj != null && obj instanceof IHybridPage) {
                IHybridPage currentPage = (IHybridPage) obj;
                Map<String, String> params = currentPage.outputParams();
                if (params != null) {
                    if (params.containsKey(key)) {
                        value = params.get(key);
                    }
                }
            }
            if (value == null) {
                value = HybridCore.getInstance().readMemoryConfig(key);
            }
            if (value == null) {
                value = HybridCore.getInstance().readConfig(key);
            }
            if (value != null) {
                try {
                    //对value进行URL编码
                    value = URLEncoder.encode(value, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if (value == null) {
                value = "";
            }
            // The matcher keeps scanning the original text. Each replace swaps every copy of the
            // token at once, so a repeated placeholder is resolved on its first match and later
            // matches replace nothing.
            gmuUrl = gmuUrl.replace(keyWithSymbols, value);

        }
        return gmuUrl;
    }

    /**
     * 重启应用以加载离线GMU
     *
     * @return 离线GMU目录存在时返回true
     */
    public boolean restartOfflineGMU() {
        // Returns true when the sandbox folder exists, whether or not a restart could be started.
        // When an activity is current, the launcher intent is started with CLEAR_TASK and
        // NEW_TASK, the pages are cleared and this manager is destroyed. A null sandbox path makes
        // the File constructor throw, which is caught and returns false.
        try {
            File f = new File(mGmuFilePath);
            if (f.exists()) {
                // 重启整个应用--需要重新初始化
                Activity activity = HybridCore.getInstance().getCurrentActivity();
                if (activity != null) {
                    Intent oldIntent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
                    oldIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    oldIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(oldIntent);

                    // 清除所有页面的引用，包括app级别
                    HybridCore.getInstance().getPageManager().clearCachePages();
                    HybridCore.getInstance().clearAllPages();
                    destroyGmuManager();
                }
                return true;
            }
        } catch (Exception eek) {
            return false;
        }
        return false;
    }

    /**
     * 设置GMU 状态监听器
     *
     * @param array 保存状态数组
     */
    public void setAPPStateListenerArray(SparseArray<IAPPStateListener> array) {
        APPStateListenerArray = array;
    }

    /**
     * 注册Interface回调
     *
     * @param itemName 回调名称
     * @param callback 自定义回调, null:释放
     */
    public void setGMUCallback(String itemName, Object callback) {
        // A null or empty name is ignored. A null callback removes the entry, since the Hashtable
        // cannot hold null.
        if (itemName == null || TextUtils.isEmpty(itemName)) {
            return;
        }
        if (callback == null) {
            mGmuCallbackMap.remove(itemName);
        } else {
            mGmuCallbackMap.put(itemName, callback);
        }
    }

    /**
     * Seeds the cache so getLMAUpdateManager returns this object without trying reflection.
     */
    public void setILMAInstance(ILMAUpdateManager miniApp) {
        mInterfaces.put("miniapp", miniApp);
    }

    /**
     * 设置主GMU配置
     *
     * @param config GMU配置信息
     */
    public void setMainGmuConfig(GmuConfig config) {
        // Replaces the shared main config directly, without resolving its "@" style references as
        // init() does.
        mMainGmuConfig = config;
    }

    /**
     * 设置是否允许打开小程序
     *
     * @param value false/true
     */
    public void setMiniappEnable(boolean value) {
        mMiniAPPEnable = value;
    }

    /**
     * 设置预览模式
     *
     * @param previewMode true:预览状态 false:正常状态
     */
    public void setPreviewStatus(boolean previewMode) {
        // Updates the in-memory flag and also stores it in the "preMode" preferences under
        // "isPreMode".
        isPreviewMode = previewMode;
        SharedPreferencesManager.setPreferenceValue("preMode", "isPreMode", previewMode);
    }

    private SparseArray<IAPPStateListener> APPStateListenerArray;
    /**
     * Set and cleared by createFragmentGMUPage and read through getOnlyCreatePage.
     */
    private Fragment mOnlyCreatePage;
    private boolean mAppIsFirstRunning = false;
    /**
     * Cache of reflectively found managers, keyed by short names such as "offline", "hotfix" or
     * "miniapp". The constructor replaces this null with an empty map.
     */
    private HashMap<String, Object> mInterfaces = null;

    /**
     * 解析GMU
     *
     * @param pageName pageName
     * @param pageId   pageId
     * @return GmuConfig
     */
    public GmuConfig parseGmuConfig(String pageName, String pageId, JSONObject props) {
        // Builds the GmuConfig for template pageName. It loads the .gmu file, pulls the matching
        // page entry up to the top level, and adds props as inputParams. Every template except
        // "main" then gets the main style layered underneath and its "@" references resolved. A
        // missing file returns null, except for miniapp_sub, miniapp and main, which start from an
        // empty object. A JSON error also returns null.
        boolean forceOriginalGmu = false;
        if (props != null && props.has("forceOriginalGmu")) {
            //强制打开原始的gmu
            try {
                forceOriginalGmu = props.getBoolean("forceOriginalGmu");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject gmuJson;
        // forceOriginalGmu reads the bundled assets copy and skips any sandbox file.
        if (forceOriginalGmu) {
            gmuJson = loadOriGmuConfig(pageName);
        } else {
            gmuJson = loadGmuConfig(pageName);
        }
        if (gmuJson == null) {
            if ("miniapp_sub".equals(pageName) || "miniapp".equals(pageName) || "main".equals(pageName)) {//分包的子gmu不需要配置文件，容错处理
                gmuJson = new JSONObject();
            } else {
                return null;
            }
        }
        JSONArray pageArray = null;
        JSONObject pageJson = null;
        try {
            if (gmuJson.has("pages")) {
                pageArray = gmuJson.getJSONArray("pages");
            }
            if (pageArray != null) {
                // The pages array is removed so only the selected page's fields, not the whole
                // list, end up in the config.
                gmuJson.remove("pages");
            }
            // Example: news.gmu {"config":{"a":1},"pages":[{"pageid":"detail","config":{"b":2}}]}
            // with pageId "detail" becomes {"config":{"a":1,"b":2},"pageid":"detail"}. Several
            // entries with the same pageid are merged one after another.
            if (!TextUtils.isEmpty(pageId)) {
                if (pageArray != null) {
                    int count = pageArray.length();
                    for (int i = 0; i < count; i++) {
                        pageJson = pageArray.optJSONObject(i);
                        if (pageJson != null && pageJson.opt("pageid") != null) {
                            if (pageId.equals(pageJson.getString("pageid"))) {
                                CopyProperties(pageJson, gmuJson);
                            }
                        }
                    }
                }
            }
            if (props != null) {
                String key = "inputParams";
                JSONObject inputObj = gmuJson.optJSONObject(key);
                if (inputObj == null) {
                    // Without existing inputParams, props itself is stored, so later changes to
                    // props appear in the config's input params and the other way round. Existing
                    // inputParams instead receive a merged copy of props' values, and props wins
                    // on equal keys.
                    gmuJson.put(key, props);
                } else {
                    CopyProperties(props, inputObj);
                }
            }
            GmuConfig configs = new GmuConfig(gmuJson);
            // "main" is skipped because it is the style source itself; init() resolves the main
            // config's references separately.
            if (!"main".equals(pageName)) {
                applyMainStyle(configs);
                processStyleReference(gmuJson);
            }
            return configs;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Set to true once by the constructor.
     */
    private static boolean isBuryingOver;
    /**
     * Only one pending callback is kept; a second init(callback) before the result arrives
     * replaces the first, and the handler clears it after reporting.
     */
    private static InitFinishback initCallback;
    /**
     * Built during field initialization with this, before the constructor body runs. It is bound
     * to the main looper, so init results and the mini-app re-enable run on the main thread.
     */
    private final InitHandler mHandler = new InitHandler(this);
    private static final int MSG_INIT_SUCCESS = 0x01;
    private static final int MSG_INIT_FAIL = 0x02;

    /**
     * Set to true by init() and reloadOfflineGmu.
     */
    private static boolean isPreLoadOver;

    public static int isAppBacked = -1;

    /**
     * Receives true or false on the main thread once init(callback) finishes.
     */
    public interface InitFinishback {
        void initResult(boolean res);
    }

    /**
     * 初始化GMU
     */
    public void init(InitFinishback callback) {
        // If init already succeeded, only a success message is posted, so the callback still
        // arrives asynchronously. Otherwise a new thread migrates data, records the screen width,
        // unpacks the offline pack or copies the assets, copies to 3w, and parses the main config
        // if missing. It posts MSG_INIT_SUCCESS, or MSG_INIT_FAIL when a step throws.
        initCallback = callback;
        if (mInit) {
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_INIT_SUCCESS;
            mHandler.sendMessage(msg);
        } else {

            new Thread(new Runnable() {

                public void run() {
                    try {
                        LogUtils.d("splash", "start initGmu!");
                        // 迁移用户数据
                        HybridCore.getInstance().dataMigrate();

                        // 记录宽度资源
                        int wPixels = mAppContext.getResources().getDisplayMetrics().widthPixels;
                        AppConfig.setConfig("screen_width", "" + wPixels);

                        //离线包
                        if (getOfflineUpdateManager() != null && getOfflineUpdateManager().checkOfflinePack()) {
                            if (!getOfflineUpdateManager().unzip()) {//解压失败，拷贝assets
                                GmuUtils.copyFilesFromAssets();
                            }
                        } else {
                            GmuUtils.copyFilesFromAssets();
                        }

                        //拷贝三网通
                        H5ResourceUpdateSessionManager.copyTo3w();

                        // 初始化appGmu使用的配置文件
                        if (mMainGmuConfig == null) {
                            init();
                        }

                        Message msg = mHandler.obtainMessage();
                        msg.what = MSG_INIT_SUCCESS;
                        mHandler.sendMessage(msg);

                    } catch (Exception e) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = MSG_INIT_FAIL;
                        mHandler.sendMessage(msg);
                        e.printStackTrace();
                    }

                }
            }).start();

        }

    }

    /**
     * 初始化GMU
     */
    public void init() {
        // Parses main.gmu and resolves its "@" style references. parseGmuConfig skips those
        // references for "main", so this is where they are handled.
        mMainGmuConfig = parseGmuConfig("main", null, null);
        if (mMainGmuConfig != null) {
            processStyleReference(mMainGmuConfig.getStyle());
        }
        WebResourceSpaceManager.spaceJudgeForH5ZipWidgetFlag = true;
        isPreLoadOver = true;


        //刷新gmu文件列表
        if (mAppContext != null) {
            try {
                // The gmu file list is reset before scanning, so files removed from the sandbox
                // disappear from it. Nothing is listed when the sandbox path is empty or not a
                // directory.
                GmuUtils.setGmuFileNamesList(null);
                if (!TextUtils.isEmpty(mGmuFilePath)) {
                    File file = new File(mGmuFilePath);
                    if (file.exists() && file.isDirectory()) {
                        GmuUtils.listGmu(file);
                    }
                }
            } catch (Exception mE) {
                mE.printStackTrace();
            }

        }
    }

    /**
     * Static, with only a weak reference to the manager, so pending messages cannot keep it alive.
     * A message that arrives after the manager is collected is ignored.
     */
    public static class InitHandler extends Handler {

        public WeakReference<GmuManager> mWeakReference;

        @Override
        public void handleMessage(Message msg) {
            // On success the callback runs first, then mInit becomes true and the callback is
            // dropped. Failure reports false and leaves mInit unchanged.
            GmuManager finish = mWeakReference.get();
            if (finish != null) {
                switch (msg.what) {
                    case MSG_MINIAPP_ENABLE:
                        mMiniAPPEnable = true;
                        break;
                    case MSG_INIT_SUCCESS:
                        if (initCallback != null) {
                            initCallback.initResult(true);
                        }
                        mInit = true;
                        initCallback = null;
                        LogUtils.d("HSLight", "gmu init success!");
                        break;
                    case MSG_INIT_FAIL:
                        if (initCallback != null) {
                            initCallback.initResult(false);
                        }
                        initCallback = null;
                        LogUtils.e("HSLight", "gmu init failed!");
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * Bound to the main looper regardless of the thread that creates the manager.
         */
        private InitHandler(GmuManager activity) {
            super(Looper.getMainLooper());
            mWeakReference = new WeakReference<>(activity);
        }
    }

    /**
     * 打开GMU
     *
     * @param context     上下文
     * @param gmuTemplate 模板
     * @return 结果码
     */
    public int openGmu(Context context, String gmuTemplate) {
        return openGmu(context, gmuTemplate, null, null);
    }

    /**
     * 打开GMU
     *
     * @param context     上下文
     * @param gmuTemplate 模板
     * @param props       属性
     * @param bundle      带过来的值
     * @return 结果码
     */
    public int openGmu(Context context, String gmuTemplate, String pageId, JSONObject props, Bundle bundle) {
        // 1.获取GMU模板
        TemplateItem item = HybridCore.getInstance().getTemplateParser().getTemplate(gmuTemplate);
        // Opens a page or runs an action for gmuTemplate. Result codes: 0 started, -1 class is
        // neither a page nor an action or could not be instantiated, -2 unknown template or class,
        // -10 mini app without an id, -11 mini app opened too soon after another, -12 redirected
        // to login.
        if (item == null) {
            return -2;
        }
        // 2.生成GMUConfig
        // GMU参数，页面参数
        GmuConfig configs = parseGmuConfig(gmuTemplate, pageId, props);

        // 3.确定Class和Runnable
        String className;
        // standaloneMode defaults to true. A false value reroutes to the miniapp_inmain template,
        // so the later checks for "miniapp" no longer match after the reroute.
        if ("miniapp".equals(gmuTemplate) && configs != null) {
            boolean standaloneMode = configs.getInputParams().optBoolean("standaloneMode", true);//为false时自定义的路由
            if (!standaloneMode) {//开启小程序将路由到main页
                item = HybridCore.getInstance().getTemplateParser().getTemplate("miniapp_inmain");
                gmuTemplate = "miniapp_inmain";
            }
            // A second mini-app open within about one second returns -11. The guard is cleared
            // here and re-enabled by a delayed handler message after 1000 ms.
            if (!mMiniAPPEnable) {//防止用户快速双击目录，连续打开两个小程序
                return -11;
            }
            mMiniAPPEnable = false;
            mHandler.sendEmptyMessageDelayed(MSG_MINIAPP_ENABLE, 1000);
            try {
                String envVersion = configs.getInputParams().optString("envVersion");
                String lmaId = configs.getInputParams().optString("id");
                String startPage = configs.getInputParams().optString("startPage");
                // An id without a local package launches the splash page with the user and launch
                // data and returns 0, which skips the login checks and page dispatch below.
                if (!TextUtils.isEmpty(lmaId) && LMAPackManager.getInstance()
                        .getLMAPackageInfo(lmaId) == null) {
                    //url中没有依赖的离线包资源,则启动页跳转lma的splash页面
                    Intent intent = new Intent();
                    Class<?> cls;
                    try {
                        cls = Class.forName("com.wellebex.miniapp.LMASplashPage");
                    } catch (ClassNotFoundException e) {
                        return -2;
                    }
                    intent.setClass(context, cls);
                    intent.putExtra("miniappkey", lmaId);
                    intent.putExtra("userId", UserManager.getUid());
                    intent.putExtra("userName", UserManager.getNickname());
                    intent.putExtra("arguments", bundle);
                    intent.putExtra("extraParams", props.toString());
                    intent.putExtra("pageId", pageId);
                    context.startActivity(intent);
                    return 0;
                }
                boolean isPreviewInMain = configs.getInputParams().optBoolean("isMiniPreview");
                if (!TextUtils.isEmpty(lmaId)) {
                    if (!isPreviewInMain) { //true 是mainGmu中的小程序，不做处理
                        String needReloadFlag = HybridCore.getInstance().readConfig("isNeedReload");


                        // trial, review and release builds each get their own task key. Example:
                        // id "abc" with envVersion "trial" becomes "trial_abc". Any task already
                        // open under that key is finished first, so the new launch starts clean.
                        if ((envVersion.equals("trial") || envVersion.equals("review") || envVersion.equals("release"))) {
                            //正式版，体验版和审核版的独立进行生命周期管理
                            lmaId = envVersion + "_" + lmaId;
                            configs.getInputParams().put("id", lmaId);
                            finishLMATask(lmaId);
                        } else if ("true".equals(needReloadFlag)) {//开发版和开发者工具要进行重新加载逻辑需要先kill掉原有的Task
                            // For other versions, a stored isNeedReload of "true" finishes the
                            // existing task once and resets the flag to "false".
                            finishLMATask(lmaId);
                            HybridCore.getInstance().writeConfig("isNeedReload", "false");
                        }
                    }
                } else {
                    // Without an id, one is derived from startPage. A vhost link maps to its
                    // widget id. A stream path "<sandbox>/stream/w42/index.html" gives "w42". An
                    // http(s) link gives the MD5 of host, port and path, so query and fragment do
                    // not create a new mini app.
                    if (startPage.contains(".vhost.light.com")) {
                        lmaId = H5OfflinePackManager.getInstance().getWidgetId(startPage);
                    } else if (startPage.contains(GmuUtils.getSandBoxPathNoSlash() + "/stream/")) {//流式加载离线包使用
                        String streamPrefix = GmuUtils.getSandBoxPathNoSlash() + "/stream/";
                        String tempId = startPage.substring(streamPrefix.length());
                        int indexOfSlash = tempId.indexOf("/");
                        // An id not followed by a slash, such as "<sandbox>/stream/w42", leaves
                        // lmaId empty and ends in -10 below.
                        if (indexOfSlash > 0) {
                            lmaId = tempId.substring(0, indexOfSlash);
                        }
                    } else if (startPage.startsWith("http://") || startPage.startsWith("https://")) {
                        //不论携带任何参数都视为同一个小程序
                        try {
                            URI uri = URI.create(startPage);
                            startPage = uri.getHost() + uri.getPort() + uri.getPath();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        lmaId = H5ResourceMD5Utils.getInstance().getStringMD5(startPage);
                    }
                }

                if (TextUtils.isEmpty(lmaId)) {
                    return -10;
                }
                if (bundle == null) {
                    bundle = new Bundle();
                }
                // Caller-supplied user id and nickname are kept; the current user's values are
                // only filled in when missing.
                if (!bundle.containsKey("lma_user_id")) {
                    bundle.putString("lma_user_id",
                            UserManager.getUid());
                }
                if (!bundle.containsKey("lma_nick_name")) {
                    bundle.putString("lma_nick_name",
                            UserManager.getNickname());
                }
                bundle.putString("lma_key", lmaId);//放入lmaId
                // props must be non-null here. Its pageid is replaced by the mini-app key, and
                // that pageid is later used as the fragment tag and page id.
                props.put("pageid", lmaId);
                HybridCore.getInstance().enterXUIMode(lmaId);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        //硬编码 预置页面的处理逻辑
        if ("lightweb".equals(gmuTemplate) && configs != null) {
            try {
                // A preset page id found for the startPage link replaces the pageid in props. An
                // empty result leaves it unchanged.
                String shortLink = configs.getInputParams().optString("startPage");//预置页面url
                String presetLMAPageId = getLMAPresetPageId(shortLink);
                if (!TextUtils.isEmpty(presetLMAPageId)) {
                    props.put("pageid", presetLMAPageId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A web page without a containerId uses the configured activity class. With a containerId,
        // the template's own class is used so it can be placed in a container.
        if ("web".equals(gmuTemplate) && !TextUtils.isEmpty(mWebGmuActivityClass) && (props == null || !props.has("containerId"))) {//配置web加载的WebView
            className = mWebGmuActivityClass;
        } else {
            className = item.getClassname();
        }

        if ("miniapp".equals(gmuTemplate) && HybridCore.getInstance()
                .getMiniAppPageManagers() != null) {
            // Only when a mini-app key was set: the splash class generated for that key replaces
            // the template class. The jump query and data from props replace the stored ones, and
            // the caller's app id and page component are recorded.
            if (bundle != null && bundle.containsKey("lma_key")) {
                String mappKey = bundle.getString("lma_key");
                className = MiniAppInfo.generateSplashClassName(context, mappKey, props);
                JSONObject lmajumpquery = props.optJSONObject("lmajumpquery");
                JSONObject lmajumpdata = props.optJSONObject("lmajumpdata");
                JSONObject config = MiniAppInfo.getConfig(mappKey);
                try {
                    if (lmajumpquery != null) {
                        config.put("lmajumpquery", lmajumpquery);//有入参，就替换原来的入参
                    }
                    if (lmajumpdata != null) {
                        config.put("lmajumpdata", lmajumpdata);
                    }
                    config.put("fromAppId", props.optString("fromAppId"));
                    config.put("fromPageComponent", props.optString("fromPageComponent"));
                    MiniAppInfo.setConfig(mappKey, config);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }

        Class<?> cls;
        try {
            cls = Class.forName(className);
        } catch (ClassNotFoundException e) {
            return -2;
        }

        // A bundle that already carries a parsed config, for example from getGmuBundle, takes
        // priority. props is merged into its inputParams, and the rebuilt config replaces the
        // bundle entry.
        if (configs == null || (null != bundle && bundle.containsKey("bundle_key_gmu_config"))) {//configs为空或已经解析过一次的，小程序在此处理
            if (null != bundle && bundle.containsKey("bundle_key_gmu_config")) {
                GmuConfig nGmuConfig = bundle.getParcelable("bundle_key_gmu_config");
                JSONObject obj = nGmuConfig.getRawValue();
                try {
                    if (obj.has("inputParams")) {
                        CopyProperties(props, obj.getJSONObject("inputParams"));
                        obj.getJSONObject("inputParams");
                    } else {
                        obj.put("inputParams", props);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                configs = new GmuConfig(obj);
                bundle.putParcelable("bundle_key_gmu_config", configs);
            } else if (configs == null) {
                // 没有gmu文件的模板
                if (IHybridPage.class.isAssignableFrom(cls)
                        || IGMUAction.class.isAssignableFrom(cls)) {
                    // Templates without a .gmu file may name one through a static getGMUName(). A
                    // missing method is silently skipped.
                    try {
                        Method mtd = cls.getMethod("getGMUName");
                        Object obj = mtd.invoke(null);
                        if (obj != null && obj instanceof String) {
                            configs = parseGmuConfig((String) obj, pageId, props);
                        }
                    } catch (NoSuchMethodException e) {
                    } catch (InvocationTargetException e) {
                        Throwable t = e.getTargetException();
                        t.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // 一些特殊的微器件没有GMU配置文件，直接生成一个最基础的GmuConfig
        if (configs == null) {
            // Last resort: a minimal config that holds only props as inputParams and, when a main
            // config exists, the main content style.
            JSONObject obj = new JSONObject();
            try {
                obj.put("inputParams", props);
                if (mMainGmuConfig != null) {
                    obj.put("style", mMainGmuConfig.getJsonValue("style",
                            "content"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            configs = new GmuConfig(obj);
        }
        // References are resolved once more here because the config may have come from the bundle
        // or from the fallback above.
        processStyleReference(configs.getStyle());
        if (bundle == null) {
            bundle = new Bundle();
        }

        // 根据GMU文件配置 全局配置gmu列表 和对应的页面配置 进行处理
        try {

            // Login rules apply only when a main config exists and login.gmu is present in the
            // sandbox list, either under gmu/ or under lightIn/App/Resource/gmu/.
            if (GmuManager.getInstance().getMainGmuConfig() != null && GmuManager.getInstance().getMainGmuConfig().getConfig() != null
                    && (GmuUtils.getGmuFileNamesList() != null && GmuUtils.getGmuFileNamesList().size() > 0) && (GmuUtils.getGmuFileNamesList().contains(GmuUtils.getSandBoxFile("gmu/login.gmu")) || GmuUtils.getGmuFileNamesList().contains(GmuUtils.getSandBoxFile("lightIn/App/Resource/gmu/login.gmu")))) {
                // 先检查本地环境是否存在login.gmu文件

                // 检查gmu全局配置中requireLogin 对应的跳转页面是否需要登录

                if (configs.getConfig() != null && configs.getConfig().has("requireLogin") && configs.getConfig().getBoolean("requireLogin") && !UserManager.userHasLogin()) {
                    // 可在json config中主动配置，只有配置了此选项且为true才进行判断,所有目标页面打开，均跳转到登录
                    Bundle loginBundle = new Bundle();
                    // The target template, page id, params and original bundle are handed to the
                    // login page so it can resume the target afterwards; the original open returns
                    // -12.
                    if (props != null) {
                        loginBundle.putString("targetExtraParams", props.toString());
                    }
                    if (gmuTemplate != null) {
                        loginBundle.putString("targetGmuName", gmuTemplate);
                    }
                    if (pageId != null) {
                        loginBundle.putString("targetPageId", pageId);
                    }
                    loginBundle.putBundle("targetArguments", bundle);

                    openGmu(context, "login", null, new JSONObject(), loginBundle);
                    return -12;// 需要登录返回
                } else {
                    // requireLoginGmuArray lists entries such as "news" or "news#detail". An entry
                    // exactly equal to the template, or one containing "template#pageId", requires
                    // login. Example: ["news#detail"] redirects news#detail but not news#list. The
                    // tests are plain substring checks.
                    if (!getInstance().getMainGmuConfig().getConfig().has("requireLoginGmuArray")
                            || getInstance().getMainGmuConfig().getConfig().getJSONArray("requireLoginGmuArray") == null
                            || getInstance().getMainGmuConfig().getConfig().getJSONArray("requireLoginGmuArray").length() <= 0) {
                        // requireLoginGmuArray未配置，不进行登录跳转判断
                    } else {

                        // 检查requireLoginGmuArray配置 跳转到登录操作 配置类似 [ "a#pageId" ,"a#pageId2"]

                        for (int i = 0; i < getInstance().getMainGmuConfig().getConfig().getJSONArray("requireLoginGmuArray").length(); i++) {

                            if (getInstance().getMainGmuConfig().getConfig().getJSONArray("requireLoginGmuArray").get(i).toString().contains(gmuTemplate) && !UserManager.userHasLogin()) {
                                // 存在于requireLoginGmuArray数组中且未登录

                                if (getInstance().getMainGmuConfig().getConfig().getJSONArray("requireLoginGmuArray").get(i).toString().equals(gmuTemplate) || getInstance().getMainGmuConfig().getConfig().getJSONArray("requireLoginGmuArray").get(i).toString().contains(gmuTemplate + "#" + pageId)) {
                                    // 1.判断是否全部配置为gmuTemplate
                                    // 2.判断是否包含gmuTemplate#pageId 这种结构
                                    // 满足条件后进行跳转登录操作

                                    Bundle loginBundle = new Bundle();
                                    if (props != null) {
                                        loginBundle.putString("targetExtraParams", props.toString());
                                    }
                                    if (gmuTemplate != null) {
                                        loginBundle.putString("targetGmuName", gmuTemplate);
                                    }
                                    if (pageId != null) {
                                        loginBundle.putString("targetPageId", pageId);
                                    }
                                    loginBundle.putBundle("targetArguments", bundle);

                                    openGmu(context, "login", null, new JSONObject(), loginBundle);
                                    return -12;// 需要登录返回
                                }

                            } else {

                                // 菜单首项的action包含该配置项时进行登录跳转判断

                                if (getInstance().getMainGmuConfig().getMainMenus() != null && getInstance().getMainGmuConfig().getMainMenus().getJSONObject(0).getString("action").contains(getInstance().getMainGmuConfig().getConfig().getJSONArray("requireLoginGmuArray").get(i).toString()) && (configs.getConfig() != null && (configs.getConfig().has("requireLoginGmuArray") && !UserManager.userHasLogin()))) {//登录标识不能使用UserManager.getUid()
                                    // An entry contained in the first main menu action triggers
                                    // login when the target page config itself has
                                    // requireLoginGmuArray.
                                    Bundle loginBundle = new Bundle();
                                    if (props != null) {
                                        loginBundle.putString("targetExtraParams", props.toString());
                                    }
                                    if (gmuTemplate != null) {
                                        loginBundle.putString("targetGmuName", gmuTemplate);
                                    }
                                    if (pageId != null) {
                                        loginBundle.putString("targetPageId", pageId);
                                    }
                                    loginBundle.putBundle("targetArguments", bundle);

                                    openGmu(context, "login", null, new JSONObject(), loginBundle);
                                    return -12;// 需要登录返回
                                } else if (getInstance().getMainGmuConfig().getConfig().getJSONArray("requireLoginGmuArray").get(i).toString().contains("homepage") && configs.getMainHomepage() != null && (configs.getMainHomepage().has("action") && !UserManager.userHasLogin())) {
                                    // 首页页面跳转验证
                                    Bundle loginBundle = new Bundle();
                                    // An entry containing "homepage" triggers login when the
                                    // target config declares a homepage action.
                                    if (props != null) {
                                        loginBundle.putString("targetExtraParams", props.toString());
                                    }
                                    if (gmuTemplate != null) {
                                        loginBundle.putString("targetGmuName", gmuTemplate);
                                    }
                                    if (pageId != null) {
                                        loginBundle.putString("targetPageId", pageId);
                                    }
                                    loginBundle.putBundle("targetArguments", bundle);

                                    openGmu(context, "login", null, new JSONObject(), loginBundle);
                                    return -12;// 需要登录返回

                                }

                            }

                        }

                    }

                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A config already placed in the bundle, for example by the bundle branch above, is kept.
        if (!bundle.containsKey("bundle_key_gmu_config")) {// 读取本地或者远程配置
            bundle.putParcelable("bundle_key_gmu_config", configs);
        }

        JSONObject gmuParams = configs.getInputParams();

        // cache and history from the final input params are applied last and override any values
        // set from the URL. history false means pop_history true.
        if (gmuParams != null && gmuParams.has("cache")) {
            Boolean isNeedCache = BaseTool.toBoolean(gmuParams.opt("cache"));
            if (isNeedCache != null) {
                bundle.putBoolean("bundle_key_need_cache", isNeedCache);
            }
        }

        if (gmuParams != null && gmuParams.has("history")) {
            Boolean isNeedPopHistory = BaseTool.toBoolean(gmuParams.opt("history"));
            if (isNeedPopHistory != null) {
                bundle.putBoolean("bundle_key_pop_history", !isNeedPopHistory);//isHideLast
            }
        }

        // Pages go through openCommonPage. Its result code is not passed on, so 0 is returned even
        // if that open fails.
        if (IHybridPage.class.isAssignableFrom(cls)) {
            //HybridPage页面，有GMU配置文件的
            openCommonPage(cls, context, gmuParams, bundle);
            return 0;
        } else if (IGMUAction.class.isAssignableFrom(cls)) {
            //自定义方法
            try {
                // Actions need a public no-argument constructor. They run at once with the input
                // params and bundle and return 0.
                Class<? extends IGMUAction> gmu = cls.asSubclass(IGMUAction.class);
                IGMUAction action = gmu.newInstance();
                action.execute(context, gmuParams, bundle);
                return 0;
            } catch (InstantiationException e) {
                e.printStackTrace();
                return -1;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return -1;
            }
        }
        return -1;
    }

}

/*
 * Singleton entry point that gathers device fingerprint data and delivers it to a caller's
 * listener. getDeepInfo can first check phone and network/location permissions, then routes by a
 * field code to one of four collectors: two synchronous SDK calls, an asynchronous UserApi
 * callback, or a background AsyncTask. Each collector ends in callBackDeepInfo, which adds the
 * local IP and a MAC address (or a device id fallback) and wraps them in a DeepSupervise. It hands
 * that to the weakly held listener, notifies the permission listener and records a statistics
 * event. The listener is shared singleton state, so a newer getDeepInfo call replaces the target
 * of any collection still in flight.
 */
package com.talsaza.femas.deep.api;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.apexsoft.deviceinfo.library.DeviceInfo;
import com.apexsoft.deviceinfo.library.DeviceResult;
import com.talsaza.femas.common.api.FemasBaseApi;
import com.talsaza.femas.common.util.FmGsonUtil;
import com.talsaza.femas.common.util.FmPermissionHelper;
import com.talsaza.femas.common.util.FmSystemInfoUtil;
import com.talsaza.femas.deep.R;
import com.talsaza.femas.deep.bean.DeepSupervise;
import com.talsaza.femas.deep.util.IPUtil;
import com.talsaza.femas.deep.util.MacUtil;
import com.wellebex.base.HsSysInfoUtils;
import com.sfit.ctp.info.DeviceInfoManager;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.syvarel.deepsupervise.UserApi;

public class FemasDeepApi {
    private static final String TAG = FemasDeepApi.class.getSimpleName();

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile FemasDeepApi instance = null;

    /**
     * 全局Context对象.
     */
    private final Context appContext;

    /**
     * 外置监听者
     */
    private WeakReference<IFmDeepListener> deepListenerRef;

    /**
     * 权限请求监听
     */
    private WeakReference<IFmDeepPermissionListener> permissionListenerRef;

    /**
     * 私有的构造函数，禁止初始化
     *
     * @param context 应用上下文
     */
    private FemasDeepApi(Context context) {
        // 上下文使用全局
        this.appContext = context.getApplicationContext();
    }

    /**
     *  单例模式 双重检查
     */
    public static FemasDeepApi getInstance(Context context){
        // Later calls return the first instance and ignore the context passed. Only the
        // application context is kept, so an Activity passed here is not retained.
        if (instance == null) {
            synchronized (FemasDeepApi.class) {
                if (instance == null) {
                    instance = new FemasDeepApi(context);
                }
            }
        }
        return instance;
    }

    /**
     *
     * @param activity  上下文
     * @return 权限检查结果 0->权限全部授予 1-> 电话权限未授予 2->地址权限未授予  3->全部未授予
     */
    public byte checkPermissions(Activity activity) {
        // Location here means the whole network group, so a missing ACCESS_WIFI_STATE also counts
        // as location not granted. The both-missing case is tested first so it wins; e.g. phone
        // denied and location granted yields NO_PHONE_PERMISSIONS (1).
        String[] phonePermissions = getPhonePermissions();
        String[] locationPermissions = getNetworkPermissions();
        boolean phoneGranted = hasPermissions(activity, phonePermissions);
        boolean locationGranted = hasPermissions(activity, locationPermissions);

        if (!phoneGranted && !locationGranted) {
            return NO_ALL_PERMISSIONS;
        }

        if(!phoneGranted) {
            return NO_PHONE_PERMISSIONS;
        }

        if(!locationGranted) {
            return NO_LOCATION_PERMISSIONS;
        }

        return HAS_ALL_PERMISSIONS;
    }

    /**
     * Convenience overload that always checks permissions before collecting.
     */
    public void getDeepInfo(Activity act, String field, IFmDeepListener listener) {
        getDeepInfo(true, act, field, listener);
    }

    public void getDeepInfo(boolean requestPermission, Activity act, String field, IFmDeepListener listener) {
        // With requestPermission false the check is skipped and collection runs even if
        // permissions are missing. When the external permission listener is set, it decides what
        // counts as granted.
        if (requestPermission) {
            // 检查外部权限
            String[] allPermissions = getAllPermissions();
            // On any missing permission the prompt is shown and the listener immediately gets
            // callBack(false, "noPermissions", null). The listener is not stored, so nothing more
            // is reported for this call.
            if (!hasPermissions(act, allPermissions)) {
                // 弹出权限框，并结束本次数据收集
                requestPermissions(act);
                // 传递未授权提示
                if (listener != null) {
                    listener.callBack(false, "noPermissions", null);
                }
                return;
            }
        }

        // 传入监听器
        this.deepListenerRef = new WeakReference<>(listener);

        // The listener stored just above is held weakly, so the caller must keep its own strong
        // reference until the result arrives. "ufx" is matched ignoring case and the other codes
        // exactly; a null or unknown field falls to the default AsyncTask path.
        if ("432".equals(field) || "411".equals(field)) {
            // 收集APEX深度数据
            collectApexInfo();

        } else if ("111".equals(field)){
            // 收集Femas深度数据
            collectFemasInfo();

        } else if ("311".equals(field) || "312".equals(field) || "ufx".equalsIgnoreCase(field)) {
            // 收集Ufx深度数据
            collectUfxInfo();

        } else {
            // 使用原生方法获取深度数据
            new CollectInfoTask().execute();

        }
    }

    /**
     * Builds a new JSON object on each call from fixed version, build time and build type strings.
     */
    public JSONObject getVersionInfo() {
        JSONObject object = new JSONObject();
        try {
            object.put("versionName", "1.5.6");
            object.put("buildTime", "2023.04.06 18:07:03");
            object.put("buildType", "prod");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     *
     * @return 返回应用上下文
     */
    public static Context getContext(FemasDeepApi instance) {
        // Static accessor the inner task uses to reach the application context of a given
        // instance.
        return instance.appContext;
    }

    /**
     * 请求权限
     * @param activity
     */
    public void requestPermissions(Activity activity) {
        // The default tip comes from the string resource and is replaced by a fixed message for
        // each missing group. When checkPermissions reports all granted, the resource text is
        // kept.
        String[] allPermissions = getAllPermissions();
        String noAndroidR_tip = activity.getString(R.string.fm_deep_permission_tip);

        byte deepResult = checkPermissions(activity);
        switch (deepResult) {
            case FemasDeepApi.NO_ALL_PERMISSIONS:
                //电话权限|地址权限 都未授予
                noAndroidR_tip = "根据证监会“看穿式监管”的要求，需要设备获取定位权限、电话权限以采集终端信息";
                break;

            case FemasDeepApi.NO_LOCATION_PERMISSIONS:
                //地址权限 未授予
                noAndroidR_tip = "根据证监会“看穿式监管”的要求，需要设备获取定位权限以采集终端信息";
                break;

            case FemasDeepApi.NO_PHONE_PERMISSIONS:
                //电话权限 未授予
                noAndroidR_tip = "根据证监会“看穿式监管”的要求，需要设备获取电话权限以采集终端信息";
                break;
            // 对 HAS_ALL_PERMISSIONS 不做处理
        }
        // 弹出权限弹框
        showPermissionRequest(activity, allPermissions, noAndroidR_tip);
    }

    /**
     * Held weakly like the data listener. Once set, it overrides both the permission check and the
     * request dialog, and it receives onCollectFinished after each delivered result.
     */
    public void setPermissionListener(IFmDeepPermissionListener listener) {
        this.permissionListenerRef = new WeakReference<>(listener);
    }

    /**
     * 回调采集到的深度数据
     *
     * @param deepInfo          深度数据
     * @param rsaVersion        深度信息加密版本及补充信息
     * @param responseCode      API响应错误码
     * @param field             采集类型, 如"apex"
     */
    private void callBackDeepInfo(String deepInfo, String rsaVersion, int responseCode, String field) {
        // info is passed into the MAC lookup and later sent with the statistics event, so it is
        // created first and shared by both.
        HashMap<String, Object> info = new HashMap<>();
        final String ipAddress = IPUtil.getIPAddress(this.appContext);
        String mac = MacUtil.getMacAddress(this.appContext, ipAddress, info);
          // An empty or null MAC is replaced by the device id only when the named class can be
          // loaded. Otherwise Class.forName throws, the exception is swallowed and mac stays
          // empty.
          if (TextUtils.isEmpty(mac)){
            try {
                Class t = Class.forName("org.syvarel.hybridx.utils.DeviceUtil");
                mac = FmSystemInfoUtil.getDeviceId(this.appContext);
            } catch (Exception e) {
            }
        }

        //通知监听者
        DeepSupervise deepSupervise = new DeepSupervise(ipAddress, mac, deepInfo);
        // Built after the fallback so the delivered object and the statistics event carry the same
        // mac value.
        deepSupervise.setKeyVersion(rsaVersion);
        deepSupervise.setCode(responseCode);
        deepSupervise.setType(field);
        // If the listener has already been garbage collected, no result is delivered, but the
        // permission listener and statistics below still run.
        if (this.deepListenerRef != null) {
            IFmDeepListener deepListener = this.deepListenerRef.get();
            if (deepListener != null) {
                deepListener.callBack(true, null, deepSupervise);
            }
        }

        // 同步权限监听
        IFmDeepPermissionListener permList;
        if (this.permissionListenerRef != null
                && this.permissionListenerRef.get() != null) {
            permList = this.permissionListenerRef.get();
            if (permList != null) {
                permList.onCollectFinished();
            }
        }

        // 统计
        String recordEvent = "getMacAddress";
        // The event is named after its own key, so info maps "getMacAddress" to the final mac
        // alongside the IP.
        info.put("ip", ipAddress);
        info.put(recordEvent, mac);
        FemasBaseApi.getInstance().recordEvent(this.appContext, recordEvent, info);
        String message = "callBackDeepInfo: " + FmGsonUtil.toJson(deepSupervise);
    }

    /**
     * 需用到的外部权限
     *
     * @return  返回需要动态申请的权限列表
     */
    private String[] getAllPermissions() {
        // Phone permissions come first, then the network group. E.g. on API 30+ the result is
        // READ_PHONE_NUMBERS followed by the four network permissions, five entries in all.
        String[] phonePermissions = getPhonePermissions();
        String[] networkPermissions = getNetworkPermissions();
        int phoneSize = phonePermissions.length;
        int networkSize = networkPermissions.length;

        String[] allPermissions = Arrays.copyOf(phonePermissions, phoneSize + networkSize);
        System.arraycopy(networkPermissions, 0, allPermissions, phoneSize, networkSize);
        return allPermissions;
    }

    /**
     * 网络权限
     * @return
     */
    private String[] getNetworkPermissions() {
        // Location permissions are grouped with network state here, so checkPermissions reports a
        // gap in any of these four as a location gap.
        return new String[] {
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};
    }

    /**
     * 电话权限
     * @return String[]
     */
    private String[] getPhonePermissions() {
        String[] phonePermissions = new String[]{
                Manifest.permission.READ_PHONE_STATE
        };
        // From API 30, READ_PHONE_NUMBERS replaces READ_PHONE_STATE rather than being added to it.
        if (Build.VERSION.SDK_INT >= 30) {
            phonePermissions = new String[]{
                    Manifest.permission.READ_PHONE_NUMBERS
            };
        }
        return phonePermissions;
    }

    /**
     * 是否拥有必备权限
     * @param activity  上下文
     * @param permissions   权限列表
     * @return  true->权限全部存在  false->权限不足
     */
    private boolean hasPermissions(Activity activity, String[] permissions) {
        // A live external listener takes over the check entirely; otherwise FmPermissionHelper
        // decides. Its result is returned unchanged.
        IFmDeepPermissionListener permListener = null;
        boolean needPermission;
        boolean hasPermission;
        if (this.permissionListenerRef != null
                && this.permissionListenerRef.get() != null) {
            permListener = this.permissionListenerRef.get();
        }

        if (permListener != null) {
            hasPermission = permListener.hasPermissions(activity, permissions);
        } else {
            hasPermission = FmPermissionHelper.hasPermissions(activity, permissions);
        }

        needPermission = !hasPermission;
        return !needPermission;
    }

    /**
     * Values 0 to 3 returned by checkPermissions, each one more than the last. requestPermissions
     * switches on them, so they must stay distinct.
     */
    public static final byte HAS_ALL_PERMISSIONS = 0;
    public static final byte NO_PHONE_PERMISSIONS = HAS_ALL_PERMISSIONS + 0x1;
    public static final byte NO_LOCATION_PERMISSIONS = NO_PHONE_PERMISSIONS + 0x1;
    public static final byte NO_ALL_PERMISSIONS = NO_LOCATION_PERMISSIONS + 0x1;

    /**
     * 展示权限请求
     * @param activity  上下文
     * @param allPermissions   权限列表
     * @param tip  申请弹框提示
     */
    private void showPermissionRequest(Activity activity, String[] allPermissions, String tip) {
        // Three routes: an external listener gets the raw permission list without the tip.
        // Otherwise, an AppCompatActivity that already holds a fragment with the fixed tag routes
        // the request through it, and in every other case the request goes through the activity
        // itself.
        IFmDeepPermissionListener permListener = null;
        if (this.permissionListenerRef != null
                && this.permissionListenerRef.get() != null) {
            permListener = this.permissionListenerRef.get();
        }
        if (permListener != null) {
            // 外部主动接管权限处理
            permListener.requestPermissions(activity, allPermissions);

        } else if (activity instanceof AppCompatActivity) {

            FragmentManager fragmentManager = ((AppCompatActivity) activity).getSupportFragmentManager();
            final String ZHONGJIN_APPLET_PERMISSION_FRAGMENT = "ZhongjinApplet_Compat_Permissions_Fragment";
            Fragment fragmentByTag = fragmentManager.findFragmentByTag(ZHONGJIN_APPLET_PERMISSION_FRAGMENT);
            if (fragmentByTag != null) {
                FmPermissionHelper.requestForcePermissions(fragmentByTag, allPermissions, tip, null);
                String message = "fragmentByTag requestPermissions: " + fragmentByTag;

            } else {
                FmPermissionHelper.requestForcePermissions(activity, allPermissions, tip, null);
                String message = "activity requestPermissions: " + activity;
            }

        } else {
            FmPermissionHelper.requestForcePermissions(activity, allPermissions, tip, null);
            String message = "activity requestPermissions: " + activity;
        }
    }

    /**
     * An inner, non-static task, so each instance references the enclosing singleton, which holds
     * only the application context. The constructor is private, so only this class starts it.
     */
    @SuppressLint("StaticFieldLeak")
    public class CollectInfoTask extends AsyncTask<Void, Void, String> {

        private CollectInfoTask() {
        }

        /**
         * 子线程
         * @param voids
         * @return 深度信息的BASE64编码
         */
        @Override
        protected String doInBackground(Void... voids) {
            // Runs on the background thread. The returned bytes are Base64-encoded with NO_WRAP,
            // so the string has no line breaks.
            final Context context = getContext(FemasDeepApi.this);
            byte[] deviceInfo = DeviceInfoManager.p(context);
            return Base64.encodeToString(deviceInfo, Base64.NO_WRAP);
        }

        /**
         * onPostExecute runs on the main thread, so the listener receives the "ctp" result there,
         * with no key version and code 0.
         */
        @Override
        protected void onPostExecute(String infoEncrypt) {
            // 回调深度数据
            reportDeepInfo(FemasDeepApi.this, infoEncrypt, null, 0, "ctp");
        }
    }

    /**
     * 技术方收集 UFX 深度信息
     */
    private void collectUfxInfo() {
        // init must come before the other HsSysInfoUtils calls, which read from the same
        // singleton.
        HsSysInfoUtils.getInstance().init(this.appContext);
        //获取加密指纹后的字符串
        String encryptStr = HsSysInfoUtils.getInstance().getSysInfo();
        //加密秘钥的版本号
        String rsaEVersion = HsSysInfoUtils.getInstance().getSysInfoCompletion();

        // 获取错误种类
        int errType = Integer.parseInt(HsSysInfoUtils.getInstance().getAbnormalType());
        // parseInt throws NumberFormatException on a non-numeric type string, which propagates out
        // of getDeepInfo before any callback. A positive type marks an error; its detail is read
        // only into a local, and the result is still delivered with errType as the code.
        if (errType > 0) {
            // 包含错误码
            String error = HsSysInfoUtils.getInstance().getDetailError();
            String message = "getUfxInfo: " + error;
        }
        // Runs synchronously on the thread that called getDeepInfo, so the listener is called
        // before getDeepInfo returns.
        callBackDeepInfo(encryptStr, rsaEVersion, errType, "ufx");
    }


    /**
     * 技术方收集 APEX 深度信息
     */
    private void collectApexInfo() {
        // Same synchronous path: the SDK's result string, key version and code are passed through
        // unchanged under type "apex".
        DeviceResult infoResultEntity = DeviceInfo.getInstance(appContext).getInfo(0, 0);
        callBackDeepInfo(infoResultEntity.getResult(), infoResultEntity.getRsaVersion(), infoResultEntity.getCode(), "apex");
    }

    /**
     * 技术方收集 Femas 深度信息
     */
    private void collectFemasInfo() {
        // Unlike the other SDK paths this one is asynchronous. Only onCompleted reports, using the
        // SDK status as the code and no key version; onPrepared is ignored.
        final UserApi instance = UserApi.getInstance(this.appContext);
        instance.cffexit_staticGetSystemInfo(true, new UserApi.Listener() {
            @Override
            public void onPrepared(int status, String content) {
            }

            @Override
            public void onCompleted(final int status, final String info) {
                final String rsa = null;
                reportDeepInfo(FemasDeepApi.this, info, rsa, status, "femas");
                String message = "Femas / isProduct:" + true;
            }
        });
    }

    /**
     * 回调深度数据的加密信息
     * @param deepInfo          深度数据
     * @param rsaVersion        深度信息加密版本及补充信息
     * @param code              API响应错误码
     * @param field             采集类型, 如"apex"
     *
     */
    public static void reportDeepInfo(FemasDeepApi instance, String deepInfo, String rsaVersion, int code, String field) {
        // Static bridge that the inner task and the anonymous listener use to reach the private
        // callBackDeepInfo of a given instance.
        instance.callBackDeepInfo(deepInfo, rsaVersion, code, field);

    }
}

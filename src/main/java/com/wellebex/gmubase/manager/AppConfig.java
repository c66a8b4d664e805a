/*
 * Holds static sandbox paths, a PorterDuff mode lookup and small app-wide values, and forwards
 * config reads and writes to HybridCore. The static initializer fills the mode map. When
 * HybridCore already has a context, it also sets the paths from the app files directory; otherwise
 * they stay null until resetPathUrl is called. The device ID and the service version are computed
 * on demand, with fallbacks.
 */
package com.wellebex.gmubase.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.text.TextUtils;

import com.wellebex.gmubase.utils.SharedPreferencesManager;
import com.wellebex.gmubase.widget.privacy.PrivacyManager;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 轻应用框架的全局配置：沙盒路径、应用标识、运行期配置
 */
public class AppConfig {
    /** 沙盒根目录(以/结尾) */
    public static String QII__LOCAL_FILEPATH_TRANSFER;
    /** 应用私有文件目录(以/结尾)，沙盒相对路径以此为基准 */
    public static String QII_LOCAL_FILE_PATH;
    /** 沙盒中的www目录 */
    public static String QII_LOCAL_PATH;
    /** 沙盒中的gmu配置目录 */
    public static String QII_LOCAL_GMU_PATH;
    /** 沙盒中的离线包目录 */
    public static String QII_LOCAL_STREAM_PATH;
    /** assets中轻应用资源所在的子目录，空为assets根目录 */
    public static String QII_LIGHT_RESOURCE_PATH = "";
    /** 0:后台 1:前台 */
    public static int appState = 1;
    /** 按钮着色模式名到PorterDuff模式 */
    public static final HashMap<String, PorterDuff.Mode> buttonModeMap = new HashMap<>();

    private static String sServiceAppVersion;
    private static JSONObject sSchemeExtras;
    private static final String KEY_DEVICE_ID = "light_device_id";

    static {
        for (PorterDuff.Mode mode : PorterDuff.Mode.values()) {
            buttonModeMap.put(mode.name(), mode);
            // Both the enum name and its lower-case form map to the mode, so SRC_IN and src_in
            // resolve alike.
            buttonModeMap.put(mode.name().toLowerCase(), mode);
        }
        HybridCore core = HybridCore.getInstance();
        // Skipped when HybridCore has no instance or no context yet, which leaves the sandbox path
        // fields null.
        if (core != null && core.getContext() != null) {
            QII_LOCAL_FILE_PATH = core.getContext().getFilesDir().getAbsolutePath() + "/";
            resetPathUrl(QII_LOCAL_FILE_PATH);
        }
    }

    /**
     * 设置沙盒根目录(以/结尾)，并据此设置www、gmu、stream目录
     */
    public static void resetPathUrl(String path) {
        QII__LOCAL_FILEPATH_TRANSFER = path;
        QII_LOCAL_PATH = path + "www/";
        QII_LOCAL_GMU_PATH = path + "gmu/";
        QII_LOCAL_STREAM_PATH = path + "stream/";
        // The private files path is kept when the new root lies under it and replaced otherwise.
        // For example, files/ stays for files/sandbox/, but it becomes /other/ when the root is
        // /other/.
        if (QII_LOCAL_FILE_PATH == null || !path.startsWith(QII_LOCAL_FILE_PATH)) {
            QII_LOCAL_FILE_PATH = path;
        }
    }

    public static String getConfig(String key) {
        // Calls HybridCore.getInstance() without a null check, so HybridCore must be set up before
        // this and the other forwarding methods are used.
        return HybridCore.getInstance().readConfig(key);
    }

    public static void setConfig(String key, String value) {
        HybridCore.getInstance().writeConfig(key, value);
    }

    /**
     * 运行期(内存)配置
     */
    public static String getRuntimeConfig(String key) {
        return HybridCore.getInstance().readMemoryConfig(key);
    }

    /**
     * 应用标识：应用包名
     */
    public static String getAppId() {
        return HybridCore.getInstance().getContext().getPackageName();
    }

    /**
     * 服务端使用的应用版本，未设置时为应用的versionName
     */
    public static String getServiceAppVersion() {
        if (TextUtils.isEmpty(sServiceAppVersion)) {
            Context context = HybridCore.getInstance().getContext();
            try {
                // Any failure to read package info yields an empty string rather than an
                // exception.
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception e) {
                return "";
            }
        }
        return sServiceAppVersion;
    }

    public static void setServiceAppVersion(String version) {
        sServiceAppVersion = version;
    }

    public static String getSysVersionInfo() {
        return "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }

    /**
     * 设备标识：首次使用时生成并保存
     */
    public static String getDeviceID() {
        String id = SharedPreferencesManager.getStringPreferenceSaveValue(KEY_DEVICE_ID);
        if (TextUtils.isEmpty(id)) {
            // The ID is 32 hex characters: a random UUID with its four hyphens removed. It is
            // stored, so later calls return the same value.
            id = UUID.randomUUID().toString().replace("-", "");
            SharedPreferencesManager.setPreferenceValue(KEY_DEVICE_ID, id);
        }
        return id;
    }

    public static String getDeviceID(Activity activity) {
        // The activity is not used; the result is the same as getDeviceID().
        return getDeviceID();
    }

    public static String getDeviceUUID() {
        return getDeviceID();
    }

    /**
     * 当前是否处于隐私协议页(协议未同意前不采集设备标识)
     */
    public static boolean isPrivacyPage() {
        return PrivacyManager.getInstance().isPrivacyPageShowing();
    }

    /**
     * SHA-256摘要的小写十六进制
     */
    public static String sha(String text) {
        try {
            // A null text throws inside the try and yields an empty string, as does any other
            // failure.
            byte[] bytes = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xFF keeps negative bytes from sign-extending, so byte -1 prints as
                // ff; a successful result is always 64 characters.
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static void setSchemeExtras(JSONObject extras) {
        sSchemeExtras = extras;
    }

    public static JSONObject getSchemeExtras() {
        return sSchemeExtras;
    }
}

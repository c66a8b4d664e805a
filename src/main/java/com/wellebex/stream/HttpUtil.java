/*
 * Builds a User-Agent string from the device model, Android release, device UUID and screen size,
 * and caches it for the life of the process.
 */
package com.wellebex.stream;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.network.LightRequestHelper;

/**
 * 网络相关操作
 */
public class HttpUtil {

    private static String sDefaultUA;

    /**
     * 根据设备型号、系统版本、设备号和屏幕分辨率来拼凑UserAgent
     *
     * @return UserAgent
     */
    public static String assembleUserAgent() {
        // The string is built once and then reused from the static field, for example "dev/<model>
        // sys/android sysv/<release> fwv/1.0.0 did/<uuid> rt/1080*2400 (LightOS/Web)".
        if (TextUtils.isEmpty(sDefaultUA)) {
            StringBuffer ua = new StringBuffer();
            ua.append("dev/" + Build.MODEL);
            ua.append(" sys/android");
            ua.append(" sysv/" + Build.VERSION.RELEASE);
            ua.append(" fwv/1.0.0");
            // If the UUID lookup throws, the did part is left out. A null UUID is appended as the
            // text "null".
            try {
                String deviceUUID = LightRequestHelper.getInstance().getDeviceUUID();
                ua.append(" did/" + deviceUUID);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Uses the default display's pixel metrics. If this fails, the rt part is left out,
            // but the string is still cached.
            try {
                WindowManager wm = (WindowManager) HybridCore.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics metrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(metrics);
                ua.append(" rt/" + metrics.widthPixels + "*" + metrics.heightPixels);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ua.append(" (LightOS/Web)");
            sDefaultUA = ua.toString();
        }
        return sDefaultUA;
    }
}

/*
 * Builds the update config and opens the update screen. loadConfig combines the caller's server
 * credentials with version codes from the app's manifest meta-data, and may replace them with
 * higher codes remembered in the hbridx_update_share_data preferences. It also rewrites those
 * preferences to record which source was chosen. startUpdateActivity hands a config and a check
 * result to UpdateActivity.
 */
package org.syvarel.hybridx.update.d;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;

import org.syvarel.hybridx.R;
import org.syvarel.hybridx.update.UpdateActivity;
import org.syvarel.hybridx.update.UpdateManager;
import org.syvarel.hybridx.update.c.UpdateConfig;
import org.syvarel.hybridx.update.c.VersionInfo2;

public class UpdateHelper {

    /**
     * Returns null when the URL does not parse, the key or secret is empty, or either manifest
     * code is absent or below 1; Bundle.getInt yields 0 for an absent key, which fails that check.
     */
    public static UpdateConfig loadConfig(Context context, String baseUrl, String appKey, String appSecret) {
        if (!isValidUrl(baseUrl) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            return null;
        }

        int mainV = -1;
        int subV = -1;

        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (applicationInfo != null && applicationInfo.metaData != null) {
            mainV = applicationInfo.metaData.getInt("main-version-code");
            subV = applicationInfo.metaData.getInt("sub-version-code");
        }

        if (mainV < 1 || subV < 1) {
            return null;
        }

        // 1 means use the manifest codes, 2 means use the stored codes.
        int hX_HJGS = 1;
        int hX_mainCode = -1;
        int hX_subCode = -1;

        SharedPreferences hBridx_update_prefs = context.getSharedPreferences("hbridx_update_share_data", Context.MODE_PRIVATE);
        if (hBridx_update_prefs != null) {
            String mainCode = hBridx_update_prefs.getString("hbridx_update_share_data_maincode", "");
            String subCode = hBridx_update_prefs.getString("hbridx_update_share_data_subcode", "");
            if (!TextUtils.isEmpty(mainCode) && !TextUtils.isEmpty(subCode)) {
                try {
                    hX_mainCode = Integer.parseInt(mainCode);
                    hX_subCode = Integer.parseInt(subCode);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Stored codes win only when the main code matches and the stored sub code is
                // newer: manifest 3/5 with stored "3"/"7" gives 3/7, while stored "4"/"9" or
                // "3"/"4" keeps 3/5. An unparsable value leaves -1, which never matches a main
                // code of at least 1.
                if (mainV == hX_mainCode && hX_subCode > subV) {
                    hX_HJGS = 2;
                }
            }
        }

        if (hX_HJGS == 2) {
            //运行的是内置包，需要修改参数
            String logText = "native path " + " , mainCode =" + hX_mainCode + ",subCode = " + hX_subCode;

            mainV = hX_mainCode;
            subV = hX_subCode;
            SharedPreferences.Editor mEditor = context.getSharedPreferences("hbridx_update_share_data", Context.MODE_PRIVATE).edit();
            mEditor.putBoolean("hbridx_update_share_data_status", true);
            mEditor.apply();
        } else {
            // Every other case resets the flag and clears both stored codes, so a sub code saved
            // under an older main version is not reused later.
            String logText = "package path " + " , mainCode =" + mainV + ",subCode = " + subV;
            SharedPreferences.Editor mEditor = context.getSharedPreferences("hbridx_update_share_data", Context.MODE_PRIVATE).edit();
            //进入包内模式，清除内置包标志
            mEditor.putBoolean("hbridx_update_share_data_status", false);
            //包内模式时，直接清理内置包版本号信息
            mEditor.putString("hbridx_update_share_data_maincode", "");
            mEditor.putString("hbridx_update_share_data_subcode", "");
            mEditor.apply();
        }

        UpdateConfig config = new UpdateConfig();
        config.setBaseUrl(baseUrl);
        config.setAppKey(appKey);
        config.setAppSecret(appSecret);
        config.setMainCode(mainV);
        config.setSubCode(subV);
        return config;
    }

    /**
     * @param config      用来检测更新的参数
     * @param checkStatus 返回的代码
     * @param mainV       原生最新的版本信息
     * @param subV        后台最新的版本信息
     */
    public static void startUpdateActivity(Context context, UpdateConfig config, int checkStatus, VersionInfo2 mainV, VersionInfo2 subV) {
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application context,
        // start the activity.
        Intent intent = new Intent(context, UpdateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("params", config);
        intent.putExtra("checkStatus", checkStatus);
        // The VersionInfo2 objects travel as Serializable extras, and either may be null.
        intent.putExtra("mainV", mainV);
        intent.putExtra("subV", subV);
        context.startActivity(intent);

        // The fade transition can only be applied when the caller is an Activity.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }

        // Clears the update manager's has-update flag once the screen has been launched.
        UpdateManager.getInstance().setHasUpdate(false);
    }

    private static boolean isValidUrl(String urlString) {
        if (urlString != null && urlString.length() > 0) {
            try {
                URL url = new URL(urlString);
                return true;
            } catch (MalformedURLException e) {
                String log = "isValidURL: e =" + e;
            }
        }
        return false;
    }

}

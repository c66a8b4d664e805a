/*
 * Shows a toast to the user, or does nothing when the activity is null or already finishing.
 */
package com.galrero.pbmobile.utils;

import android.app.Activity;

import com.galrero.pbmobile.customui.PbToastUtils;

/**
 * 打开易星交易：本版本未集成易星SDK，给出提示
 */
public class PbOpenEStarUtil {

    public static void openEStarSDK(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        PbToastUtils.showToast("当前版本不支持易星交易");
    }
}

/*
 * Forwards statistics to the Baidu Mobile Stats StatService, but only when PbGlobalData has a
 * non-empty Baidu SDK app key; without a key, event and page calls do nothing apart from the
 * screen tracking in switchMonitorPage.
 */
package com.galrero.pbmobile.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.uimanager.data.PbGlobalData;

public class PbBaiduMonitor {

    private static final String TAG = "PbBaiduMonitor";

    private PbBaiduMonitor() {

    }

    /**
     * Both id and label are string resource ids, resolved through the activity before sending; the
     * String overload below sends the label as given.
     */
    public static void onEvent(Activity context, int id, int label) {
        if (!TextUtils.isEmpty(PbGlobalData.getInstance().getBaiduSdkAppKey())) {
            StatService.onEvent(context, context.getString(id), context.getString(label));
        }
    }

    public static void onEvent(Activity context, int id, String label) {
        if (!TextUtils.isEmpty(PbGlobalData.getInstance().getBaiduSdkAppKey())) {
            StatService.onEvent(context, context.getString(id), label);
        }
    }

    /**
     * 页面数据统计
     *
     * @param start    开始页面或者结束页面
     * @param pageName 页面名
     */
    public static void switchMonitorPage(boolean start, Context context, String pageName) {
        if (!TextUtils.isEmpty(PbGlobalData.getInstance().getBaiduSdkAppKey())) {
            PbLog.d(TAG, "百度统计 switchMonitorPage: pageName " + pageName + (start ? " start " : " end "));
            if (start) {
                StatService.onPageStart(context, pageName);
            } else {
                StatService.onPageEnd(context, pageName);
            }
        }
        // Sits outside the key check, so every page start reaches PbSensorDataMonitor with the
        // context's class name even without Baidu; page ends are not forwarded.
        if (start) {
            PbSensorDataMonitor.trackAppScreen(pageName, context.getClass().getName());
        }
    }


}

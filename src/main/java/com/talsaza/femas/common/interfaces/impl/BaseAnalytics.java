/*
 * Template for analytics backends: the final recordEvent checks its input, adds device and
 * app-version fields to the attribute map, then hands the event to the subclass's onRecordEvent.
 * Subclasses therefore always receive the enriched map and cannot skip the enrichment.
 */
package com.talsaza.femas.common.interfaces.impl;

import android.content.Context;

import com.talsaza.femas.common.bean.FmDeviceInfo;
import com.talsaza.femas.common.interfaces.IFmAnalyticsListener;
import com.talsaza.femas.common.util.FmStringUtil;
import com.talsaza.femas.common.util.FmSystemInfoUtil;

import java.util.Map;

public abstract class BaseAnalytics implements IFmAnalyticsListener {

    /**
     * 数据分析事件回调
     *
     * @param eventName    event名称
     * @param segmentation 事件时附加的属性
     */
    public abstract void onRecordEvent(String eventName, Map<String, Object> segmentation);

    @Override
    public final void recordEvent(Context context, String eventName, Map<String, Object> segmentation) {
        // An empty event name or a null map drops the event silently, and onRecordEvent is never
        // called.
        if (FmStringUtil.isNullOrEmpty(eventName) || segmentation == null) {
            return;
        }

        FmDeviceInfo deviceInfo = new FmDeviceInfo.Builder().build();
        String appVersion = FmSystemInfoUtil.getVersionName(context);

        // Writes into the caller's own map, so the map must be mutable, and any existing keys with
        // these names are overwritten.
        segmentation.put("ext_platform", "android");
        segmentation.put("ext_model", deviceInfo.getOsModel());
        segmentation.put("ext_manufacturer", deviceInfo.getOsManufacturer());
        segmentation.put("ext_brand", deviceInfo.getOsBrand());
        segmentation.put("ext_system_version", deviceInfo.getOsVersion());
        segmentation.put("ext_app_version", appVersion);

        onRecordEvent(eventName, segmentation);
    }
}

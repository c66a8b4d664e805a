/*
 * Single entry point for recording a named analytics event with its attribute map, given a Context
 * to resolve app details.
 */
package com.talsaza.femas.common.interfaces;

import android.content.Context;

import java.util.Map;

public interface IFmAnalyticsListener {
    /**
     * 数据分析事件点
     */
    void recordEvent(Context context, String eventName, Map<String, Object> segmentation);

}

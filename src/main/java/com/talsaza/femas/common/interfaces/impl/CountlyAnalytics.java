/*
 * Analytics backend that forwards each event, already enriched by BaseAnalytics, to the Countly
 * SDK's shared instance.
 */
package com.talsaza.femas.common.interfaces.impl;

import java.util.Map;

import ly.count.android.sdk.Countly;

public class CountlyAnalytics extends BaseAnalytics {

    @Override
    public void onRecordEvent(String eventName, Map<String, Object> segmentation) {
        // 数据上报Countly
        Countly.sharedInstance().events().recordEvent(eventName, segmentation);
    }

}

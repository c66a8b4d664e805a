package com.webank.simple.wbanalytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Keeps the face check's custom events (name and values) while reporting is enabled; nothing is
 * sent without a report address.
 */
public final class WBSimpleAnalyticsService {
    private static final List<String> EVENTS = new ArrayList<>();

    private WBSimpleAnalyticsService() {
    }

    public static synchronized void trackCustomKVEvent(Context context, String eventId, String label, Properties properties) {
        if (!WBSimpleAnalyticsConfig.isEnableWBAService()) {
            return;
        }
        EVENTS.add(eventId + (label == null ? "" : ":" + label));
    }

    public static synchronized List<String> events() {
        return new ArrayList<>(EVENTS);
    }
}

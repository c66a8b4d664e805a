/*
 * Forwards the theme-change broadcast to the one listener given at construction. A null intent,
 * another action or a null listener does nothing.
 */
package com.galrero.uimanager.data.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives PbThemeManager's "com.galrero.pbmobile.action.CHANGE_THEME" broadcast and tells its listener.
 */
public class PbThemeChangeReceiver extends BroadcastReceiver {
    public static final String ACTION_CHANGE_THEME = "com.galrero.pbmobile.action.CHANGE_THEME";

    private PbOnThemeChangedListener listener;

    public PbThemeChangeReceiver(PbOnThemeChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action check keeps other broadcasts reaching this receiver from causing a redraw.
        if (intent != null && ACTION_CHANGE_THEME.equals(intent.getAction()) && listener != null) {
            listener.onThemeChanged();
        }
    }
}

package com.galrero.uimanager.data.theme;

/**
 * A screen or view that redraws itself in the colours of the theme PbThemeManager has just switched to.
 */
public interface PbOnThemeChangedListener {
    void onThemeChanged();
}

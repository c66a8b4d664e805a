/*
 * Registers a local receiver for the theme-change action in onCreate and unregisters it in
 * onDestroy before calling super. The receiver calls back onThemeChanged, which recolors the
 * status bar and then every theme view under the window.
 */
package com.galrero.pbmobile;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * 跟随主题切换的界面：创建时登记主题切换广播，销毁时注销；切换时重绘界面上的主题控件
 */
public abstract class PbThemeBaseActivity extends PbBaseActivity implements PbOnThemeChangedListener {

    private PbThemeChangeReceiver themeReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is its own listener, so the receiver calls back onThemeChanged.
        themeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galrero.pbmobile.action.CHANGE_THEME");
        // LocalBroadcastManager only delivers broadcasts sent inside this process, and only those
        // with exactly this action string.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(themeReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // The null check lets a repeated onDestroy skip unregistering.
        if (themeReceiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(themeReceiver);
            themeReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onThemeChanged() {
        initStatusBarColors();
        // Starts from the decor view so the whole window, not just the content view, is walked.
        PbViewTools.traversalViewTheme((ViewGroup) getWindow().getDecorView());
    }
}

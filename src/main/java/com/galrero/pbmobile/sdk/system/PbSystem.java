/*
 * Gives SDK callers access to app-wide settings by forwarding to shared singletons. Reading and
 * switching the theme go to PbThemeManager, and the exit and WebView callbacks are stored in
 * PbActivityStack and PbGlobalData. Theme change notices arrive through a local broadcast receiver
 * that the caller must keep and later pass back to be unregistered.
 */
package com.galrero.pbmobile.sdk.system;

import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galrero.pbkit.pbsdk.IWebViewThirdCallback;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.sdk.PbOnAppExitCallback;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 系统设置
 */
public class PbSystem {
    //白色皮肤ID
    public static String PB_THEME_ID_WHITE = "Theme_White";
    //黑色皮肤ID
    public static String PB_THEME_ID_BLACK = "Theme_Black";

    /**
     * 获取系统当前皮肤ID
     *
     * @return ID可能为：PB_THEME_ID_WHITE、PB_THEME_ID_BLACK等
     */
    public String getSystemSettingThemeId() {
        return PbThemeManager.getInstance().getCurrentThemeId();
    }

    /**
     * 注册监听主题变化的广播
     *
     * @param listener 注册成功后，主题每次变化，都会回调
     * @return 返回接收器，这个供注销时使用
     */
    public PbThemeChangeReceiver registerThemeListener(PbOnThemeChangedListener listener) {
        // A new receiver is made on each call, so registering twice creates two receivers, and
        // each must be unregistered on its own.
        PbThemeChangeReceiver receiver = new PbThemeChangeReceiver(listener);
        IntentFilter intentFilter = new IntentFilter();
        // Only this action is delivered. It must be sent through LocalBroadcastManager, because
        // receivers registered this way do not get global broadcasts.
        intentFilter.addAction("com.galrero.pbmobile.action.CHANGE_THEME");
        LocalBroadcastManager.getInstance(PbGlobalData.getInstance().getContext()).registerReceiver(receiver, intentFilter);
        return receiver;
    }

    /**
     * 设置当用户退出应用时的回调
     *
     * @param callback 回调
     */
    public void setOnAppExitCallback(PbOnAppExitCallback callback) {
        PbActivityStack.getInstance().setOnAppExitCallback(callback);
    }

    /**
     * 设置系统主题
     *
     * @param themeId 皮肤ID
     * <br>@value {@link #PB_THEME_ID_WHITE} or {@link #PB_THEME_ID_BLACK}
     */
    public void setSystemSettingThemeId(String themeId) {
        PbThemeManager.getInstance().changeTheme(themeId);
    }

    /**
     * 设置Webview请求第三方H5页面时的回调
     *
     * @param webviewThirdCallback 回调
     */
    public void setWebViewThirdCallback(IWebViewThirdCallback webviewThirdCallback) {
        PbGlobalData.getInstance().setWebViewThirdCallback(webviewThirdCallback);
    }

    /**
     * 取消注册主题更换广播
     *
     * @param receiver 注册接口返回的 broadcastreceiver
     */
    public void unRegisterThemeListener(PbThemeChangeReceiver receiver) {
        // Uses the same global context as registration, so it reaches the LocalBroadcastManager
        // instance that holds the receiver.
        LocalBroadcastManager.getInstance(PbGlobalData.getInstance().getContext()).unregisterReceiver(receiver);
    }
}

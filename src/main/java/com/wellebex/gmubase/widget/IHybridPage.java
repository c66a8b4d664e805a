/*
 * Contract for a page backed by an Activity or a Fragment and tracked by the page manager. It
 * covers the page's identity and caching and preload flags, its host FragmentActivity, navigation
 * bar button clicks, messages, and its close and refresh steps.
 */
package com.wellebex.gmubase.widget;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.util.Map;

/**
 * 由PageManager管理的混合页面(Activity或Fragment)
 */
public interface IHybridPage {
    FragmentActivity getActivity();

    String getPageId();

    void setPageId(String pageId);

    boolean isCached();

    void setCached(boolean isCached);

    boolean isPreLoad();

    void setPreLoad(boolean isPreLoad);

    boolean isPage();

    void setIsPage(boolean isPage);

    boolean isEnableAnimation();

    Map<String, String> outputParams();

    Object onMessage(String message, Object object);

    void onBackButtonClicked(View view);

    void onLeft1ButtonClicked(View view);

    void onLeft2ButtonClicked(View view);

    void onRight1ButtonClicked(View view);

    void onRight2ButtonClicked(View view);

    void prepareToClose();

    void close();

    void refreshPage();

    void setTabBarCallback(FragmentGroup.ITabBarCallback callback);
}

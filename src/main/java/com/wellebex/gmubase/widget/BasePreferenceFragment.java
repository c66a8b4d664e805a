/*
 * Gives the hybrid page framework a preference-screen fragment that registers with the PageManager
 * held by HybridCore and drives the NavBarLayout header of its host PageBaseActivity. In
 * onCreateView it reads the cache, page and preload flags from its arguments and pushes itself as
 * a page. In onDestroyView it pops itself again when it is an uncached page. When the fragment is
 * hidden or shown, it clears the header buttons or restores the title and the back button. The
 * back button is visible only if restoreBackButton finds an earlier visible page.
 */
package com.wellebex.gmubase.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceFragmentCompat;

import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.manager.PageManager;

import java.util.Map;

/**
 * 通用的混合页面基类
 *
 */
public class BasePreferenceFragment extends PreferenceFragmentCompat implements IHybridPage {

    /**
     * These defaults hold until onCreateView, which overwrites each flag only when its key is
     * present in the arguments.
     */
    public boolean mIsPage = false;
    public boolean mIsCached = true;
    public String mPageId = null;
    public CharSequence mTitle;
    public CharSequence mSecondTitle;

    public boolean mIsPreload = false;

    /**
     * 页面关闭的时候调用此方法
     */
    public void close() {
        // Removal happens only inside a PageBaseActivity whose isStateEnable() is true; in any
        // other host, or while the fragment is detached, close() does nothing.
        if (getActivity() != null && getActivity() instanceof PageBaseActivity) {
            if (((PageBaseActivity) getActivity()).isStateEnable()) {
                FragmentManager manager = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = manager.beginTransaction();
                ft.remove(this);
                ft.commit();
            }
        }
    }

    /**
     * 页面Header，PageBaseActivity 内的 NavBarLayout 实例
     */
    public NavBarLayout getHeader() {
        // Casts the host activity, so this and every caller (onVisible, onInVisible, setTitle,
        // restoreBackButton) throw a ClassCastException outside PageBaseActivity.
        return ((PageBaseActivity) getActivity()).getHeader();
    }

    /**
     * 页面 Footer，PageBaseActivity 内的 LinearLayout 实例
     */
    public LinearLayout getFooter() {
        return ((PageBaseActivity) getActivity()).getFooter();
    }

    @Override
    public String getPageId() {
        return mPageId;
    }

    @Override
    public boolean isCached() {
        return mIsCached;
    }

    @Override
    public boolean isPreLoad() {
        return mIsPreload;
    }

    @Override
    public void onBackButtonClicked(View btn) {
        // Back navigation is handed to the page manager, and the call is skipped when HybridCore
        // has none.
        PageManager pageManager = HybridCore.getInstance().getPageManager();
        if (pageManager != null) {
            pageManager.backButtonClick();
        }
    }

    @Override
    public void onLeft1ButtonClicked(View btn) {

    }

    @Override
    public void onLeft2ButtonClicked(View btn) {

    }

    @Override
    public Object onMessage(String code, Object msgObj) {
        return null;
    }

    @Override
    public void onRight1ButtonClicked(View btn) {

    }

    @Override
    public void onRight2ButtonClicked(View btn) {

    }

    @Override
    public Map<String, String> outputParams() {
        return null;
    }

    @Override
    public void prepareToClose() {

    }

    @Override
    public void refreshPage() {

    }

    @Override
    public void setCached(boolean isCached) {
        mIsCached = isCached;
    }

    @Override
    public void setPageId(String id) {
        mPageId = id;
    }

    @Override
    public void setTabBarCallback(FragmentGroup.ITabBarCallback callback) {
    }

    @Override
    public void setPreLoad(boolean isPreLoad) {
        mIsPreload = isPreLoad;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The preference view is built first, so arguments and registration cannot affect its
        // layout.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // 初始化属性
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("bundle_key_need_cache")) {
                mIsCached = args.getBoolean("bundle_key_need_cache");
            }

            if (args.containsKey("bundle_key_is_page")) {
                mIsPage = args.getBoolean("bundle_key_is_page");
            }

            if (args.containsKey("bundle_key_preload")) {
                mIsPreload = args.getBoolean("bundle_key_preload");
            }
        }

        // 注册页面
        if (mIsPage && !mIsPreload) {
            // Preloaded pages are not pushed here. mPageId must already be set through setPageId,
            // because it is passed to the manager at this point.
            HybridCore.getInstance().getPageManager().pushPage(this, mPageId, mIsCached);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // Cached pages stay registered after their view is destroyed, so only uncached pages are
        // removed from the manager.
        if (!mIsCached && mIsPage) {
            HybridCore.getInstance().getPageManager().popPage(this);
        }
        super.onDestroyView();
    }

    @Override
    public void setIsPage(boolean isPage) {
    }

    @Override
    public boolean isPage() {
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);

        if (hidden) {
            if (isPage()) {
                HybridCore.getInstance().getPageManager().hidePage(this);
            }
            onInVisible();
        } else {
            if (isPage()) {
                HybridCore.getInstance().getPageManager().showPage(this);
            }
            onVisible();
        }
    }

    public void onInVisible() {
        // All five header buttons are hidden so that the next visible page can set up its own.
        getHeader().getBackBtn().setVisibility(View.GONE);
        getHeader().getLeftBtn1().setVisibility(View.GONE);
        getHeader().getLeftBtn2().setVisibility(View.GONE);
        getHeader().getRightBtn1().setVisibility(View.GONE);
        getHeader().getRightBtn2().setVisibility(View.GONE);
    }

    public void onVisible() {
        // The stored titles are reapplied because another page may have changed the shared header
        // while this one was hidden.
        getHeader().setTitle(mTitle);
        getHeader().setSecondTitle(mSecondTitle);
        restoreBackButton();
    }

    public void setTitle(CharSequence title) {
        this.mTitle = title;
        // Unlike onVisible, this updates the header at once, whether or not the fragment is
        // visible.
        getHeader().setTitle(mTitle);
    }

    /**
     * 恢复返回按钮
     */
    public void restoreBackButton() {
        PageManager pageManager = HybridCore.getInstance().getPageManager();
        if (null == pageManager) {
            return;
        }

        boolean hasPreOne = false;
        int validCount = 0;
        // Every page counts except Fragments that are hidden, so non-Fragment pages always count.
        for (int i = 0; i < pageManager.getPageCount(); i++) {
            Object page = pageManager.getPageAt(i);
            if (!((page instanceof Fragment) && ((Fragment) page).isHidden())) {
                validCount++;
            }
        }
        // With three or more visible pages the back button is always shown.
        if (validCount > 2) {
            hasPreOne = true;
        } else if (validCount == 2) {
            // With two pages, the back button stays hidden only when both share one container
            // activity and at least one of them is not a Fragment. Two Fragments in the same
            // container show it, and so do pages in different containers.
            Object preOne = pageManager.getPageAt(0);
            Object curOne = pageManager.getPageAt(1);
            // 相同容器下不用显示
            if (!(pageManager.getContainerActivity(preOne) == pageManager.getContainerActivity(curOne) && (!(preOne instanceof Fragment) || !(curOne instanceof Fragment)))) {
                hasPreOne = true;
            }
        } else {
            hasPreOne = false;
        }
        getHeader().getBackBtn().setVisibility(hasPreOne ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

    }

    @Override
    public boolean isEnableAnimation() {
        return true;
    }
}

/*
 * Contract for a view that wraps a LightWebView: it exposes the root view, container layouts, the
 * web view and its pull-to-refresh view, with init run on the main thread and destroy releasing
 * the container.
 */
package com.wellebex.gmubase.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.MainThread;

import com.wellebex.gmubase.widget.pullrefresh.XPullRefreshView;

public interface IWebViewContainer {

    View getView();

    /**
     * 在此处处理Activity的事件分发，以及初始化WebView对象等
     */
    @MainThread
    void init(Context context);

    void destroy();

    RelativeLayout getContainerView() ;

    LightWebView getWebView();

    LinearLayout getWebGmuContentLayout();

    /** 获取能够下拉刷新&上拉加载更多的view */
    XPullRefreshView getXPullRefreshView();

}

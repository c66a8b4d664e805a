/*
 * Builds the view tree of a web page in code and hands out its parts. init must run before any
 * getter; until then the getters return null.
 */
package com.wellebex.gmubase.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.wellebex.gmubase.widget.pullrefresh.XPullRefreshView;

/**
 * Web页面容器：RelativeLayout根视图 > 内容LinearLayout > 下拉刷新容器 > LightWebView
 */
public class WebViewContainer implements IWebViewContainer {
    private RelativeLayout mContainer;
    private LinearLayout mContentLayout;
    private XPullRefreshView mPullRefreshView;
    private LightWebView mWebView;

    @Override
    public void init(Context context) {
        mContainer = new RelativeLayout(context);
        mContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mContentLayout = new LinearLayout(context);
        mContentLayout.setOrientation(LinearLayout.VERTICAL);
        mContentLayout.setId(View.generateViewId());
        mContainer.addView(mContentLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The refresh view already holds its header as child 0, so the web view added next becomes
        // child 1, the view it checks for scroll position.
        mPullRefreshView = new XPullRefreshView(context);
        mContentLayout.addView(mPullRefreshView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView = new LightWebView(context);
        mPullRefreshView.addView(mWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public View getView() {
        // getView and getContainerView return the same root layout.
        return mContainer;
    }

    @Override
    public void destroy() {
        if (mWebView != null) {
            // The web view is detached from its parent before destroy. Afterwards getWebView
            // returns null and a second destroy does nothing, while the other views stay in place.
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public RelativeLayout getContainerView() {
        return mContainer;
    }

    @Override
    public LightWebView getWebView() {
        return mWebView;
    }

    @Override
    public LinearLayout getWebGmuContentLayout() {
        return mContentLayout;
    }

    @Override
    public XPullRefreshView getXPullRefreshView() {
        return mPullRefreshView;
    }
}

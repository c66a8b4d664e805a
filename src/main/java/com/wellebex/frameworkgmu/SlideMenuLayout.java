/*
 * Container inside the drawer that, once given a config, fills itself with either a JSNative page
 * opened through GmuManager or a WebView loading the url, chosen by the url's scheme. setConfig is
 * the entry point: it stores the trimmed url in mUrl and calls either initJSNView or initWebView.
 * Each of these adds a full-size child and reads mUrl. A touch flag gates dispatchTouchEvent, so
 * when the flag is off the layout swallows every event before any child sees it.
 */
package com.wellebex.frameworkgmu;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.utils.ResUtil;
import com.wellebex.gmubase.widget.LightWebView;
import com.wellebex.gmubase.widget.LightWebViewClient;

import org.json.JSONObject;

/**
 * 抽屉布局，该类主要复写了超类的事件分发机制以根据属性决定是否拦截事件<br>
 *
 */
public class SlideMenuLayout extends LinearLayout {

    /** 页面跳转地址 **/
    private String mUrl = null;
    /** 内嵌WebView **/
    private LightWebView mWebView = null;
    /** 内嵌页面容器 **/
    private FrameLayout mJSNPageView = null;
    /** Context **/
    private Context mContext = null;
    /** 抽屉页面属性，控制内容是否可触摸（事件拦截） **/
    private boolean mTouchAble = true;

    public SlideMenuLayout(Context context) {
        super(context);
        mContext = context;
    }

    public SlideMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public SlideMenuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * 初始化JSN页面
     **/
    private void initJSNView() {
        mJSNPageView = new FrameLayout(mContext);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mJSNPageView.setLayoutParams(params);
        // The generated id is the value sent as containerId in the params passed to openGmu below.
        mJSNPageView.setId(ResUtil.generateId());
        addView(mJSNPageView);
        JSONObject params_json = new JSONObject();
        try {
            params_json.put("containerId", mJSNPageView.getId());
            params_json.put("pageid", "slidemenulayout.jsnpage");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bundle extras = new Bundle();
        extras.putBoolean("bundle_key_need_cache", true);
        extras.putBoolean("bundle_key_is_page", false);
        GmuManager.getInstance().openGmu(mContext, mUrl, params_json, extras);
    }

    /**
     * 初始化WebView
     **/
    private void initWebView() {
        mWebView = new LightWebView(mContext);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(params);
        mWebView.setWebViewClient(new LightWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());
        addView(mWebView);
        // mUrl is overwritten with the composed url, so after this call it holds the address
        // actually loaded.
        mUrl = mWebView.composeUrl(mUrl, null);
        mWebView.loadUrl(mUrl);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 若不可点击，则直接返回true
        if (mTouchAble) {
            return super.dispatchTouchEvent(ev);
        } else {
            // Returning true reports the event as handled without calling super, so no child,
            // including the web content, receives it.
            return true;
        }
    }

    /**
     * 开放接口，供调用方获取内容是否可点击
     *
     * @return 内容是否可触摸
     */
    public boolean getContentTouchAble() {
        return mTouchAble;
    }

    /**
     * 设置配置，在这里初始化内容视图
     **/
    public boolean setConfig(JSONObject json) {
        if (json != null) {
            // optString yields an empty string for a missing key, so a missing, empty or
            // whitespace-only url returns false with no child added.
            mUrl = json.optString("url").trim();
            if (TextUtils.isEmpty(mUrl)) {
                return false;
            }
            if (mUrl.startsWith("gmu://jsnative#") || mUrl.startsWith("gmu://jsnative?")) {
                initJSNView();

            } else {
                initWebView();
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * 设置内容是否可触摸<br>
     * 若内容触摸不可用，则抽屉菜单事件全部交由父主题处理（实为dispatchTouchEvent直接返回true）<br>
     * 即不把消费权交由子视图，即无论手势落在哪里均会被抽屉菜单消费。
     *
     * @param ToB 设置内容是否可触摸的参数
     */
    public void setContentTouchAble(boolean ToB) {
        mTouchAble = ToB;
    }

}

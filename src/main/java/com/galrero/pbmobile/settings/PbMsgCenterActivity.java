/*
 * Shows a web page from the intent extra "url" in a PbWebView, with a PbEngine bridge that reports
 * back to this page. The back key first steps back through the web history and only then falls
 * through to the default handling. When the page is paused, the web page is told it is hidden and
 * the trading data manager's handler is cleared. Every resume after the first shows and reloads
 * the page, so it refreshes when the user comes back.
 */
package com.galrero.pbmobile.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.PbHybridBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbWebChromeClient;
import com.galrero.uimanager.data.PbJYDataManager;

import net.minidev.json.JSONObject;

public class PbMsgCenterActivity extends PbHybridBaseActivity
{
    private String openedUrl;
    /**
     * This flag is true until the first onResume finishes, so the page loaded in onPreCreated is
     * not reloaded at once.
     */
    private boolean firstResume = true;


    /**
     * 初始化WebView
     */
    private void initView()
    {
        // The page id and handler are set here, so initView must run before initEngine.
        mPbWebView = (PbWebView) findViewById(R.id.pbwv);
        mPagerId = 905003;
        mBaseHandler = mHandler;
    }

    private void initEngine()
    {
        // These literals must equal mPagerId set in initView, so that engine
        // replies reach this page.
        mOwner = 905003;
        mReceiver = 905003;
        //初始化Engine
        mPbEngine = new PbEngine(mOwner, mReceiver, mHandler, this);

        //注入JS接口
        mPbWebView.addJsBridge(mPbEngine, "pbE");
        mPbWebView.setHQListener(mHQlistenerH5);
        mPbWebView.setWebChromeClient(new PbWebChromeClient(this));
        loadInitialUrl();
    }

    private void loadInitialUrl()
    {
        Intent intent = getIntent();
        openedUrl = intent.getStringExtra("url");

        final String parseUrl = mPbEngine.parseUrl(openedUrl);
        mPbWebView.loadUrl(parseUrl);
    }

    /**
     * This returns false when the view was never created, so the back key then takes the default
     * path.
     */
    public boolean canGoBack()
    {
        if (mPbWebView != null && mPbWebView.canGoBack())
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public void goBack()
    {
        if (mPbWebView != null)
        {
            mPbWebView.goBack();
        }
    }

    @Override
    public void handleMessage(Message message)
    {
        //自定义处理
        Bundle data      = message.getData();
        int    moduleID  = data.getInt("moduleId");
        int    reservID  = data.getInt("reservId");
        int    funcNo    = data.getInt("functionNO");
        int    requestID = data.getInt("size");
        JSONObject jData = (JSONObject) data.getSerializable("jData");
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (mPbWebView != null)
        {
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            // The back key is consumed only when there is web history to step back through.
            case KeyEvent.KEYCODE_BACK: {
                if (canGoBack())
                {
                    goBack();
                    return true;
                }
                else
                {
                    return super.onKeyDown(keyCode, event);
                }
            }
            default:
            {
                return super.onKeyDown(keyCode, event);
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // This is not null-checked and relies on onPreCreated having set mPbWebView.
        mPbWebView.onPageHide();
        // The handler is cleared on every pause.
        PbJYDataManager.getInstance().setHandler(null);
    }

    @Override
    public void onPreCreated()
    {
        super.onPreCreated();
        setContentView(R.layout.pb_public_webview_activity);
        initView();
        initEngine();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Every resume after the first shows the page and reloads it; the first resume only clears
        // the flag.
        if (!firstResume)
        {
            mPbWebView.onPageShow();
            //监听返回当前页面时刷新
            mPbWebView.doReload();
        }

        firstResume = false;
    }


}

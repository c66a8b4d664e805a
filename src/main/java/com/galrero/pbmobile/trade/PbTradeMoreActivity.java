/*
 * Hosts a web page inside the hybrid base activity and bridges it to the trading data layer
 * through a PbEngine exposed to JavaScript as "pbE". onPreCreated sets the layout and runs
 * initViews and then initEngine, which loads the intent's "url" through the engine's parseUrl
 * after a 50 ms delay. handleMessage shows a forced-logout dialog on message 504 and forwards
 * certain responses of module 90002 to the page's "callback" function as JSON. The handler is
 * registered with PbJYDataManager in onResume and cleared in onPause.
 */
package com.galrero.pbmobile.trade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.PbHybridBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbWebChromeClient;
import com.galrero.pbmobile.utils.PbJSUtils;
import com.galrero.pbmobile.utils.PbTradeLogoutUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONObject;

public class PbTradeMoreActivity extends PbHybridBaseActivity
{
    private String url;
    /**
     * The first onResume comes right after initEngine has started loading, so only later resumes
     * reload the page.
     */
    private boolean firstResume = true;

    private void initViews()
    {

        initNetWorkStateLayout();

        mPbWebView = (PbWebView)findViewById(R.id.pbwv);
        mPbWebView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));


        mPagerId = 902105;
        mBaseHandler = mHandler;
    }

    private void initEngine()
    {
        mOwner = 902105;
        mReceiver = mOwner;
        // The engine is bound to the same id for owner and receiver and to this activity's
        // handler; onResume binds these ids again.
        mPbEngine = new PbEngine(mOwner, mReceiver, mHandler, this);
        mPbWebView.addJsBridge(mPbEngine,"pbE");
        mPbWebView.setHQListener(mHQlistenerH5);
        mPbWebView.setWebChromeClient(new PbWebChromeClient(this));


        // loadPageUrl needs mPbEngine, so initViews must run first to provide mPbWebView.
        loadPageUrl();
    }

    private void loadPageUrl() {

        Intent intent = getIntent();
        String path = intent.getStringExtra("url");
        url = path;

        String jsUrl = mPbEngine.parseUrl(path);

        // The load is posted to the web view's queue with a 50 ms delay instead of running inline.
        mPbWebView.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                mPbWebView.loadUrl(jsUrl);
            }
        }, 50);
    }

    public boolean canGoBack()
    {
        return mPbWebView != null && mPbWebView.canGoBack();
    }

    public void goBack()
    {
        if (mPbWebView != null)
        {
            mPbWebView.goBack();
        }
    }

    @Override
    public void handleMessage(Message msg)
    {
        // The bundle fields are read for every message, even when only case 1002 uses them.
        Bundle data = msg.getData();
        int moduleId = data.getInt("moduleId");
        int reservId = data.getInt("reservId");
        int functionNo = data.getInt("functionNO");
        int size = data.getInt("size");
        JSONObject jData = (JSONObject) data.getSerializable("jData");

        switch (msg.what)
        {
            case 504: //所有连接无效
            {
                // The dialog cannot be cancelled or dismissed from outside, so its button, which
                // logs out of trading, is the only way to close it.
                PbAlertDialog alertDialog = new PbAlertDialog(this);
                alertDialog.builder().setTitle("\u63d0\u793a").setMsg("\u5728\u7ebf\u65f6\u95f4\u8d85\u65f6\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55")
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("\u786e\u8ba4", new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                //登出交易
                                PbTradeLogoutUtils.procLogout(false,true);
                            }
                        }).show();

            }
            break;

            case 1002:
            {
                if (moduleId == 90002)
                {
                    // Only these four function numbers are forwarded; all other responses are
                    // dropped.
                    if (functionNo == 56004 || functionNo == 56005 || functionNo == 56006 || functionNo == 56014)
                    {
                        // The response is repacked under the same keys it arrived with, so the
                        // page receives one JSON string holding moduleId, reservId, functionNO,
                        // size and jData.
                        JSONObject jsonObject = new JSONObject();

                        jsonObject.put("moduleId",moduleId);
                        jsonObject.put("reservId",reservId);
                        jsonObject.put("functionNO",functionNo);
                        jsonObject.put("size",size);
                        jsonObject.put("jData",jData);

                        String jsonMessage = jsonObject.toJSONString();

                        PbJSUtils.callJsOnUiThread(mPbWebView, "callback", jsonMessage);
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    public void initNetWorkStateLayout()
    {
        initNetWorkState(this);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if(mPbWebView != null)
        {
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key first steps back through the web view's history; only when there is no
        // history does it fall through to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && canGoBack())
        {
            goBack(); //goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        mPbWebView.onPageHide();
        // Clearing the handler stops the data manager from routing messages to this activity while
        // it is paused.
        PbJYDataManager.getInstance().setHandler(null);
    }

    @Override
    public void onPreCreated()
    {
        super.onPreCreated();
        setContentView(R.layout.pb_public_webview_activity);
        //初始化组件和页面样式
        initViews();
        //初始化JS 引擎 和监听
        initEngine();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Re-binds the engine's owner and receiver on every resume, before the page is shown or
        // reloaded.
        mPbEngine.setOwnerAndReceiver(mOwner, mReceiver);
        mPbWebView.onPageShow();
        if(firstResume == false)//避免第一次调用onResume时重新加载
            mPbWebView.doReload();
        firstResume = false;
        // netConnectTip is set up by the base class, so it can be null here.
        if(netConnectTip != null)
        {
            netConnectTip.readJYConnectState();
        }
        PbJYDataManager.getInstance().setHandler(mHandler);
    }
}

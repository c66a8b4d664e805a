/*
 * Shows a web page in a PbWebView and reports a password change made there. The page URL comes
 * from the intent extra "url" and is passed through PbEngine.parseUrl before loading. The engine
 * uses this page's id as both owner and receiver and sends its results to handleMessage. Message
 * 5000, when it carries auth data, saves that data as cloud token info and shows a success dialog
 * that closes the page. JavaScript alert and confirm calls are shown as app dialogs.
 */
package com.galrero.pbmobile.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.PbHybridBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.uimanager.data.PbGlobalData;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbMimaModifyActivity extends PbHybridBaseActivity
{
    private String      openedUrl;

    /**
     * 初始化WebView
     */
    private void initView()
    {
        mPbWebView = (PbWebView) findViewById(R.id.pbwv);
    }

    private void initEngine()
    {
        // The owner and receiver come from mPagerId, so onPreCreated must set mPagerId before
        // calling initEngine.
        mOwner = mPagerId;
        mReceiver = mPagerId;
        mPbEngine = new PbEngine(mOwner, mReceiver, mHandler, this);

        // The chrome client, HQ listener and JS interface are all installed before the first load,
        // so the page can use them from the start.
        mPbWebView.setWebChromeClient(new MyWebChromeClient(this));
        mPbWebView.setHQListener(mHQlistenerH5);
        mPbEngine.injectJsInterface(mPbWebView);

        loadInitialUrl();
    }

    private void loadInitialUrl()
    {
        Intent intent = getIntent();
        openedUrl = intent.getStringExtra("url");

        // The raw extra is not used directly; the engine's parseUrl output is what gets loaded.
        final String parseUrl = mPbEngine.parseUrl(openedUrl);

        mPbWebView.loadUrl(parseUrl);
    }


    @Override
    public void handleMessage(Message message)
    {
        //自定义处理
        Bundle data      = message.getData();
        int    reservID  = data.getInt("reservId");
        int    funcNo    = data.getInt("functionNO");
        JSONObject  jData = (JSONObject) data.getSerializable("jData");

        switch (message.what)
        {
            case 5000:
                // The auth data arrives as a JSON string under this bundle key; when it is missing
                // or empty the message is ignored.
                String authData = data.getString("PbKey_H5_Home_Auth_Data");
                if(authData == null || authData.isEmpty()){
                    return;
                }

                // Token info is saved and the dialog shown only when the string parses to a
                // non-null value.
                JSONObject jsonData  = (JSONObject) JSONValue.parse(authData);
                if(jsonData != null ){
                    //保存云认证token信息
                    PbGlobalData.getInstance().setCloudCertifyTokenInfo(jsonData, true);
                    // The dialog is not cancelable, so the only way out is its button, which
                    // closes the page.
                    new PbAlertDialog(this).builder().setMsg("修改密码成功").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确定", new View.OnClickListener() {
                        public void onClick(View v) {
                            finish();
                        }
                    }).show();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (mPbWebView != null)
        {
            // Child views are removed before destroy, and this runs only when the view was
            // created.
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
    }

    @Override
    public void onPreCreated()
    {
        super.onPreCreated();
        setContentView(R.layout.pb_public_webview_activity);
        // The soft keyboard starts hidden, and the window resizes when it opens, so the web form
        // stays visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPagerId = 905010;
        // The page id and handler are set before initView and initEngine, which build the engine
        // from them.
        mBaseHandler = mHandler;
        initView();
        initEngine();
    }

    public class MyWebChromeClient extends WebChromeClient
    {
        private Context context;

        public MyWebChromeClient(Context context)
        {
            this.context = context;
        }

        /**
         * Returning true stops WebView from showing its own alert; the script stays blocked until
         * result.confirm() runs from the dialog button.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
        {
            new PbAlertDialog(context).builder()
                    .setTitle("提示")
                    .setMsg(message)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            result.confirm();
                        }
                    }).show();
            return true;
        }

        /**
         * The two buttons map to JsResult confirm and cancel, which the page's confirm() call sees
         * as true and false; the dialog cannot be closed any other way.
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result)
        {

            new PbAlertDialog(context).builder()
                    .setTitle("提示")
                    .setMsg(message)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            result.confirm();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    result.cancel();
                }
            }).show();

            return true;
        }
    }
}

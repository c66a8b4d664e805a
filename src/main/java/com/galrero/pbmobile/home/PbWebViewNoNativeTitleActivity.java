/*
 * Configures the shared web view activity for a title-less layout. After the base setup it fixes
 * the page, owner and receiver ids, then binds the web and video views.
 */
package com.galrero.pbmobile.home;

import com.galrero.pbmobile.R;

/**
 * 不带原生标题栏的网页界面（标题由页面自己画），页面号900005
 */
public class PbWebViewNoNativeTitleActivity extends PbWebViewBaseActivity {

    @Override
    public void initViewCtrl() {
        super.initViewCtrl();
        mPagerId = 900005;
        mOwner = mPagerId;
        mReceiver = mPagerId;
        setContentView(R.layout.pb_webview_no_native_title);
        mPbWebView = findViewById(R.id.pbwv);
        mVedioView = findViewById(R.id.fl_video_view);
        mBaseHandler = mHandler;
    }
}

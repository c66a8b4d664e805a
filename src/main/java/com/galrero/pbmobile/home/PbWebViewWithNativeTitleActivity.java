/*
 * Configures the shared web view activity with a native title bar. After base setup it fixes the
 * page ids, inflates the layout, and binds the web, video, title, back and close views.
 */
package com.galrero.pbmobile.home;

import android.view.View;

import com.galrero.pbmobile.R;

/**
 * 带原生标题栏（返回、关闭、标题）的网页界面，页面号900004
 */
public class PbWebViewWithNativeTitleActivity extends PbWebViewBaseActivity {

    @Override
    public void initViewCtrl() {
        super.initViewCtrl();
        mPagerId = 900004;
        mOwner = mPagerId;
        mReceiver = mPagerId;
        setContentView(R.layout.pb_webview_with_native_title);
        mPbWebView = findViewById(R.id.pbwv);
        mVedioView = findViewById(R.id.fl_video_view);
        mTvTitle = findViewById(R.id.tv_public_head_middle_name);
        mIvBack = findViewById(R.id.img_public_head_left_back);
        mIvClose = findViewById(R.id.img_public_head_left_close);
        mIvBack.setOnClickListener(v -> onBackClick(v));
        mIvClose.setOnClickListener(v -> finish());
        mBaseHandler = mHandler;
    }

    /**
     * Back walks the web history first and closes the screen only when there is nothing to go back
     * to; close always finishes.
     */
    private void onBackClick(View v) {
        if (canGoBack()) {
            goBack();
        } else {
            finish();
        }
    }
}

/*
 * Web login page shown as page 800020 with a native title bar. The back icon and the hardware back
 * key share goBackOrExit. That method walks the web history and, at its start or on a URL ending
 * in "login/index", switches to visitor login or closes. Which one depends on the bHaveVistorBtn
 * extra, which defaults to true.
 */
package com.galrero.pbmobile.register;

import android.view.KeyEvent;
import android.view.View;

import com.galrero.pbmobile.home.PbWebViewWithNativeTitleActivity;

public class PbXingyeLoginActivity extends PbWebViewWithNativeTitleActivity
{
    private boolean haveVisitorBtn;

    @Override
    public void initViewCtrl()
    {
        super.initViewCtrl();
        mPagerId = 800020;

        mIvBack.setVisibility(View.VISIBLE);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBackClick(PbXingyeLoginActivity.this);
            }
        });
        mIvClose.setVisibility(View.GONE);
        // The key keeps the spelling written by PbRegisterManager; a different spelling would
        // always read true.
        haveVisitorBtn = getIntent().getExtras().getBoolean("bHaveVistorBtn", true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            goBackOrExit();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBackOrExit() {
        String url = mPbWebView.getUrl();
        // A URL ending in "login/index" counts as the start even if history remains, so back
        // leaves the page instead of going back further.
        if (canGoBack() && !url.endsWith("login/index")) {
            goBack();
        } else {
            if (haveVisitorBtn) {
                gotoVisitorLogin("1");
            } else {
                finish();
            }
        }
    }

    public static void handleBackClick(PbXingyeLoginActivity activity)
    {
        activity.goBackOrExit();
    }
}

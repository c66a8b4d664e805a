/*
 * Hosts the discover H5 page in a web view fragment. initView inflates a shared layout, hides its
 * header and settings icon, and records the page id. initData builds a PbEngine bound to that id
 * as owner and receiver, exposes it to page scripts as "pbE", and loads the page URL. onDestroy
 * tears the web view down.
 */
package com.galrero.pbmobile.home;

import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.PbBaseWebViewFragment;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMainNavigatorItem;

/**
 * 发现页（页面号907000）：H5页面，地址取自页面配置或导航配置
 */
public class PbFaxianFragment extends PbBaseWebViewFragment {
    public static final int PAGE_ID = 907000;
    private View rootView;

    /**
     * Messages sent to this fragment's handler are ignored.
     */
    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    public View initView() {
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_my_user_fragment, null);
        mPagerId = PAGE_ID;
        mBaseHandler = mHandler;
        mPbWebView = (PbWebView) rootView.findViewById(R.id.pbwv_setting);
        rootView.findViewById(R.id.ind_my_fragment_head).setVisibility(View.GONE);
        rootView.findViewById(R.id.im_setting).setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void initData() {
        super.initData();
        mOwner = PAGE_ID;
        mReceiver = PAGE_ID;
        mPbEngine = new PbEngine(mOwner, mReceiver, mHandler, getActivity());
        mPbWebView.addJsBridge(mPbEngine, "pbE");
        mPbWebView.setHQListener(mHQlistenerH5);
        String url = PbGlobalData.getInstance().getUrlByPagerID(PAGE_ID);
        // The page config wins, and the main activity's navigation item is only a fallback. With
        // no URL from either, nothing is loaded.
        if (TextUtils.isEmpty(url) && mActivity instanceof PbBaseMainActivity) {
            PbMainNavigatorItem item = ((PbBaseMainActivity) mActivity).getNaveItemFromPageID(PAGE_ID);
            if (item != null) {
                url = item.mURL;
            }
        }
        if (!TextUtils.isEmpty(url)) {
            mPbWebView.loadUrl(mPbEngine.parseUrl(url));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPbWebView != null) {
            // Child views are removed before destroy so the web view is torn down empty.
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
    }
}

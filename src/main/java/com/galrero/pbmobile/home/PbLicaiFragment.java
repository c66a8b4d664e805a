/*
 * Shows page 906000 in a web view, reusing the user-page layout with its header and settings icon
 * hidden. initView inflates the layout and sets the pager id; initData then binds a PbEngine as
 * "pbE" and loads the URL configured for 906000, or a built-in relative path when none is set.
 * Messages from the page are ignored.
 */
package com.galrero.pbmobile.home;

import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.PbBaseWebViewFragment;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;

public class PbLicaiFragment extends PbBaseWebViewFragment {
    private TextView titleView;
    private View rootView;

    private void bindViews() {
        mPbWebView = (PbWebView) rootView.findViewById(R.id.pbwv_setting);
        // A missing view makes findViewById return null, so the cast or the call throws; the empty
        // catch lets the fragment still show its web view.
        try {
            rootView.findViewById(R.id.ind_my_fragment_head).setVisibility(View.GONE);
            ((ImageView) rootView.findViewById(R.id.im_setting)).setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void initData() {
        super.initData();
        // Owner and receiver are fixed to 906000, the same id initView gives mPagerId.
        mOwner = 906000;
        mReceiver = 906000;
        mPbEngine = new PbEngine(mOwner, mReceiver, mHandler, getActivity());
        mPbWebView.addJsBridge(mPbEngine, "pbE");
        String uiUrl = PbGlobalData.getInstance().getUrlByPagerID(906000);
        // A null or empty configured URL falls back to the info index page, and both paths go
        // through parseUrl first.
        if (!TextUtils.isEmpty(uiUrl)) {
            mPbWebView.loadUrl(mPbEngine.parseUrl(uiUrl));
        } else {
            mPbWebView.loadUrl(mPbEngine.parseUrl("web1/modules/info/index.html"));
        }

    }

    @Override
    public View initView() {
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_my_user_fragment, null);
        mPagerId = 906000;
        mBaseHandler = mHandler;
        bindViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mPbWebView) {
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
    }

}

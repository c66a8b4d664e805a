/*
 * Reuses the no-native-title H5 fragment for the trade home page. It sets the page id after the
 * base view is built and, when no URL is given, falls back to the navigation item's URL.
 */
package com.galrero.pbmobile.home;

import android.text.TextUtils;
import android.view.View;

import com.galrero.uimanager.data.PbMainNavigatorItem;

/**
 * 交易主页的H5页面（页面号790100），地址取自导航配置中该页面的url
 */
public class PbH5TradeHomeCustomerFragment extends PbH5ComNoNativeTitleFragment {
    public static final int PAGE_ID = 790100;

    @Override
    public View initView() {
        View root = super.initView();
        mPagerId = PAGE_ID;
        return root;
    }

    @Override
    public void initCurrentUrl(String url) {
        // Only an empty URL is replaced; if no navigation item exists, the empty value still goes
        // to the base class.
        if (TextUtils.isEmpty(url) && mActivity instanceof PbBaseMainActivity) {
            PbMainNavigatorItem item = ((PbBaseMainActivity) mActivity).getNaveItemFromPageID(PAGE_ID);
            if (item != null) {
                url = item.mURL;
            }
        }
        super.initCurrentUrl(url);
    }
}

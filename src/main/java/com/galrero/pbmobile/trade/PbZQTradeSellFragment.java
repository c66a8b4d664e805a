/*
 * Reuses the buy order fragment for sell orders, overriding only how the order button, the choice
 * groups and the page ids are set up.
 */
package com.galrero.pbmobile.trade;

import android.view.View;
import android.widget.RadioGroup;

import com.galrero.pbmobile.R;

/**
 * 证券卖出交易
 */
public class PbZQTradeSellFragment extends PbZQTradeBuyFragment {
    public static final String TAG = "PbZQTradeSellFragment";

    /**
     * 初始化买卖按钮
     */
    @Override
    public void initBuySellBtnView() {
        // '1' marks the order as a sell, the same code PbTradeInfo.MMLB uses for selling.
        mMMLB = '1';
        mIsBuyOrSellView = false;
        if (mBtnBuySell != null) {
            mBtnBuySell.setBackgroundResource(R.drawable.pb_selector_trade_zq_sell_btn);
            mBtnBuySell.setText("卖出");
        }
        mRzRqBuyChoose = (RadioGroup) mView.findViewById(R.id.pb_zq_xd_rzrq_buy_viewchoose);
        mRzRqSellChoose = (RadioGroup) mView.findViewById(R.id.pb_zq_xd_rzrq_sell_viewchoose);
        // When isRZRQAccount is true, only the sell-side choice group is shown, with this fragment
        // as its listener; otherwise both groups are hidden.
        if (isRZRQAccount()) {
            mRzRqBuyChoose.setVisibility(View.GONE);
            mRzRqSellChoose.setVisibility(View.VISIBLE);
            mRzRqSellChoose.setOnCheckedChangeListener(this);
        } else {
            mRzRqBuyChoose.setVisibility(View.GONE);
            mRzRqSellChoose.setVisibility(View.GONE);
        }
    }

    @Override
    public void initPageInfo() {
        // Owner, receiver and page id all share one value here.
        mOwner = 802102;
        mReceiver = 802102;
        mPagerId = 802102;
    }
}

package com.galrero.pbmobile.trade.tradedetailpages.expandlayout;

import android.view.animation.DecelerateInterpolator;

import com.galrero.pbmobile.R;

/**
 * The futures order page: the bottom tab area (rl_tab_layout) grows over the price and quantity
 * area; the expand button sits on the tab bar.
 */
public class FutureConfig extends BaseConfig {
    public FutureConfig() {
        expandingContentId = R.id.rl_tab_layout;
        btnExpanding = R.id.iv_qh_trade_expand;
        heightCounting = new int[]{R.id.rl_pb_trade_titlebar, R.id.rl_account_status};
        ViewsNeedToBeDisabled = new int[]{R.id.rl_btn_buy, R.id.rl_btn_sell, R.id.rl_btn_close};
        beforeExpandBelow = R.id.rl_price_quantity;
        afterExpandBelow = R.id.rl_account_status;
        btnBackgroundBeforeExpanding = R.drawable.pb_qh_trade_expand_up;
        btnBackgroundAfterExpanding = R.drawable.pb_qh_trade_expand_down;
        ANIMATION_INTERPOLATOR = new DecelerateInterpolator();
    }
}

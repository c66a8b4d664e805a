package com.galrero.pbmobile.trade.tradedetailpages;

import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;

/**
 * Base of the lists shown inside the futures order page (positions, orders, deals): child pages of
 * a PbTradeBaseFragment whose handler they listen to.
 */
public abstract class PbTradeDetailBaseFragment<VIEWHOLDER extends BaseViewHolder> extends PbTradeBaseFragment<VIEWHOLDER> {
}

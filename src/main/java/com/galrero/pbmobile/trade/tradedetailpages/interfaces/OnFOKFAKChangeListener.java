package com.galrero.pbmobile.trade.tradedetailpages.interfaces;

/**
 * Listener held by TradeZSOrderManager for changes of the FOK/FAK order flags.
 */
public interface OnFOKFAKChangeListener {
}

package com.galrero.pbmobile.trade.tradedetailpages.interfaces;

/**
 * Listener held by PbTradeOrderConfig for changes of the order module's configuration.
 */
public interface OnConfigChangedListener {
}

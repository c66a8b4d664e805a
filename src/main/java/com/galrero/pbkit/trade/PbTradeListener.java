package com.galrero.pbkit.trade;

/**
 * A listener that PbTradeController takes; trade answers reach the app through the module
 * callbacks, so it declares no method.
 */
public interface PbTradeListener {
}

package com.galrero.uimanager.data;

/**
 * Anything that names a contract by market and code.
 */
public interface PbCodeInterface {
    short getMarket();

    String getCode();
}

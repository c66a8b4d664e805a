package com.galrero.uimanager.data;

/**
 * A shareholder account (mGdzh) and the trade market it belongs to.
 */
public class PbGdzhData {
    public String mGdzh = "";
    public String mTradeMarket = "";

    public PbGdzhData(String tradeMarket, String gdzh) {
        mTradeMarket = tradeMarket;
        mGdzh = gdzh;
    }
}

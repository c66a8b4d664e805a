package com.galrero.uimanager.data.tools;

/**
 * Quote constants: the kinds of contract a name shows (PbDataTools.getStockAttr).
 */
public class PbHQDefine {
    /**
     * STOCK_TAS: trade at settlement; STOCK_TL: spread (two legs); STOCK_EFP: exchange for physicals.
     */
    public enum STOCK_ATTR {
        STOCK_NORMAL("0"),
        STOCK_TAS("1"),
        STOCK_TL("2"),
        STOCK_EFP("3");

        private final String value;

        STOCK_ATTR(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}

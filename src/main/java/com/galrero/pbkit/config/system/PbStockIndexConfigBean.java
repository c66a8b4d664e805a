/*
 * Creates one shared column configuration for the stock indexes under quote type "0". It names
 * title, user column and preference files but no market file, so it shares the type with the stock
 * markets while keeping columns of its own.
 */
package com.galrero.pbkit.config.system;

/**
 * The list columns of the stock indexes (quote type "0").
 */
public class PbStockIndexConfigBean extends PbBaseMarketConfigBean {
    private static PbStockIndexConfigBean instance;

    private PbStockIndexConfigBean() {
        build(new Builder()
                .marketType("0")
                .titleSettingFilename("PbStockZSTitleSetting.xml")
                .userTitleSettingFilename("PbStockZSTitleSetting.dat")
                .titleConfigPrefKey("zsconfigpref"));
    }

    public static PbStockIndexConfigBean getInstance() {
        if (null == instance) {
            instance = new PbStockIndexConfigBean();
        }
        return instance;
    }
}

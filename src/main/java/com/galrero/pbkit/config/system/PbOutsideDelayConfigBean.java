/*
 * Creates one shared configuration for the delayed outside markets, giving the builder only a
 * market type and a market file, with no column or preference file names.
 */
package com.galrero.pbkit.config.system;

/**
 * The delayed outside markets (quote type "9").
 */
public class PbOutsideDelayConfigBean extends PbBaseMarketConfigBean {
    private static PbOutsideDelayConfigBean instance;

    private PbOutsideDelayConfigBean() {
        build(new Builder()
                .marketType("9")
                .hqMarketFilename("PbWaiPanMarket_Delay.xml"));
    }

    public static PbOutsideDelayConfigBean getInstance() {
        if (null == instance) {
            instance = new PbOutsideDelayConfigBean();
        }
        return instance;
    }
}
